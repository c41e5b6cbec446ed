/*
 * Writes the gateway's auto-sleep settings with a PUT, sending the settings model as JSON to a
 * fixed version-13 path. Both the outgoing JSON and the raw reply are logged at debug level.
 */
package nl.daldevio.android.link.library.link.automation.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.automation.model.autosleepv13.AutoSleepModel;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.base.LinkJsonRequest;

public class EditAutoSleepV13Request extends LinkJsonRequest<TaskModel> {
    private static final String TAG = "EditAutoSleepV13Request";
    private AutoSleepModel taskModel;

    public EditAutoSleepV13Request(GatewayConnection gatewayConnection, AutoSleepModel taskModel, Response.Listener<AutoSleepModel> listener, Response.ErrorListener errorListener) {
        super(gatewayConnection, Method.PUT, AutoSleepModel.class, "", listener, errorListener);
        this.taskModel = taskModel;
    }

    @Override
    public String getUrl() {
        // The version is not negotiated: this class extends the plain JSON request, so v13 stays
        // fixed in the path.
        return super.getUrl() + "v13/automation/autosleep";
    }

    @Override
    public byte[] getBody() {
        // If Jackson cannot serialize the model, the trace is printed and an empty body is sent
        // instead of the request failing.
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
        // Logs the raw bytes before the inherited parser turns them into the result.
        Log.d(TAG, "response =" + new String(response.data));
        return super.parseNetworkResponse(response);
    }
}
