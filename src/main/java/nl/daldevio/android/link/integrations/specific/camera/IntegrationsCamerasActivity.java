/*
 * Hosts the camera integration screens in one fragment container. onCreate sets the layout and
 * toolbar and, if content_frame is empty, posts a delayed runnable. That runnable loads
 * IntegrationsCamerasManageFragment when the launching intent has an "integration_control" extra,
 * and IntegrationsCamerasConnectFragment otherwise, both through loadContent with fading and no
 * back-stack entry. onDestroy clears the pending post and, on a configuration change with a known
 * gateway identifier, calls MainActivity.goToLink. Back, toolbar navigation and the home menu item
 * all close the activity.
 */
package nl.daldevio.android.link.integrations.specific.camera;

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
import nl.daldevio.android.link.activity.AppWidePopUpDataActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.ui.ToolbarHelper;

/**
 * Activity responsible for connecting and managing (control) cameras.
 */
public class IntegrationsCamerasActivity extends AppWidePopUpDataActivity {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Bundle key under which currentPage is read back when the activity is recreated.
     */
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
    private int currentPage = 0; //default the first page to load

    public Toolbar toolbar;

    /**
     * Holds the delayed first-page runnable until it runs or onDestroy clears it.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        // Retrieve current page state
        if (savedInstanceState != null) {
            // Get the saved key state when the activity is recreated.
            currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to "+currentPage);
        }
        // Only an empty content_frame triggers a load, whether this is a first launch or a
        // recreation.
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            // Load the control page or the first page after a short delay
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // Only the extra's presence matters, not its value; an intent without it falls
                    // through to the connect page.
                    if (getIntent() != null && getIntent().hasExtra("integration_control")) {
                        loadControlPageContent();
                    } else {
                        loadFirstPageContent();
                    }
                }
            };

            // Runs only when no fragment was restored; otherwise the FragmentManager restores the shown
            // fragment itself. The delay means the commit can happen after state was saved, hence
            // commitAllowingStateLoss below.
            handler.postDelayed(run, 300);
        }

        // Initialize toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.integrations_camera_settings_header);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback and message cancels the page load if it has not run yet.
        handler.removeCallbacksAndMessages(null);

        Log.d(TAG, "onDestroy");
        Log.d(TAG, "on Destroy check config : " + isChangingConfigurations());
        // goToLink runs only when the activity is being recreated and the gateway connection has a
        // non-null identifier.
        if(isChangingConfigurations() && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getIdentifier() != null){
            Log.d(TAG, "go back to main home screen");
            MainActivity.goToLink(this,App.getInstance().getGatewayConnection().getIdentifier());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item closes the activity and plays any shared-element return
                // transition.
                supportFinishAfterTransition();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so any back-stack entries added through loadContent are not popped
        // one by one.
        this.finish();
    }

    /**
     * Load first fragment in the stack
     */
    private void loadFirstPageContent() {
        Fragment fragment = new IntegrationsCamerasConnectFragment();
        loadContent(fragment, false, true);
    }

    /**
     * Replace the content fragment, optionally adding it to the back stack.
     */
    public void loadContent(Fragment fragment, boolean addToBackStack, boolean fadeOut) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (addToBackStack) {
            // The fragment's class name becomes the back-stack entry name.
            ft.addToBackStack(fragment.getClass().getName());
        }
        // With fadeOut true, the next call replaces these animations: enter and exit fade, while
        // pop animations stay slides.
        ft.setCustomAnimations(R.animator.slide_in_to_left, R.animator.slide_out_to_left, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        if (fadeOut) {
            ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }
        ft.replace(R.id.content_frame, fragment);
        // If state has already been saved, this transaction may be missing after the activity is
        // restored.
        ft.commitAllowingStateLoss();
    }

    /* ************************************************
	 * Getter
	 **************************************************/

    public Toolbar getToolbar() {
        // Stays null until onCreate has run findViewById.
        return toolbar;
    }

    /**
     * Load control page.
     */
    private void loadControlPageContent() {
        // Like the first page, it replaces content_frame with a fade and no back-stack entry, so
        // back closes the activity.
        Fragment fragment = new IntegrationsCamerasManageFragment();
        loadContent(fragment, false, true);
    }

}
