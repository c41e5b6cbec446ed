/*
 * Fetches the full cleaning schedule with a GET to the schedule path under the versioned base URL.
 * The listener receives the reply parsed as an array of CleanerScheduleItem, and the request keeps
 * no state of its own.
 */
package nl.daldevio.android.link.library.cleaner.schedule.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.fabric.sdk.android.Fabric;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.cleaner.base.CleanerVersionedRequest;
import nl.daldevio.android.link.library.cleaner.schedule.model.CleanerScheduleItem;

public class GetScheduleRequest extends CleanerVersionedRequest {

  public GetScheduleRequest(GatewayConnection gatewayConnection,
                            Response.Listener<CleanerScheduleItem[]> listener,
                            Response.ErrorListener errorListener) {
    super(gatewayConnection,
          Request.Method.GET,
          CleanerScheduleItem[].class,
          "",
          listener,
          errorListener);
  }

  @Override
  public String getUrl() {
    // Same path as the per-day update, but without a day segment.
    return super.getUrl() + "schedule";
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
