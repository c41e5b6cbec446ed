/*
 * Sends a new automation task to the gateway as a POST, with the task serialized to JSON as the
 * body and the reply parsed back into a task model. The path sits under the versioned base URL, so
 * its version segment follows the gateway's handshake.
 */
package nl.daldevio.android.link.library.link.automation.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;

public class CreateAutomationTaskRequest extends LinkVersionedRequest<TaskModel> {
    private static final String TAG = "CreateAutomationTaskRequest";
    private TaskModel taskModel;

    public CreateAutomationTaskRequest(GatewayConnection gatewayConnection, TaskModel taskModel, Response.Listener<TaskModel> listener, Response.ErrorListener errorListener) {
        super(gatewayConnection, Method.POST, TaskModel.class, "", listener, errorListener);
        this.taskModel = taskModel;
    }

    @Override
    public String getUrl() {
        // With a handshake reporting version 14, this gives the base URL plus "/v14/automation/".
        return super.getUrl() + "automation/";
    }

    @Override
    public byte[] getBody() {
        // Starts empty so that a serialization failure still yields a body: the trace is printed
        // and zero bytes are sent.
        String json = "";
        try {
            json = mapper.writeValueAsString(taskModel);
        }
        catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        Log.d(TAG, json);
        return json.getBytes();
    }

    @Override
    protected Response<TaskModel> parseNetworkResponse(NetworkResponse response) {
        Log.v(TAG, "response =" + new String(response.data));
        return super.parseNetworkResponse(response);
    }
}
