/*
 * Camera status card on the device details screen: it shows the latest snapshot from the gateway
 * and has a button that opens a separate camera app. View creation builds the snapshot URL and
 * shows a blurred, cached copy of the last snapshot if one exists. Each onResume schedules a timer
 * task that hops to the main thread, attaches a listener to the image view and starts the load.
 * The listener updates the loading, error and time views and caches a new blurred copy. onPause
 * cancels the task, so later successful responses no longer touch the views.
 */
package nl.daldevio.android.link.device.integration.camera.details;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.content.DetailsCardFragment;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.base.CloudConnection;
import nl.daldevio.android.link.library.link.base.LinkRequestQueue;
import nl.daldevio.android.link.library.link.base.image.LinkImageLoader;
import nl.daldevio.android.link.library.link.base.image.LinkImageRequest;
import nl.daldevio.android.link.library.link.device.model.integration.camera.CameraModel;
import nl.daldevio.android.link.ui.networkimage.FadeInLinkNetworkImageView;
import nl.daldevio.android.link.util.ScreenHelper;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraDetailsStatusFragment extends DetailsCardFragment<CameraModel> {

    private static final String TAG = CameraDetailsStatusFragment.class.getSimpleName();
    /**
     * Package and main activity class of the separate camera app, used for the installed check,
     * the explicit launch and the store links.
     */
    private static final String CAMERA_APP_PACKAGE = "nl.daldevio.cameras";
    private static final String CAMERA_APP_MAIN_ACTIVITY_LOCATION = "nl.daldevio.cameras.activity.MainActivity";
    private View errorView;
    /**
     * Assigned on every onResume from the shared request queue; both listener callbacks read its
     * cache key.
     */
    private LinkImageLoader loader;
    private FadeInLinkNetworkImageView networkImageView;
    /**
     * Replaced in onCreateView by a layer of the empty background under the error icon; shown when
     * the snapshot load fails.
     */
    private Drawable errorDrawable;
    private View normalView;
    private LinkRequestQueue queue = (LinkRequestQueue) CloudConnection.getRequestQueue();
    private TextView retrieveText;
    /**
     * Full URL of the snapshot request, also used as the cache key for the blurred last snapshot.
     * It is read in onCreateView and written or removed by the load listener.
     */
    String fullPath;
    /**
     * Timer and task are created anew in each onResume and cancelled in onPause.
     */
    private Timer timer;
    private TimerTask timerTask;
    private View loadingView;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_camera_detail_status;
    }

    @Override
    public boolean getButtonResource()
    {
        return true;
    }

    @Override
    public int getHeaderIconResource() {
        // Delegates to the helper for this device's type, which chooses the icon from the model.
        return DeviceHelpers.get(device).getDeviceIconResource(device);
    }

    @Override
    public String getTitle() {
        // Gives an empty title while no device is bound; otherwise the device's name.
        return device != null ? getDevice().getName() : "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The same relative path the timer task loads later. The request built here is not queued;
        // it only yields the full URL used as the cache key.
        String path = "devices/"+getDevice().getId() + "/snapshot";
        LinkImageRequest request = new LinkImageRequest(App.getInstance().getGatewayConnection(), path);

        fullPath = request.getUrl();
        loadingView = view.findViewById(R.id.loadingLayout);
        errorView = view.findViewById( R.id.cameraSnapShotError );
        networkImageView = (FadeInLinkNetworkImageView) view.findViewById( R.id.cameraSnapShot );
        networkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, ""+view);
            }
        });
        retrieveText = (TextView) view.findViewById( R.id.retrievalDate );
        Drawable emptyDrawable  = inflater.getContext().getResources().getDrawable(R.drawable.empty_image_background);
        errorDrawable = inflater.getContext().getResources().getDrawable(R.drawable.ic_error);
        Drawable[] arrayDrawable = new Drawable[2];
        arrayDrawable[0] = emptyDrawable;
        arrayDrawable[1] = errorDrawable;
        // Layers are drawn in array order, so the error icon sits on top of the empty background.
        LayerDrawable layerDrawable = new LayerDrawable(arrayDrawable);
        errorDrawable = layerDrawable;

        // A hit means an earlier successful load stored a blurred copy under this URL. It stays as
        // a placeholder, with the retrieving text, until the fresh snapshot arrives.
        if (LinkRequestQueue.getInstance(App.getInstance()).getCache().get(fullPath) != null) {
            Bitmap cachedBitmap = LinkRequestQueue.getInstance(App.getInstance()).getCache().get(fullPath);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(cachedBitmap);
            networkImageView.setImageDrawable(bitmapDrawable);
            retrieveText.setText(retrieveText.getContext().getString(R.string.integrations_camera_retrieving));
            retrieveText.setVisibility(View.VISIBLE);
        } else {
            // With no earlier snapshot, the plain empty background is shown.
            networkImageView.setImageDrawable(emptyDrawable);
        }

        flipButton = (ImageView) view.findViewById(R.id.flipButton );
        // This card hides the flip button that the layout provides.
        flipButton.setVisibility( View.GONE );

        Button button = ( Button ) view.findViewById( R.id.button );
        button.setText( R.string.integrations_camera_open_app_button );

        button.setOnClickListener( openCameraAppListener );
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must be set before the task runs, because the listener uses the loader both for loading
        // and for its cache key.
        loader = (LinkImageLoader) ((LinkRequestQueue) CloudConnection.getRequestQueue()).getmImageLoader();
        timer = new Timer();
        timerTask = new TimerTask() {
            // Set by the cancel override below. The listener can fire after onPause, and this flag
            // lets it ignore late successful responses.
            boolean canceled = false;

            @Override
            public boolean cancel() {
                canceled = true;
                return super.cancel();
            }

            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, but views may only be touched
                // on the main thread, so the work is posted to the main looper.
                Runnable nameRunnable = new Runnable() {

                    @Override
                    public void run() {
                        String path = "devices/"+getDevice().getId() + "/snapshot";
                        // The listener is set before setImageUrl so it is in place when the load
                        // reports back.
                        networkImageView.setListener(new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                // Volley can call onResponse with a null bitmap before the image
                                // has arrived; such calls, and any after cancellation, leave the
                                // views as they are.
                                if (!canceled && response != null && response.getBitmap() != null) {
                                    loadingView.setVisibility(View.INVISIBLE);
                                    Log.d(TAG, "setting retrieval date, immediate = " + isImmediate);
                                    errorView.setVisibility(View.INVISIBLE);
                                    retrieveText.setVisibility(View.VISIBLE);
                                    // Timestamp is the device clock when the response arrives,
                                    // formatted as hours, minutes and seconds, e.g. 14:05:09.
                                    retrieveText.setText(retrieveText.getContext().getString(R.string.integrations_camera_retrieve_moment, DateTime.now().toString("HH:mm:ss")));
                                    if (!canceled) {
                                        // Drops the entry under the loader's cache key and stores
                                        // a blurred copy under fullPath instead; onCreateView
                                        // shows that copy next time as a placeholder.
                                        LinkRequestQueue.getInstance(App.getInstance()).getCache().remove(loader.getCacheKey());
                                        Bitmap bitmap = ScreenHelper.fastblur(getActivity(), response.getBitmap(), 1);
                                        LinkRequestQueue.getInstance(App.getInstance()).getCache().put(fullPath, bitmap);
                                    }
                                    // The sharp bitmap is displayed; only the cached copy is
                                    // blurred.
                                    networkImageView.setImageDrawable(new BitmapDrawable(getResources(), response.getBitmap()));
                                    Log.d(TAG, "CHECK bitmap: " + response.getBitmap());
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure both cache entries are removed, so the next view
                                // creation starts from the empty background rather than an old
                                // snapshot.
                                loadingView.setVisibility(View.INVISIBLE);
                                retrieveText.setVisibility(View.INVISIBLE);
                                errorView.setVisibility(View.VISIBLE);
                                networkImageView.setImageDrawable(errorDrawable);
                                LinkRequestQueue.getInstance(App.getInstance()).getCache().remove(loader.getCacheKey());
                                LinkRequestQueue.getInstance(App.getInstance()).getCache().remove(fullPath);
                                Log.d(TAG, "Error to get the image from the camera");

                                // When the gateway answered with a body, the status code and the
                                // JSON "message" field are logged; with no network response, only
                                // the generic line above is logged.
                                if (error != null && error.networkResponse != null) {
                                    Log.d(TAG, "check status error: " + error.networkResponse.statusCode);
                                    String response = new String(error.networkResponse.data);
                                    String errorMessage = trimMessage(response, "message");
                                    Log.d(TAG, "display error message: " + errorMessage);
                                }
                            }
                        });
                        networkImageView.setImageUrl(App.getInstance().getGatewayConnection(), path, loader);
                    }
                };
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(nameRunnable);


            }
        };
        // Delay zero and no period: the task runs once, right away, for each resume.
        timer.schedule(timerTask, 0);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the task sets the flag the listener checks. Cancelling the timer discards any
        // pending run and ends the timer's thread.
        timerTask.cancel();
        timer.cancel();
    }

    /**
     * Looks the package up by name; NameNotFoundException means it is not installed, giving false.
     */
    private static boolean appInstalledOrNot(String uri) {
        PackageManager pm = App.getInstance().getPackageManager();
        boolean isInstalled;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    // open the camera app when present, otherwise show install dialog
    private View.OnClickListener openCameraAppListener = new View.OnClickListener() {
        @Override
        public void onClick( final View v )
        {
            Log.d(TAG, "pressed camera app button - app installed = " + appInstalledOrNot(CAMERA_APP_PACKAGE));
            if (appInstalledOrNot(CAMERA_APP_PACKAGE)) {
                // Launch by explicit component. If the package exists but that activity cannot be
                // started, startActivity throws, and the install dialog is shown instead.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName(CAMERA_APP_PACKAGE, CAMERA_APP_MAIN_ACTIVITY_LOCATION));
                Log.d(TAG, "showing camera app");
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    showCameraAppMissingDialog();
                }

            } else {
                showCameraAppMissingDialog();
            }
        }
    };

    private void showCameraAppMissingDialog() {
        // Does nothing when the fragment is detached, since the dialog needs an activity. The
        // dialog is not cancelable, so the user must choose yes or no.
        if (getActivity() != null)
        new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(R.string.integrations_camera_label)
                .content(R.string.integrations_camera_missing_app_dialog_content)
                .cancelable(false)
                .positiveText(R.string.dialog_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Tries the store app's market scheme first. If no app handles it,
                        // ActivityNotFoundException falls back to the store's web page.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + CAMERA_APP_PACKAGE)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + CAMERA_APP_PACKAGE)));
                        }
                    }
                })
                .negativeText(R.string.dialog_no)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Returns the value for key from a JSON text as a string, or null when the text is not valid
     * JSON or lacks the key, because getString throws JSONException in both cases. For example,
     * {"message":"Offline"} with key message gives Offline.
     */
    public String trimMessage(String json, String key){
        String trimmedString = null;

        try{
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch(JSONException e){
            e.printStackTrace();
            return null;
        }

        return trimmedString;
    }
}
