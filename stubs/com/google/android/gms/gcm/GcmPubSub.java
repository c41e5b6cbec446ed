// Stand-in for play-services-gcm's GcmPubSub (topic subscriptions; nothing remote): a subscription
// is only logged.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

/**
 * Subscribing only logs; the library also validates the topic name and contacts the server.
 */
public class GcmPubSub {

    private static final String TAG = "GcmPubSub";
    private static GcmPubSub instance;

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IOException("no registration token");
        }
        Log.d(TAG, "subscribed to " + topic);
    }
}
