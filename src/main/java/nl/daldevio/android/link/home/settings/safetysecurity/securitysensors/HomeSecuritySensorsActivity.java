package nl.daldevio.android.link.home.settings.safetysecurity.securitysensors;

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

/**
 * Activity that holds the {@link HomeSecuritySensorsFragment} for the security sensors list.
 */
public class HomeSecuritySensorsActivity extends AppWidePopUpDataActivity {

    /**
     * Restored from saved state under SAVESTATE_CURRENTPAGE.
     */
    private int currentPage = 0;

    /** SavedInstanceState parameter */
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";

    /**
     * The single fragment instance that the toolbar arrow and the system back button both delegate
     * to.
     */
    HomeSecuritySensorsFragment fragment = new HomeSecuritySensorsFragment();

    public Toolbar toolbar;

    /** Handler that runs the delayed first load. */
    private Handler handler;

    /** The first load that is still waiting to run, or null. */
    private Runnable loadPageTask;

    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.activity_fragment_container);

        // Only a fresh start schedules the first load. A restored activity skips it.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
            Fragment restored = getFragmentManager().findFragmentById(R.id.content_frame);
            if (restored instanceof HomeSecuritySensorsFragment) {
                fragment = (HomeSecuritySensorsFragment) restored;
            }
        } else {

            // load fragment when no savedInstanceState is available.
            // load it with a short delay.
            loadPageTask =new Runnable() {
                @Override
                public void run() {
                    loadPageTask = null;
                    loadFirstPageContent();
                }
            };
            // The Handler is created on the main thread in onCreate, so the load runs on the main
            // thread about 300 ms later.
            handler = new Handler();
            handler.postDelayed(loadPageTask, 300);
        }

        // Set Toolbar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Set title
        ToolbarHelper.setTitle(toolbar, R.string.home_settings_security_sensors_text);

        // SetBackPressed handler of the toolbar.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes through the fragment, so unsaved edits are checked
                // exactly as with the back button.
                fragment.backPressed();
            }
        });
    }

    /**
     * Load the {@link HomeSecuritySensorsFragment} in the view.
     */
    private void loadFirstPageContent() {

        // Go to the fragment with loadContent
        loadContent(fragment, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null && loadPageTask != null) {
            handler.removeCallbacks(loadPageTask);
            handler.postDelayed(loadPageTask, 300);
        }
    }

    @Override
    protected void onPause() {
        if (handler != null && loadPageTask != null) {
            handler.removeCallbacks(loadPageTask);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");

        Log.d(TAG, "on Destroy check config : " + isChangingConfigurations());
        // When destroyed for a configuration change and a gateway identifier is known, the main
        // screen for that gateway is opened.
        if (isChangingConfigurations() && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getIdentifier() != null) {
            Log.d(TAG, "go back to main home screen");

            MainActivity.goToLink(this, App.getInstance().getGatewayConnection().getIdentifier());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item closes the screen directly, without the unsaved-change check in
                // backPressed.
                supportFinishAfterTransition();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Load a {@link android.app.Fragment} in the View.
     *
     * @param fragment The {@link android.app.Fragment} that needs to be loaded in the view.
     * @param addToBackStack Add the fragment to the backStack of the {@link android.app.FragmentManager} or not.
     * @param fadeIn Let the {@link android.app.Fragment} fade in to the view or not.
     */
    public void loadContent(Fragment fragment, boolean addToBackStack, boolean fadeIn) {

        // Start a transaction to place the fragment in the activity layout
        android.app.FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }

        // Default: slide animations for enter, exit and back-stack pop.
        ft.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);
        if (fadeIn) {
            // This second call replaces all four animations, so fadeIn also changes the pop
            // animations to the slide-to-right pair.
            ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }

        // Replace the content of 'content_frame' with the fragment
        ft.replace(R.id.content_frame, fragment);
        // commit() only schedules the transaction. The fragment is attached on a later main-loop
        // pass.
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back closes the activity only through the fragment's finish.
        fragment.backPressed();
    }
}
