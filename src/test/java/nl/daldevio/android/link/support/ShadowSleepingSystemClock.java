package nl.daldevio.android.link.support;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's paused clock returns from SystemClock.sleep at once, after moving the clock on.
 * The sync task's loop sleeps 200 ms a round and reports "paused" each round while a dialog
 * pauses the sync, so off the main thread it would flood the main looper, which then never
 * idles. Here a sleep off the main thread also takes its time, as on a phone; the clock moves on
 * as before.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowPausedSystemClock.sleep(millis);
    }
}
