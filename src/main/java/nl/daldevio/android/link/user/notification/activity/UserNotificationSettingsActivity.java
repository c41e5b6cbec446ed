/*
 * Hosts the notification settings page in a single content frame. On a fresh start, and on any
 * resume that finds the frame empty, it schedules UserNotificationSettingsFragment to load with a
 * fade 300 ms later. Pausing cancels a pending load. loadContent replaces the frame's fragment,
 * with an optional back-stack entry.
 */
package nl.daldevio.android.link.user.notification.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpActivity;
import nl.daldevio.android.link.user.notification.fragment.UserNotificationSettingsFragment;

public class UserNotificationSettingsActivity extends AppWidePopUpActivity {

    public Toolbar toolbar;

    private int currentPage = 0;

    /**
     * Saved-state key for currentPage; getInt yields 0 when the key is absent.
     */
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";

    private final String TAG = this.getClass().getSimpleName(); //Log

    /**
     * The Handler binds to the thread that constructs the activity, so the delayed load runs on
     * the UI thread.
     */
    private final Handler transitionHandler = new Handler();

    //Make sure the new page fades into the activity
    private final Runnable transitionRunnable = new Runnable() {
        @Override public void run() {
            loadFirstPageContent();
        }
    };

    public UserNotificationSettingsActivity() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to "+currentPage);
        } else {
            // After a restore the fragment manager brings back the previous fragment, so no load
            // is scheduled; onResume still covers a frame that is empty.
            transitionHandler.postDelayed(transitionRunnable, 300);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            // Removing before posting keeps exactly one load queued: on a fresh start onCreate
            // posts, onResume still finds the frame empty, and the load is re-posted 300 ms after
            // resume instead of running twice.
            transitionHandler.removeCallbacks(transitionRunnable);
            transitionHandler.postDelayed(transitionRunnable, 300);
        }
    }

    @Override
    protected void onPause() {
        // Cancelling here stops a fragment commit from running while the activity is paused.
        transitionHandler.removeCallbacks(transitionRunnable);
        super.onPause();
    }

    private void loadFirstPageContent() {

        UserNotificationSettingsFragment notificationSettingsFragment = new UserNotificationSettingsFragment();

        loadContent(notificationSettingsFragment, false, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

        return true;
    }

    public void loadContent(Fragment fragment, boolean addBackToBackStack, boolean fadeTransition) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (addBackToBackStack) { fragmentTransaction.addToBackStack(fragment.getClass().getName()); }
        // The slide animations are the default; when fadeTransition is set, the later call
        // overrides them, fading entry and exit while pops still slide.
        fragmentTransaction.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);

        if (fadeTransition) {
            fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }

        fragmentTransaction.replace(R.id.content_frame, fragment);
        // This commit does not throw if state was already saved, but the change may then be lost
        // if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
