/*
 * Builds a POST request that starts a cleaning program on the cleaner. It uses the same control
 * path as the move request and differs only in its body. getBody sends the chosen program under
 * 'program' together with the StartCleaning activity, taking the program from the stored action at
 * the moment the body is built.
 */
package nl.daldevio.android.link.library.cleaner.control.program;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.fabric.sdk.android.Fabric;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.cleaner.base.CleanerVersionedRequest;
import nl.daldevio.android.link.library.cleaner.control.activity.ActivityEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanerProgramRequest extends CleanerVersionedRequest {

  /**
   * Can be replaced after construction; the value present when getBody runs is the one sent.
   */
  private ProgramEnum action;

  public CleanerProgramRequest(final GatewayConnection gatewayConnection,
                               final ProgramEnum action,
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
      body.put("program", getAction().getTypeString());
      // The activity is always StartCleaning, so this request only starts a program and never
      // pauses or stops one.
      body.put("activity", ActivityEnum.StartCleaning.getTypeString());

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return body.toString().getBytes();
  }

  public ProgramEnum getAction() {
    return action;
  }

  public void setAction(final ProgramEnum action) {
    this.action = action;
  }

  @Override
  protected String fabricRequestTag() {
    return "Cleaner Issue: Device control failed";
  }
}
