/*
 * Hosts the user-management screens in a single content frame and handles back navigation between
 * them. A fresh launch schedules the first page, a UserManagementFragment created in the
 * constructor, 300 ms later on a Handler. A pending flag lets onPause cancel that post and
 * onResume restart it. loadContent swaps fragments in with slide or fade animations, and back()
 * pops the back stack or finishes the activity. The edit fragment stores a renamed user's name in
 * newUserName, and the activity returns to the main link screen when it is destroyed for a
 * configuration change.
 */
package nl.daldevio.android.link.home.settings.usermanagement.overview;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpDataActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.ui.ToolbarHelper;

public class UserManagementActivity extends AppWidePopUpDataActivity {

    public Toolbar toolbar;
    /**
     * Restored from the saved-state bundle under SAVESTATE_CURRENTPAGE when the activity is
     * recreated; otherwise it stays 0.
     */
    private int currentPage = 0;

    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Written by UserManagementEditFragment after a rename succeeds, and read through
     * getNewUserName.
     */
    public String newUserName;

    private UserManagementFragment userFragment;

    private Handler handler;
    private Runnable loadFirstPageRunnable;
    /**
     * True only between the fresh-create post and the runnable's run; handler and
     * loadFirstPageRunnable are created only in that branch, so the lifecycle methods touch them
     * only while this is true.
     */
    private boolean firstPagePending = false;

    public UserManagementActivity() {
        super();
        userFragment = new UserManagementFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // Only a fresh start schedules the first page; a recreated activity reads back currentPage
        // instead.
        if(savedInstanceState != null){
            currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
        }
        else{
            loadFirstPageRunnable = new Runnable() {
                @Override
                public void run() {
                    firstPagePending = false;
                    loadFirstPageContent();
                }
            };

            handler = new Handler();
            firstPagePending = true;
            handler.postDelayed(loadFirstPageRunnable, 300);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.home_settings_users_text);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also follows onCreate on first launch, so the initial post is removed and the
        // 300 ms wait restarts from resume, keeping the fragment commit inside the resumed state.
        if (firstPagePending) {
            handler.removeCallbacks(loadFirstPageRunnable);
            handler.postDelayed(loadFirstPageRunnable, 300);
        }
    }

    @Override
    public void onPause() {
        // Cancels the pending load so no fragment transaction runs while paused; onResume posts it
        // again because the flag is still true.
        if (firstPagePending) {
            handler.removeCallbacks(loadFirstPageRunnable);
        }
        super.onPause();
    }

    private void loadFirstPageContent() {
        loadContent(userFragment, false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        Log.d(TAG, "on Destroy check config : " + isChangingConfigurations());
        // on a configuration change, go back to the main home screen of the link
        if (isChangingConfigurations() && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getIdentifier() != null) {
            Log.d(TAG, "go back to main home screen");
            // Runs only when the gateway connection and its identifier are both non-null;
            // otherwise the activity is destroyed without redirect.
            MainActivity.goToLink(this, App.getInstance().getGatewayConnection().getIdentifier());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home menu item finishes with a transition, whereas the toolbar navigation click goes
        // through back() and may only pop a fragment.
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces whatever is in content_frame; with addToBackstack the entry is named after the
     * fragment's class, so back() can pop it later.
     */
    public void loadContent(Fragment fragment, boolean addToBackstack, boolean fade) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (addToBackstack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }

        transaction.setCustomAnimations(R.animator.slide_in_to_left, R.animator.slide_out_to_left,
                R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        // Only enter and exit switch to fades; pop animations stay
        // slide_in_to_right/slide_out_to_right, e.g. loadFirstPageContent fades the list in but a
        // later pop still slides.
        if (fade) {
            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out,
                    R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }

        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Used by both the hardware back key and the toolbar navigation icon: with one or more
     * back-stack entries it queues a pop, and with zero it closes the activity.
     */
    public void back() {
        int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        Log.d(TAG, "back pressed, fragments " + backStackEntryCount);

        if (backStackEntryCount > 0) {
            getFragmentManager().popBackStack();
            // The lookup in removeCurrentFragment happens before the queued pop executes, so it
            // targets the fragment showing at the time of the back press.
            removeCurrentFragment();
        } else {
            this.finish();
        }
    }

    /**
     * Returns the fragment in content_frame, or null when the frame is empty.
     */
    private Fragment getCurrentVisibleFragment() {
        return getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Commits even when no fragment is found, in which case the transaction is empty.
     */
    public void removeCurrentFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment fragment = getFragmentManager().findFragmentById(R.id.content_frame);

        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.commit();
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    public String getNewUserName() {
        return newUserName;
    }

    public void setNewUserName(String newUserName) {
        this.newUserName = newUserName;
    }
}
