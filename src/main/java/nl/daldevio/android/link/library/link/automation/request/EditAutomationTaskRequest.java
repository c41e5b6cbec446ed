/*
 * Updates an existing automation task with a PUT. The task's own id selects the path, and the
 * whole model is serialized as the JSON body.
 */
package nl.daldevio.android.link.library.link.automation.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;

public class EditAutomationTaskRequest extends LinkVersionedRequest<TaskModel> {
    private static final String TAG = "EditAutomationTaskRequest";
    /**
     * Must not be null, because both getUrl and getBody read it. The id it carries decides which
     * task on the gateway is overwritten.
     */
    private TaskModel taskModel;

    public EditAutomationTaskRequest(GatewayConnection gatewayConnection, TaskModel taskModel, Response.Listener<TaskModel> listener, Response.ErrorListener errorListener) {
        super(gatewayConnection, Method.PUT, TaskModel.class, "", listener, errorListener);
        this.taskModel = taskModel;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "automation/"+taskModel.getId();
    }

    @Override
    public byte[] getBody() {
        String json = "";
        try {
            // A serialization failure leaves json empty, so zero bytes are sent and the error is
            // only printed.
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
        // The raw reply is logged at verbose level before the inherited parser maps it to a task
        // model.
        Log.v(TAG, "response =" + new String(response.data));
        return super.parseNetworkResponse(response);
    }
}
