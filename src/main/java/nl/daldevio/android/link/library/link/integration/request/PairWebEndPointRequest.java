/*
 * Sends a POST to devices/pairWebEndpoints whose body is a DiscoveryIdentifierResponse written as
 * JSON by the mapper shared through JacksonRequest. The response is parsed as a plain Object and
 * passed to the listeners.
 */
package nl.daldevio.android.link.library.link.integration.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.base.request.JacksonRequest;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIdentifierResponse;

public class PairWebEndPointRequest extends LinkVersionedRequest {

    private static final String TAG = "PairWebEndPointRequest";

    /**
     * Serialized anew each time getBody is called, so changes made to it before sending show up in
     * the body.
     */
    private DiscoveryIdentifierResponse response;

    public PairWebEndPointRequest(GatewayConnection connection, DiscoveryIdentifierResponse response, Response.Listener responseListener, Response.ErrorListener errorListener) {
        super(connection, Request.Method.POST, Object.class, "", responseListener, errorListener);
        this.response = response;
    }

    @Override
    public byte[] getBody() {

        ObjectMapper mapper = JacksonRequest.mapper;
        try {
            // String.getBytes with no argument encodes using the platform default charset.
            return mapper.writeValueAsString(response).getBytes();
        } catch (JsonProcessingException jpe) {
            // On a serialization failure the stack trace is printed and the method goes on to
            // return null.
            jpe.printStackTrace();
        }

        return null;
    }

    @Override
    public String getUrl() {
        // Unlike the other integration requests, this path does not depend on a device type.
        return super.getUrl() + "devices/pairWebEndpoints";
    }
}
