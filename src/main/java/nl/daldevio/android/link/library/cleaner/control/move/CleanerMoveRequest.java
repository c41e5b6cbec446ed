/*
 * Builds a POST request that tells the cleaner to move in a given direction. The constructor
 * stores the direction, getUrl adds the control path to the versioned base URL, and getBody turns
 * the direction plus a fixed Suspend activity into a JSON body. The response is handed to the
 * listener as a plain Object.
 */
package nl.daldevio.android.link.library.cleaner.control.move;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.fabric.sdk.android.Fabric;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.cleaner.base.CleanerVersionedRequest;
import nl.daldevio.android.link.library.cleaner.control.activity.ActivityEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanerMoveRequest extends CleanerVersionedRequest {

  /**
   * Read each time getBody runs, so a setAction call still changes what is sent if it comes before
   * the body is built.
   */
  private MoveEnum action;

  public CleanerMoveRequest(final GatewayConnection gatewayConnection,
                            final MoveEnum action,
                            final Response.Listener<Object> listener,
                            final Response.ErrorListener errorListener)
  {
    super(gatewayConnection, Request.Method.POST, Object.class, "", listener, errorListener);
    this.action = action;

  }

  @Override
  public String getUrl() {
    return super.getUrl() + "control";
  }

  @Override
  public void deliverError(final VolleyError error) {
    Fabric.isInitialized();

    super.deliverError(error);
  }

  @Override
  public byte[] getBody() {
    JSONObject body = new JSONObject();
    try {
      // action must be non-null here, otherwise getTypeString throws a NullPointerException.
      body.put("direction", getAction().getTypeString());
      body.put("activity", ActivityEnum.Suspend.getTypeString());

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return body.toString().getBytes();
  }

  public MoveEnum getAction() {
    return action;
  }

  public void setAction(final MoveEnum action) {
    this.action = action;
  }

  @Override
  protected String fabricRequestTag() {
    return "Vacuum API Issue: move request failed";
  }
}
