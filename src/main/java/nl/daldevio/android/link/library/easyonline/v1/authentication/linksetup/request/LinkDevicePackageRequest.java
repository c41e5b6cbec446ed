/*
 * Asks the server which device types go with a scanned QR code and passes the reply, parsed into a
 * DevicePackage, to the listener. The JSON body is built once, before the superclass constructor
 * runs.
 */
package nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response.DevicePackage;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkDevicePackageRequest extends EasyOnlineJsonRequest<DevicePackage> {

    public LinkDevicePackageRequest(String qrCode, Response.Listener<DevicePackage> listener, Response.ErrorListener errorListener) {
        super(Method.POST, DevicePackage.class, createRequestBody(qrCode), listener, errorListener);
    }

    /**
     * Static because it runs inside the super(...) call, where instance fields can't be used yet.
     * A qrCode of "ABC" gives the body {"qr":"ABC"}.
     */
    private static String createRequestBody(String qrCode) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("qr", qrCode);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String requestBody = jsonObject.toString();
        System.out.println("Sending requestBody: " + requestBody);
        return requestBody;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "device/link/package";
    }
}
