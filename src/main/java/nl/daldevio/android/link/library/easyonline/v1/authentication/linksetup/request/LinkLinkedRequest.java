package nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;

/**
 * Asks whether the Link with this identifier is online and can be linked; any success answer
 * means yes. The setup polls it.
 */
public class LinkLinkedRequest extends EasyOnlineJsonRequest<Object> {

    private String identifier;

    public LinkLinkedRequest(String identifier, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.GET, Object.class, "", listener, errorListener);
        this.identifier = identifier;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "link/" + identifier;
    }
}
