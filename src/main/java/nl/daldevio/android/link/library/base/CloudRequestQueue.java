package nl.daldevio.android.link.library.base;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * A queue that requests to the cloud and the gateway are added to.
 */
public interface CloudRequestQueue {

    RequestQueue getRequestQueue();

    <T> void addToRequestQueue(Request<T> request);
}
