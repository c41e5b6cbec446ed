/*
 * Builds a GET request for the account's own user by appending "users/me" to the versioned base
 * URL from LinkVersionedRequest; the response is read as a single User.
 */
package nl.daldevio.android.link.library.link.user.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.user.User;

/**
 * Gets the gateway's user of this account.
 */
public class UserInfoRequest extends LinkVersionedRequest<User> {

    public UserInfoRequest(GatewayConnection connection, Response.Listener<User> listener, Response.ErrorListener errorListener) {
        super(connection, Method.GET, User.class, "", listener, errorListener);
    }

    @Override
    public String getUrl() {
        // Same path as the notifications edit request, which sends a PUT to it instead of a GET.
        return super.getUrl() + "users/me";
    }
}
