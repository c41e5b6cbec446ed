/*
 * Holds one process-wide Volley queue, created on first use, and an image loader that runs on that
 * same queue. Bitmaps fetched by the loader go into the cache field, which getCache also hands
 * out, so callers and the loader share one LruCache of at most 20 entries.
 */
package nl.daldevio.android.link.library.base.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import nl.daldevio.android.link.library.base.CloudRequestQueue;

/**
 * A Volley queue with an image loader whose bitmaps are kept in a small in-memory cache. The
 * instance from getInstance is a plain queue, e.g. for images from the web.
 */
public class AppRequestQueue implements CloudRequestQueue {
    /**
     * SecondaryRequestQueue keeps its own static field, so its queue stays separate from this one.
     */
    private static AppRequestQueue instance;

    protected Context mCtx;
    protected RequestQueue mRequestQueue;
    protected ImageLoader mImageLoader;
    // Bitmaps by URL or image loader cache key.
    protected LruCache<String, Bitmap> cache = new LruCache<>(20);

    protected AppRequestQueue(Context context) {
        mCtx = context;
    }

    public static synchronized AppRequestQueue getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is kept, and later calls ignore their argument.
            instance = new AppRequestQueue(context);
        }
        return instance;
    }

    @Override
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on the first request; the application context lets the queue outlive any
            // single activity.
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }

    @Override
    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public LruCache<String, Bitmap> getCache() {
        return cache;
    }

    public ImageLoader getmImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
