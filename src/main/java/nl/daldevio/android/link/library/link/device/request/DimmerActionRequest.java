/*
 * POST that sets a dimmer socket's state: the body is the state model's JSON, the URL targets that
 * device's state path, retries are off, and failures are logged as a Fabric Answers event before
 * the error reaches the listener.
 */
package nl.daldevio.android.link.library.link.device.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketModel;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketStateModel;

public class DimmerActionRequest extends LinkVersionedRequest {

	private DimmerSocketStateModel state;
	private int ledId;

	public DimmerActionRequest(GatewayConnection connection, int ledId, DimmerSocketStateModel lightState, Response.Listener<DimmerSocketModel> listener, Response.ErrorListener errorListener) {
		super(connection, Method.POST, DimmerSocketModel.class, "", listener, errorListener);
		// State and id are read only when getBody and getUrl run, so the setters below can still
		// change them before the request is sent.
		state = lightState;
		this.ledId = ledId;
		// This policy uses the default timeout and zero retries, and retry rethrows the error.
		setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
			}

			@Override
			public int getCurrentRetryCount() {
				return 0;
			}

			@Override
			public void retry(VolleyError e) throws VolleyError {
				// Throwing here makes Volley stop retrying, so the first timeout or error fails
				// the request.
				throw e;
			}
		});
	}

	@Override
	public String getUrl() {
		// Appends "devices/<id>/state" to the base URL; id 7 gives ".../devices/7/state".
		return super.getUrl() + "devices/" + ledId + "/state";
	}

	@Override
	public void deliverError(VolleyError error) {

		// The event is sent only when Fabric has been initialized; the error is passed on in every
		// case.
		if (Fabric.isInitialized()) {
			Answers.getInstance().logCustom(new CustomEvent(fabricRequestTag())
					.putCustomAttribute("DeviceType", "Dimmer Socket"));
		}

		super.deliverError(error);
	}

	@Override
	public byte[] getBody() {
		// Needs a non-null state; the JSON comes from the state model's own toJSONObject.
		return getState().toJSONObject().toString().getBytes();
	}

	public DimmerSocketStateModel getState() {
		return state;
	}

	public void setState(DimmerSocketStateModel state) {
		this.state = state;
	}

	public int getLedId() {
		return ledId;
	}

	public void setLedId(int ledId) {
		this.ledId = ledId;
	}

	@Override
	protected String fabricRequestTag() {
		return "Link Issue: Device state failed";
	}
}
