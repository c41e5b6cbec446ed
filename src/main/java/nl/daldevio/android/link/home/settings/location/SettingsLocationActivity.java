package nl.daldevio.android.link.home.settings.location;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpDataActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.ui.ToolbarHelper;

/**
 * Activity for selecting the Link location
 */
public class SettingsLocationActivity extends AppWidePopUpDataActivity {

    private final String TAG = getClass().getSimpleName();

    /**
     * Key used to save and restore the current page that we are viewing
     */
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
    public static final String SHOULD_LOG_OUT_ON_BACK = "should_logout";
    /**
     * The ToolBar for the left/right action buttons
     */
    public Toolbar toolbar;
    /**
     * Keeps current page state, restored from the saved instance state
     */
    private int currentPage = 0;
    /**
     * True when user navigated to this activity from main activity
     */
    public boolean fromMainActivity;

    /**
     * Standard create method, reflects to (almost) all activities
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_account);

        // A missing extra reads as false.
        fromMainActivity = getIntent().getBooleanExtra(SHOULD_LOG_OUT_ON_BACK, false);

        /**
         * Restore currentPage variable from backup
         */
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
        }
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {

            // Only while no fragment shows. After recreation the fragment manager restores the
            // previous fragment, so it is not loaded a second time. The load runs 300 ms after onCreate,
            // or on the next resume when the state was already saved by then.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (stateSaved) firstPageDeferred = true;
                    else loadFirstPageContent();
                }
            };
            Handler handler = new Handler();
            handler.postDelayed(runnable, 300);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.settings_location_selection_title);
        toolbar.setNavigationOnClickListener(backListener);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Leaves the screen when there is no gateway connection or it has no account. The same
        // check runs again in onResume.
        if (App.getInstance().getGatewayConnection() == null || !(App.getInstance().getGatewayConnection().haveAccount())) finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (verifyDialog != null) verifyDialog.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (App.getInstance().getGatewayConnection() == null || !(App.getInstance().getGatewayConnection().haveAccount())) finish();

        stateSaved = false;
        if (firstPageDeferred) {
            firstPageDeferred = false;
            loadFirstPageContent();
        }
    }

    private MaterialDialog verifyDialog;

    private boolean stateSaved;

    private boolean firstPageDeferred;

    /**
     * Loads the start page of the Content Frame
     */
    private void loadFirstPageContent() {
        fragment = new SettingsLocationSelectFragment();
        loadContent(fragment, false, true);
    }

    private SettingsLocationSelectFragment fragment;

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back finishes the activity here only while no fragment is loaded; otherwise
            // saveSettings finishes it itself when nothing changed or once the save succeeds.
            Fragment current = getFragmentManager().findFragmentById(R.id.content_frame);
            if (current instanceof SettingsLocationSelectFragment) {
                ((SettingsLocationSelectFragment) current).saveSettings();
            } else {
                finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The hardware back button takes the same save path as the toolbar arrow.
        backListener.onClick(toolbar);
    }

    /**
     * Controlling action for all toolBar buttons
     *
     * @param item selected MenuItem
     * @return if something has been selected, the event will be intercepted. If false, event will be forwarded to default handler
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The home menu item finishes directly, without saving.
                supportFinishAfterTransition();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The Content Frame has its own content. This method will load the requested Fragment into the ContentFrame
     *
     * @param fragment   the fragment to be loaded
     * @param backstack  determines if this action can be undone by pressing the back button
     * @param fadeAnimal use the fading animation instead of the default sliding animation
     */
    public void loadContent(Fragment fragment, boolean backstack, boolean fadeAnimal) {
        FragmentTransaction fragmentTransaction;
        fragmentTransaction = getFragmentManager().beginTransaction();
        if (backstack) {
            // The back stack entry is named after the fragment class.
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
        }
        fragmentTransaction.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);
        // The second call replaces all four animations. With the fade, pop animations become
        // slide_in_to_right and slide_out_to_right.
        if (fadeAnimal)
            fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        fragmentTransaction.replace(R.id.content_frame, fragment);

        // A load that arrives while the activity is finishing (for example the delayed first page)
        // is not committed.
        if (this != null && !this.isFinishing()) {
            fragmentTransaction.commit();
        }

    }

}
