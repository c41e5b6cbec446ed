/*
 * Shows install progress driven by broadcasts from the update service. While resumed, it listens
 * for update_result intents that carry an UpdateTaskStatus. It maps each status to a subtitle and
 * to either an indefinite spinner or a determinate bar, and animates the bar toward the reported
 * percentage. On resume it also reads the service's pending update to switch the image and
 * description for device updates, and 300 ms later asks the activity for a progress update from
 * the service. Back navigation is disabled, and next() advances the flow at most once.
 */
package nl.daldevio.android.link.update.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nineoldandroids.animation.ObjectAnimator;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.update.model.UpdateType;
import nl.daldevio.android.link.library.link.update.response.UpdateInfoResponse;
import nl.daldevio.android.link.update.UpdateActivity;
import nl.daldevio.android.link.update.service.UpdateTaskStatus;

public class UpdateBeingInstalledFragment extends BaseUpdateFragment {

    private static final int STEPS_TO_FAKE = 5;
    public static final String TAG = UpdateBeingInstalledFragment.class.getSimpleName();
    private TextSwitcher updateStatus;
    private ProgressBar downloadProgress;
    /**
     * Shadows the inherited updateImage field. Only this one is assigned here.
     */
    private ImageView updateImage;
    private ProgressBar bar;
    private ObjectAnimator progressAnimator;

    private long mSecsToWait = 20000;
    private int maxProgress = 0;

    /**
     * Guards next() so that repeated calls advance the flow only once.
     */
    private boolean wentNext = false;

    /**
     * Chooses which of the two progress views updateProgress shows. It starts true, so the spinner
     * shows until an in-progress or final status arrives.
     */
    private boolean shouldShowIndefiniteProgress = true;

    /**
     * The last text given to the switcher, so that repeated statuses with the same text do not
     * replay the fade-in.
     */
    private String currentText = "";

    private UpdateInfoResponse updateToInstall;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_update_install, container, false);
        updateImage = (ImageView) rootView.findViewById(R.id.updateImage);

        title = (AppCompatTextView) rootView.findViewById(R.id.title);
        updateStatus = (TextSwitcher) rootView.findViewById(R.id.updateStatus);

        // Only an in-animation is set, so the old text vanishes at once while the new one fades in
        // over 300 ms.
        AlphaAnimation inAnimation = new AlphaAnimation(0, 1);
        inAnimation.setDuration(300);

        updateStatus.setInAnimation(inAnimation);


        // TextSwitcher needs this factory to create its child TextViews before setText can be
        // used.
        updateStatus.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView textView;

                textView = new TextView(inflater.getContext());
                textView.setGravity(Gravity.CENTER);

                textView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                return textView;
            }
        });

        description = (AppCompatTextView) rootView.findViewById(R.id.description);

        downloadProgress = (ProgressBar) rootView.findViewById(R.id.downloadProgress);

        bar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        maxProgress = bar.getMax();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies the current flag to the views right away, before any broadcast arrives.
        updateProgress();

        // Registered on every resume and unregistered in onPause, so statuses are only received
        // while this screen is resumed.
        getActivity().registerReceiver(receiver, new IntentFilter("update_result"));

        if(getActivity() instanceof UpdateActivity && ((UpdateActivity) getActivity()).getUpdateService() != null) {

            updateToInstall = ((UpdateActivity) getActivity()).getUpdateService().getUpdateToInstall();
            if (updateToInstall != null && updateToInstall.getType() == UpdateType.DeviceUpdate) {
                updateImage.setImageResource(R.drawable.image_led_bulb);
                description.setText(R.string.setup_flow_device_update_install_description);
            }

            // Runs 300 ms later on the main looper, and skips the request if the fragment has been
            // detached in the meantime.
            Runnable togglePollService = new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        ((UpdateActivity) getActivity()).requestUpdateProgressUpdateFromService();
                    }
                }
            };

            Handler pollHandler = new Handler();
            pollHandler.postDelayed(togglePollService, 300);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Cancels any running animator before replacing it, so only one animation drives the bar's
     * progress. The new one runs for 3 s with deceleration and is started on the UI thread.
     */
    private void animateProgress(final int start, final int to, final boolean reset) {
        final ObjectAnimator animation = ObjectAnimator.ofInt(bar, "progress", new int[]{start, to});


        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = animation;
        animation.setDuration(3000);

        animation.setInterpolator(new DecelerateInterpolator());

        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    animation.start();
                }
            });
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "received intent" + intent);
            if(intent.hasExtra("updateStatus")){

                UpdateTaskStatus status = (UpdateTaskStatus) intent.getSerializableExtra("updateStatus");
                Log.d(TAG, "received status" + status);

                switch(status){
                    // Before and during the download, the spinner shows with the download
                    // subtitle.
                    case UPDATE_DOWNLOAD_STARTING:
                    case UPDATE_DOWNLOADING:
                    case UPDATE_YET_TO_DOWNLOAD:
                        setProgressText(context.getString(R.string.setup_flow_link_update_install_download_subtitle));
                        shouldShowIndefiniteProgress = true;
                        break;
                    // The bar is reset to 0 so that the install percentage animates up from the
                    // start.
                    case UPDATE_DOWNLOADED:
                    case UPDATE_STARTING:
                        setProgressText(context.getString(R.string.setup_flow_link_update_install_download_subtitle));
                        bar.setProgress(0);
                        shouldShowIndefiniteProgress = true;
                        break;
                    case UPDATE_IN_PROGRESS:
                        // The reported value is multiplied by ten, so 42 becomes 420. The final
                        // statuses set the bar to 1000.
                        int percentage = intent.getIntExtra("updatePercentage", 0) * 10;
                        // Forward moves animate from the current value, and a lower value is set
                        // directly, so the bar never animates backwards.
                        if(percentage >= bar.getProgress()) {
                            animateProgress(bar.getProgress(), percentage, false);
                        } else {
                            bar.setProgress(percentage);
                        }
                        setProgressText(context.getString(R.string.setup_flow_link_update_install_subtitle));
                        shouldShowIndefiniteProgress = false;
                        break;
                    // Every final outcome, success or failure, stops any running animation, shows
                    // the determinate bar and sets it to 1000.
                    case UPDATE_FAILED:
                    case UPDATE_FAILED_TO_DOWNLOAD:
                    case UPDATE_FAILED_TO_START:
                    case UPDATE_FINISHED:
                    case UPDATE_FINISHED_WITH_ERRORS:
                        setProgressText(context.getString(R.string.setup_flow_link_update_install_subtitle));
                        shouldShowIndefiniteProgress = false;
                        bar.clearAnimation();
                        if (progressAnimator != null) {
                            progressAnimator.cancel();
                        }
                        bar.setProgress(1000);
                        break;
                    default:
                        break;
                }

                // Applies the flag chosen above to the spinner and bar visibility for every intent
                // that carries a status.
                updateProgress();
            }

        }
    };

    @Override
    protected void next() {
        if(!wentNext) {
            super.next();
            wentNext = true;
        }
    }

    /**
     * Skips null text and text equal to the current one. updateStatus is null until onCreateView
     * has run.
     */
    private void setProgressText(String progressText) {
        if(updateStatus != null && progressText != null && !currentText.equals(progressText)) {
            updateStatus.setText(progressText);
            currentText = progressText;
        }
    }

    /**
     * Exactly one of the spinner and the bar is visible at a time. INVISIBLE keeps both in the
     * layout, so nothing shifts when they swap.
     */
    void updateProgress(){
        if(shouldShowIndefiniteProgress){
            downloadProgress.setVisibility(View.VISIBLE);
            Log.d(TAG, "download progress");
            bar.setVisibility(View.INVISIBLE);
        } else {
            downloadProgress.setVisibility(View.INVISIBLE);
            Log.d(TAG, "bar progress");
            bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean backEnabled(){
        return false;
    }
}
