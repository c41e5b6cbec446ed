/*
 * Deletes one automation task by id with a DELETE to the versioned automation path. The reply is
 * parsed as a task model by the inherited parser.
 */
package nl.daldevio.android.link.library.link.automation.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;

public class DeleteAutomationTaskRequest extends LinkVersionedRequest<TaskModel> {
    private static final String TAG = "DeleteAutomationTaskRequest";
    private int taskId;
    public DeleteAutomationTaskRequest(GatewayConnection gatewayConnection, int taskId, Response.Listener<TaskModel> listener, Response.ErrorListener errorListener) {
        super(gatewayConnection, Method.DELETE, TaskModel.class, "", listener, errorListener);
        this.taskId = taskId;
    }

    @Override
    public String getUrl() {
        // The id goes straight into the path. Task 42 on a gateway that handshakes version 16
        // gives the base URL plus "/v16/automation/42".
        return super.getUrl() + "automation/"+taskId;
    }

    @Override
    protected Response<TaskModel> parseNetworkResponse(NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }
}
