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
import nl.daldevio.android.link.library.link.device.model.led.base.LedLightModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;

/**
 * POST that sets an LED light's state: the state model's JSON is the body, the URL targets that
 * light's state path, retries are disabled, and failures log a Fabric Answers event tagged "LED
 * Light" before the error listener runs.
 */
public class LampActionRequest extends LinkVersionedRequest {

    private LedStateModel state;
    private int ledId;

    /**
     * Argument order differs from the other action requests: the listener comes before the id and
     * state.
     */
    public LampActionRequest(GatewayConnection connection, Response.Listener<LedLightModel> listener, int id, LedStateModel lightState, Response.ErrorListener errorListener) {
        super(connection, Method.POST, LedLightModel.class, "", listener, errorListener);
        state = lightState;
        // Both values are read only when the URL and body are built, so the setters can still
        // replace them before sending.
        ledId = id;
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
			public void retry(VolleyError error) throws VolleyError {
				// Rethrowing ends Volley's retry loop after the first failure.
				throw error;
			}
		});
    }

	@Override
	public String getUrl() {
		// Id 3 gives "devices/3/state" appended to the base URL.
		return super.getUrl() + "devices/" + ledId + "/state";
	}

	@Override
	public void deliverError(VolleyError error) {

		// Logged only once Fabric is initialized; super.deliverError runs in every case so the
		// listener still sees the error.
		if (Fabric.isInitialized()) {
			Answers.getInstance().logCustom(new CustomEvent(fabricRequestTag())
					.putCustomAttribute("DeviceType", "LED Light"));
		}

		super.deliverError(error);
	}

	@Override
	public byte[] getBody() {
		// Needs a non-null state; its own toJSONObject decides the JSON fields sent.
		return getState().toJSONObject().toString().getBytes();
	}

	public LedStateModel getState() {
        return state;
    }

    public void setState(LedStateModel state) {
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
