package nl.daldevio.android.link.library.base.request;

import android.content.Context;

/**
 * A queue of its own for token refreshes: a request on the main queue blocks its network thread
 * while it waits for the new token, so the refresh must not wait behind it.
 */
public class SecondaryRequestQueue extends AppRequestQueue {
    private static SecondaryRequestQueue mInstance;

    private SecondaryRequestQueue(Context context) {
        super(context);
    }

    public static synchronized SecondaryRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SecondaryRequestQueue(context);
        }
        return mInstance;
    }
}
