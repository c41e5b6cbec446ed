package nl.daldevio.android.link.util;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.days.LinkDayEnum;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.ui.DaldeVioToolbar;

/**
 * Small app-wide helpers: network state, input checks, the keyboard, the request start/end and
 * preset broadcasts read by DaldeVioToolbar, day names and location names.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Minimum length of a Link name, the same minimum the app uses for account and user names.
     */
    public static final int LINK_NAME_MIN_LENGTH = 3;

    /**
     * The placeholder name a Link keeps when naming is skipped during setup; it does not count as
     * a chosen name.
     */
    public static final String DEFAULT_LINK_NAME = "DaldeVio";

    // region network

    public static boolean isOnline() {
        return isOnline(App.getInstance());
    }

    /**
     * A network that is still connecting counts as online, as in NetworkStateReceiver.
     */
    public static boolean isOnline(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    // endregion

    // region input checks

    public static boolean isValidEmail(CharSequence email) {
        return email != null && email.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The hash the app stores and sends instead of the typed password: SHA-256 of the UTF-8 text,
     * as lowercase hex.
     */
    public static String getPasswordHash(String password) {
        if (password == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(password.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "No SHA-256 available", e);
            return null;
        }
    }

    public static boolean isValidLinkName(String name) {
        return linkNameIsLongEnough(name) && linkNameIsAllowed(name);
    }

    public static boolean linkNameIsLongEnough(String name) {
        return name != null && name.trim().length() >= LINK_NAME_MIN_LENGTH;
    }

    /**
     * False for the setup placeholder name (in any case).
     */
    public static boolean linkNameIsAllowed(String name) {
        return name != null && !name.trim().equalsIgnoreCase(DEFAULT_LINK_NAME);
    }

    // endregion

    // region keyboard

    public static void closeKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // endregion

    // region request and preset broadcasts

    public static String getUniqueID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Announces a request under a new id and returns that id for the matching sendEndRequest.
     */
    public static String sendStartRequest(Context context) {
        String requestId = getUniqueID();
        sendStartRequest(context, requestId);
        return requestId;
    }

    /**
     * Announces a request under the given id; the toolbar shows its busy bar until the end
     * broadcast with the same id, or its own timeout.
     */
    public static String sendStartRequest(Context context, String requestId) {
        Intent intent = new Intent(DaldeVioToolbar.RequestActivityReceiver.REQUEST_START_KEY);
        intent.putExtra(DaldeVioToolbar.RequestActivityReceiver.REQUEST_ID_KEY, requestId);
        broadcast(context, intent);
        return requestId;
    }

    public static void sendEndRequest(Context context, String requestId) {
        Intent intent = new Intent(DaldeVioToolbar.RequestActivityReceiver.REQUEST_END_KEY);
        intent.putExtra(DaldeVioToolbar.RequestActivityReceiver.REQUEST_ID_KEY, requestId);
        broadcast(context, intent);
    }

    /**
     * Tells the toolbars which preset is active, so the header takes its colours.
     */
    public static void sendPresetBroadcast(Context context, LinkPresetEnum preset) {
        Intent intent = new Intent(DaldeVioToolbar.PresetSelectionReceiver.PRESET_INTENT_KEY);
        intent.putExtra(DaldeVioToolbar.PresetSelectionReceiver.PRESET_INTENT_KEY, preset);
        broadcast(context, intent);
    }

    /**
     * Callers often pass an activity that may already be gone; the application context sends the
     * broadcast then.
     */
    private static void broadcast(Context context, Intent intent) {
        Context sender = context != null ? context : App.getInstance();
        if (sender != null) {
            sender.sendBroadcast(intent);
        }
    }

    // endregion

    // region days

    /**
     * The full name of the day in the app's locale, "" for a value that is not a weekday.
     */
    public static String longDay(Context context, LinkDayEnum day) {
        int calendarDay = toCalendarDay(day);
        if (calendarDay < 0) {
            return "";
        }
        return new DateFormatSymbols(App.getLocale()).getWeekdays()[calendarDay];
    }

    /**
     * The short names of the given days, in the order given; values that are not weekdays are
     * left out.
     */
    public static ArrayList<String> shortDays(Context context, List<LinkDayEnum> days) {
        ArrayList<String> names = new ArrayList<String>();
        if (days == null) {
            return names;
        }
        String[] shortWeekdays = new DateFormatSymbols(App.getLocale()).getShortWeekdays();
        for (LinkDayEnum day : days) {
            int calendarDay = toCalendarDay(day);
            if (calendarDay >= 0) {
                names.add(shortWeekdays[calendarDay]);
            }
        }
        return names;
    }

    private static int toCalendarDay(LinkDayEnum day) {
        if (day == null) {
            return -1;
        }
        switch (day) {
            case Sunday:
                return Calendar.SUNDAY;
            case Monday:
                return Calendar.MONDAY;
            case Tuesday:
                return Calendar.TUESDAY;
            case Wednesday:
                return Calendar.WEDNESDAY;
            case Thursday:
                return Calendar.THURSDAY;
            case Friday:
                return Calendar.FRIDAY;
            case Saturday:
                return Calendar.SATURDAY;
            default:
                return -1;
        }
    }

    // endregion

    // region location names

    /**
     * Receives the result of the asynchronous locationName (on a background thread) or of
     * locationNameOnMainThread (on the main thread).
     */
    public interface locationNameListener {
        void onLocationName(String location);
    }

    /**
     * The locality (city) at the coordinates (as the Link's info carries them, strings), from the
     * platform Geocoder; null when none is found. Blocks while the Geocoder looks it up.
     */
    public static String locationName(Context context, String latitude, String longitude) {
        if (context == null || latitude == null || longitude == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, App.getLocale()).getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            Log.w(TAG, "No location name for " + latitude + ", " + longitude + ": " + e);
        }
        return null;
    }

    /**
     * Looks the name up on a background thread and hands it (or null) to the listener there.
     */
    public static void locationName(final Context context, final String latitude, final String longitude, final locationNameListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String location = locationName(context, latitude, longitude);
                if (listener != null) {
                    listener.onLocationName(location);
                }
            }
        }, "location-name").start();
    }

    /**
     * The locality (city) at the coordinates from the platform Geocoder in the default locale, or
     * null when none is found. getFromLocation blocks, so it runs on a background thread; the
     * listener hears the result on the main thread.
     */
    public static void locationNameOnMainThread(Context context, final double latitude, final double longitude, final locationNameListener listener) {
        final Geocoder geocoder = new Geocoder(context);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String locality = null;
                try {
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (!addresses.isEmpty()) {
                        locality = addresses.get(0).getLocality();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "error while retrieving place name ", e);
                }
                final String found = locality;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocationName(found);
                    }
                });
            }
        }, "location-name").start();
    }

    // endregion
}
