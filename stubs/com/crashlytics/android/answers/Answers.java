// Stand-in for Answers (analytics): events are written to the log, nothing is sent anywhere.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, String.valueOf(event));
    }

    public void logContentView(ContentViewEvent event) {
        Log.d(TAG, String.valueOf(event));
    }
}
