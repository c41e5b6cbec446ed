/*
 * Issues a DELETE with no body for the gateway's auto-sleep setting on a fixed API version.
 */
package nl.daldevio.android.link.library.link.automation.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.base.LinkJsonRequest;

public class DeleteAutoSleepV13Request extends LinkJsonRequest<TaskModel> {
    private static final String TAG = "DeleteAutoSleepV13Request";

    public DeleteAutoSleepV13Request(GatewayConnection gatewayConnection, Response.Listener listener, Response.ErrorListener errorListener) {
        super(gatewayConnection, Method.DELETE, Object.class, "", listener, errorListener);
    }

    @Override
    public String getUrl() {
        // This class extends the unversioned base, so the path is always the base URL plus
        // "/v13/automation/autosleep", whatever version the handshake reports.
        return super.getUrl() + "v13/automation/autosleep";
    }
}
