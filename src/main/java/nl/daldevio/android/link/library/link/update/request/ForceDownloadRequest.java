/*
 * Builds a POST to the gateway's firmware download endpoint, whose JSON body names the firmware to
 * fetch and whose reply is parsed as update information. The body is produced by the static
 * builder before the base request is constructed.
 */
package nl.daldevio.android.link.library.link.update.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.net.URI;
import java.net.URISyntaxException;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkJsonRequest;
import nl.daldevio.android.link.library.link.update.response.UpdateInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request which downloads a specific firmware version to the gateway and sends an firmware info object back.
 */
public class ForceDownloadRequest extends LinkJsonRequest<UpdateInfoResponse> {

    public ForceDownloadRequest(GatewayConnection connection, String updateUrl, final Response.Listener listener,
                                final Response.ErrorListener errorListener) {
        super(connection, Request.Method.POST, UpdateInfoResponse.class,
                createRequestBody(updateUrl), listener, errorListener);
    }

    @Override
    public String getUrl(){
        return super.getUrl() + "firmware/download";
    }
    public static String createRequestBody(String updateUrl) {
        JSONObject object = new JSONObject();
        try {
            // Prefixes the given path with a fixed provisioning base address. toASCIIString
            // percent-encodes non-ASCII characters, so "fw-ü.bin" becomes "fw-%C3%BC.bin", while a
            // path containing a space fails to parse.
            updateUrl = new URI("http://provisioning.gateway.example/link/" + updateUrl).toASCIIString();
            object.put("url", updateUrl);
            return object.toString();
        } catch (JSONException | URISyntaxException e) {
            e.printStackTrace();
        }
        // Reached only after a URI or JSON failure, which leaves the request with an empty body.
        return "";
    }
    @Override
    protected String fabricRequestTag() {
        return "Link Issue: Firmware request failed";
    }
}
