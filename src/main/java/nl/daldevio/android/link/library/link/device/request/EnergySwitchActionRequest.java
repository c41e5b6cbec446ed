/*
 * POST that switches an energy socket: the state model's JSON is the body, the URL targets that
 * socket's state path, Volley retries are disabled, and failures produce a Fabric Answers event
 * tagged "Energy Socket" before the error listener runs.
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
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchModel;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchStateModel;

public class EnergySwitchActionRequest extends LinkVersionedRequest {

	private EnergySwitchStateModel state;
	private int energySwitchId;

	public EnergySwitchActionRequest(GatewayConnection connection, int energySwitchId, EnergySwitchStateModel energySwitchState, Response.Listener<EnergySwitchModel> listener, Response.ErrorListener errorListener) {
		super(connection, Method.POST, EnergySwitchModel.class, "", listener, errorListener);
		// Both fields are read only when Volley builds the URL and body, so setState and
		// setEnergySwitchId still take effect if called before the request is sent.
		state = energySwitchState;
		this.energySwitchId = energySwitchId;
		// Reports the default timeout and zero retries, and retry rethrows the error.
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
				// Throwing from retry ends Volley's retry loop, so a single failure is final.
				throw e;

			}
		});
	}

	@Override
	public String getUrl() {
		// Id 12 appends "devices/12/state" to the base URL.
		return super.getUrl() + "devices/" + energySwitchId + "/state";
	}

	@Override
	public void deliverError(VolleyError error) {

		// Guarded by Fabric.isInitialized, so logging is skipped before Fabric is set up while
		// super.deliverError still runs.
		if (Fabric.isInitialized()) {
			Answers.getInstance().logCustom(new CustomEvent(fabricRequestTag())
					.putCustomAttribute("DeviceType", "Energy Socket"));
		}

		super.deliverError(error);
	}

	@Override
	public byte[] getBody() {
		// Needs a state to have been set, since toJSONObject is called on it to build the body.
		return getState().toJSONObject().toString().getBytes();
	}

	public EnergySwitchStateModel getState() {
		return state;
	}

	public void setState(EnergySwitchStateModel state) {
		this.state = state;
	}

	public int getEnergySwitchId() {
		return energySwitchId;
	}

	public void setEnergySwitchId(int energySwitchId) {
		this.energySwitchId = energySwitchId;
	}

	@Override
	protected String fabricRequestTag() {
		// Same event name as the lamp and dimmer requests.
		return "Link Issue: Device state failed";
	}
}
