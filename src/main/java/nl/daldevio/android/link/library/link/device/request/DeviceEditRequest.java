/*
 * PUT request that updates one device on the gateway: the URL carries the device id, and the body
 * is the device serialized by the shared Jackson mapper when Volley asks for it.
 */
package nl.daldevio.android.link.library.link.device.request;

import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkJsonRequest;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public class DeviceEditRequest extends LinkVersionedRequest {
	private DeviceModel device;
	private static final int DEVICE_CONNECT_TIMEOUT = 5000;

	public DeviceEditRequest(GatewayConnection connection, DeviceModel device, Response.Listener<DeviceModel> listener, Response.ErrorListener errorListener) {
		// The empty body string passed here is not what gets sent, since getBody is overridden
		// below.
		super(connection, Method.PUT, DeviceModel.class, "", listener, errorListener);
		this.device = device;
		setRetryPolicy(new LinkJsonRequest.Policy(DEVICE_CONNECT_TIMEOUT, 1, 0.0F));
	}

	@Override
	public String getUrl() {
		// Needs the device given to the constructor to be non-null, since its id is read here.
		return super.getUrl() + "devices/" + device.getId();
	}

	@Override
	public byte[] getBody() {

		String data = "";
		try {
			// Serialization happens at send time, so changes made to the device after construction
			// are included.
			data = mapper.writeValueAsString(device);
		} catch (JsonProcessingException e) {
			// On failure the trace is printed and an empty body is sent.
			e.printStackTrace();
		}
		return data.getBytes();
	}
}
