package nl.daldevio.android.link.library.link.base.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;

/**
 * Loads an image (e.g. a camera snapshot) from a path on the gateway, with the connection's bearer
 * token. The URL is built like the one of a versioned gateway request.
 */
public class LinkImageRequest extends ImageRequest {

    private GatewayConnection gatewayConnection;

    /**
     * Without listeners: only for reading the URL that a path has on the gateway.
     */
    public LinkImageRequest(GatewayConnection gatewayConnection, String path) {
        this(gatewayConnection, path, null, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, null);
    }

    public LinkImageRequest(GatewayConnection gatewayConnection, String path, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                            ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(createUrl(gatewayConnection, path), listener, maxWidth, maxHeight, scaleType, decodeConfig, errorListener);
        this.gatewayConnection = gatewayConnection;
    }

    private static String createUrl(GatewayConnection gatewayConnection, String path) {
        return new LinkVersionedRequest<Object>(gatewayConnection, Request.Method.GET, Object.class, null, null, null).getUrl() + path;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + gatewayConnection.getAuthToken());
        return headers;
    }
}
