/*
 * Volley POST that asks the gateway to connect a new device, with a JSON body built statically
 * from the device key and name; on success it logs a Fabric Answers event tagged with the name
 * before passing the parsed DeviceModel on.
 */
package nl.daldevio.android.link.library.link.device.request;

import com.android.volley.Response;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkJsonRequest;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceConnectRequest extends LinkVersionedRequest<DeviceModel> {
	public static String TAG = DeviceConnectRequest.class.getSimpleName();
	String deviceName = "";

	public DeviceConnectRequest(GatewayConnection connection, String deviceKey, String deviceName, Response.Listener listener, Response.ErrorListener errorListener) {
		// createRequestBody must be static because it runs inside the super call, before the
		// instance is set up.
		super(connection, Method.POST, DeviceModel.class, createRequestBody(deviceKey, deviceName), listener, errorListener);
		// Kept only for the analytics attribute sent on success.
		this.deviceName = deviceName;
		setRetryPolicy(new LinkJsonRequest.Policy(30000, 0, 0.0F));
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "devices/connect";
	}

	@Override
	protected void deliverResponse(DeviceModel response) {

		// The Answers event is sent only once Fabric has been initialized, and the response is
		// delivered either way.
		if (Fabric.isInitialized())
			Answers.getInstance().logCustom(new CustomEvent("Behavior: Device added").putCustomAttribute("DeviceType", deviceName));

		super.deliverResponse(response);
	}

	public static String createRequestBody(String deviceType, String deviceName) {

		JSONObject json = new JSONObject();

		try {
			// The same key goes under both "type" and "deviceType"; key "k" with name "Hall" gives
			// {"type":"k","deviceType":"k","name":"Hall"}, key order aside.
			json.put("type", deviceType);
			json.put("deviceType", deviceType);
			json.put("name", deviceName);
		} catch (JSONException e) {
			// On a JSONException the trace is printed and whatever was put so far is still
			// returned as the body.
			e.printStackTrace();
		}

		System.out.println("Sending requestBody: " + json.toString());

		return json.toString();
	}
}
