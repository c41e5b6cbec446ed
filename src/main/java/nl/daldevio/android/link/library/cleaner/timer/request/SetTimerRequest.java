/*
 * Posts a timer change to the cleaner's timer path and expects the resulting TimerModel back. The
 * body is built from the TimerModel given to the constructor.
 */
package nl.daldevio.android.link.library.cleaner.timer.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.fabric.sdk.android.Fabric;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.cleaner.base.CleanerVersionedRequest;
import nl.daldevio.android.link.library.cleaner.timer.model.TimerModel;

import org.json.JSONException;
import org.json.JSONObject;

/** Set or cancel a cleaner timer*/
public class SetTimerRequest extends CleanerVersionedRequest
{
    private TimerModel item;
    public SetTimerRequest(GatewayConnection connection, TimerModel item, Response.Listener<TimerModel> listener, Response.ErrorListener errorListener)
    {
        super(connection, Method.POST, TimerModel.class, "", listener, errorListener);
        this.item = item;
    }

    @Override
    public String getUrl()
    {
        return super.getUrl() + "timer";
    }

    @Override
    public byte[] getBody()
    {
        // Only active is always sent, and delayMinutes is added only for an active timer;
        // executeTime is never written. An inactive timer sends just {"active":false}, which is
        // the cancel case the class comment names.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("active", item.isActive());
            if(item.isActive())
                jsonObject.put("delayMinutes", item.getDelayInMinutes());

        } catch (JSONException e)
        {
            // A JSONException is only printed, and any keys put before it are still sent.
            e.printStackTrace();
        }

        return jsonObject.toString().getBytes();
    }

    @Override
    public void deliverError(VolleyError error)
    {
        Fabric.isInitialized();

        super.deliverError(error);
    }

    @Override
    protected String fabricRequestTag()
    {
        return "Vacuum API Issue: move request failed";
    }
}
