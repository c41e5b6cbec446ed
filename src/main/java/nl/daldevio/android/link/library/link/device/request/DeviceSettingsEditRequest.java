/*
 * Sends a PUT that sets one named flag on many devices. The setting name becomes the last path
 * segment, and the parent's Jackson mapper writes the map of device id to value as the JSON body.
 * The response class and listener are raw, so the caller picks the type the answer is parsed into.
 */
package nl.daldevio.android.link.library.link.device.request;

import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Map;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;

/**
 * Sets one flag ("optical_alarm", "preventive" or "security") for many devices at once. The body
 * maps each device id to its new value, e.g. {"12":true,"15":false}.
 */
public class DeviceSettingsEditRequest<R> extends LinkVersionedRequest<R> {
    /**
     * Values for the setting argument, each used as the last URL segment; for example, SECURITY
     * gives the base URL plus "devices/security".
     */
    public static final String OPTICAL_ALARM = "optical_alarm";
    public static final String PREVENTIVE = "preventive";
    public static final String SECURITY = "security";

    private String setting;
    private Map<Integer, Boolean> devices;

    public DeviceSettingsEditRequest(GatewayConnection connection, String setting, Map<Integer, Boolean> devices, Class clazz, Response.Listener listener, Response.ErrorListener errorListener) {
        super(connection, Method.PUT, clazz, "", listener, errorListener);
        this.setting = setting;
        this.devices = devices;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "devices/" + setting;
    }

    @Override
    public byte[] getBody() {
        // Starts empty, so a JsonProcessingException leaves an empty body; the error is only
        // printed and the request still goes out.
        String data = "";
        try {
            data = mapper.writeValueAsString(devices);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // getBytes() encodes with the platform default charset, which is UTF-8 on Android.
        return data.getBytes();
    }
}
