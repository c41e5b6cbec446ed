/*
 * Updates the schedule of a single day with a POST. The day in the stored item picks the URL, and
 * its start time and active flag form the JSON body. The reply is parsed back into one
 * CleanerScheduleItem.
 */
package nl.daldevio.android.link.library.cleaner.schedule.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.fabric.sdk.android.Fabric;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.cleaner.base.CleanerVersionedRequest;
import nl.daldevio.android.link.library.cleaner.schedule.model.CleanerScheduleItem;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDayScheduleRequest extends CleanerVersionedRequest {

  private CleanerScheduleItem item;

  public SetDayScheduleRequest(GatewayConnection gatewayConnection,
                               CleanerScheduleItem item,
                               Response.Listener<CleanerScheduleItem> listener,
                               Response.ErrorListener errorListener) {
    super(gatewayConnection,
          Request.Method.POST,
          CleanerScheduleItem.class,
          "",
          listener,
          errorListener);
    this.item = item;
  }

  @Override
  public String getUrl() {
    // item and its day must be non-null; the day enum's getValue becomes the last path segment.
    return super.getUrl() + "schedule/" + item.getDay().getValue();
  }

  @Override
  public byte[] getBody() {

    JSONObject body = new JSONObject();
    try {
      // Only hour and minute in 24-hour form are sent, so a start time of 7:05 PM on any date
      // becomes '19:05'; a null startTime throws here.
      body.put("startTime", item.getStartTime().toString("HH:mm"));
      body.put("active", item.isActive());

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return body.toString().getBytes();
  }

  @Override
  public void deliverError(final VolleyError error) {
    Fabric.isInitialized();

    super.deliverError(error);
  }

  @Override
  protected String fabricRequestTag() {
    return "Vacuum API Issue: move request failed";
  }

}
