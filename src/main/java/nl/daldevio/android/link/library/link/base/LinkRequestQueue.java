/*
 * Keeps one process-wide Volley queue for gateway requests, together with an image loader whose
 * bitmaps are stored in the inherited LRU cache. The queue is created lazily on a HurlStack that
 * turns authentication-related IO failures into a synthetic 401 response. Volley then treats these
 * as an HTTP 401, so the request retry policy can refresh the token.
 */
package nl.daldevio.android.link.library.link.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.Map;

import nl.daldevio.android.link.library.base.request.AppRequestQueue;
import nl.daldevio.android.link.library.link.base.image.LinkImageLoader;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicHttpResponse;

public class LinkRequestQueue extends AppRequestQueue {
    public static final String TAG = "LinkRequestQueue";
    protected static LinkRequestQueue mInstance;

    private LinkRequestQueue(Context context) {
        super(context);
        // Set before getRequestQueue runs, since building the queue reads the context.
        mCtx = context;
        mRequestQueue = getRequestQueue();

        // Both cache callbacks use the same cache that getCache returns, so images loaded here are
        // visible through it.
        mImageLoader = new LinkImageLoader(getRequestQueue(),
                new ImageLoader.ImageCache() {
                    @Override
                    public Bitmap getBitmap(String url) {
                        Log.d(TAG, "getting bitmap for "+url);
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        Log.d(TAG, "setting bitmap for "+url);
                        cache.put(url, bitmap);
                    }
                }
        ) {};
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context from the
     * first call is kept, and later contexts are ignored.
     */
    public static synchronized LinkRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LinkRequestQueue(context);
        }
        return mInstance;
    }

    @Override
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            HurlStack hurlStack = new HurlStack() {
                @Override
                public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
                    HttpResponse response = null;
                    try {
                        response = super.performRequest(request, additionalHeaders);
                    }
                    catch (IOException e) {
                        // Only messages mentioning "challenges" or "Authentication" are mapped.
                        // Any other IO failure is rethrown unchanged.
                        if ((e != null && e.getMessage() != null && e.getMessage().contains("challenges")) || (e != null && e.getMessage() != null && e.getMessage().contains("Authentication"))) {
                            //401 Unauthorized
                            response = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1), 401, e.getMessage());
                        }
                        else {
                            throw e;
                        }
                    }
                    return response;
                }
            };

            // Built once, holding the application context rather than the one passed in. Later
            // calls return this same queue.
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext(), hurlStack);
        }
        return mRequestQueue;
    }

    @Override
    public LruCache<String, Bitmap> getCache() {
        return cache;
    }

    @Override
    public ImageLoader getmImageLoader() {
        return mImageLoader;
    }
}
