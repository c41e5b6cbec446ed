package nl.daldevio.android.link.library.base.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every request of the app. The String given to the constructor is the JSON body, not the
 * URL: subclasses build their URL in getUrl(). The answer is mapped by Jackson onto the class given
 * to the constructor (also an array class or Object.class); JSONObject.class gives an org.json
 * object, and Void.class or an empty answer gives null.
 */
public class JacksonRequest<R> extends Request<R> {

    /**
     * Shared mapper; models and fragments use it directly as well.
     */
    public static ObjectMapper mapper = createMapper();

    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private final Class clazz;
    private final String requestBody;
    private final Response.Listener listener;

    public JacksonRequest(int method, Class clazz, String requestBody, Response.Listener listener, Response.ErrorListener errorListener) {
        // The URL is left to getUrl(), which every subclass overrides.
        super(method, null, errorListener);
        this.clazz = clazz;
        this.requestBody = requestBody;
        this.listener = listener;
    }

    private static ObjectMapper createMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.registerModule(new JodaModule());
        objectMapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        return objectMapper;
    }

    /**
     * Volley builds its cache key from the constructor URL, which is null here; the URL from
     * getUrl() keeps requests to different paths apart.
     */
    @Override
    public String getCacheKey() {
        return getMethod() + ":" + getUrl();
    }

    /**
     * A new, changeable map, so subclasses can add their headers to it.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return new HashMap<>();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<R> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            Object result;
            if (clazz == null || clazz == Void.class || json.trim().isEmpty()) {
                result = null;
            } else if (clazz == JSONObject.class) {
                result = new JSONObject(json);
            } else {
                result = mapper.readValue(json, clazz);
            }
            return Response.success((R) result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliverResponse(R response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * Short description of a failure of this request, used when it is reported.
     */
    protected String fabricRequestTag() {
        return "Request failed";
    }

    /**
     * The HTTP method as text, e.g. "POST".
     */
    public String stringMethod() {
        switch (getMethod()) {
            case Method.GET:
                return "GET";
            case Method.POST:
                return "POST";
            case Method.PUT:
                return "PUT";
            case Method.DELETE:
                return "DELETE";
            case Method.HEAD:
                return "HEAD";
            case Method.OPTIONS:
                return "OPTIONS";
            case Method.TRACE:
                return "TRACE";
            case Method.PATCH:
                return "PATCH";
            default:
                return "DEPRECATED_GET_OR_POST";
        }
    }
}
