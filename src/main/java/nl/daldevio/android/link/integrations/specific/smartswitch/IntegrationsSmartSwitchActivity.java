/*
 * Hosts the smart switch integration screen, a toolbar over one content frame that shows either
 * the connect fragment or the manage fragment. onCreate posts a delayed task that picks the page
 * from the launching intent and loads it through loadContent. The integration_control extra
 * chooses the manage page. The connect fragment later calls loadContent itself to move on to the
 * manage page, and onDestroy cancels any pending task. Back, the toolbar arrow and the home menu
 * item all close the activity.
 */
package nl.daldevio.android.link.integrations.specific.smartswitch;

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

public class IntegrationsSmartSwitchActivity extends AppWidePopUpDataActivity {

    private int currentPage = 0;
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";

    public Toolbar toolbar;

    private final String TAG = getClass().getSimpleName();

    /**
     * Created together with the activity and used only for the delayed first-page task, which
     * onDestroy clears.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // After recreation the fragment manager restores the shown fragment, so a page is only
        // added on a fresh start or when no fragment was restored.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);

        }
        if (savedInstanceState == null || getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            Runnable runnable = new Runnable() {
                public void run() {
                    // The extra only has to be present; its value is never read. With no intent or
                    // no extra, the connect page is shown.
                    if (getIntent() != null && getIntent().hasExtra("integration_control")) {
                        loadControlPageContent();
                    } else {
                        loadFirstPageContent();
                    }
                }
            };
            // The chosen page appears 300 ms after creation instead of inside onCreate.
            handler.postDelayed(runnable, 300);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.integrations_smart_switch_settings_header);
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
        // Drops the pending page task if the activity is destroyed within the 300 ms delay, so no
        // transaction is started on a dead activity.
        handler.removeCallbacksAndMessages(null);
        Log.d(TAG, "onDestroy");

        Log.d(TAG, "on Destroy check config : " + isChangingConfigurations());
        // During a configuration change with a known gateway identifier, MainActivity.goToLink is
        // called with that identifier. Without a connection or identifier nothing more happens.
        if (isChangingConfigurations() && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getIdentifier() != null) {
            Log.d(TAG, "go back to main home screen");
            MainActivity.goToLink(this, App.getInstance().getGatewayConnection().getIdentifier());
            return;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            // Consumes the home item by closing the activity after any shared-element return
            // transition.
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so back never pops fragment transactions. This also
        // serves the connect fragment's Back dialog button, which calls this method.
        finish();
    }

    private void loadFirstPageContent() {
        loadContent(new IntegrationsSmartSwitchConnectFragment(), false, true);
    }

    /**
     * Replaces the content frame's fragment. This is called both from the delayed start task and
     * from the connect fragment when it hands over to the manage page. With addToBackStack the
     * transaction is recorded under the fragment's class name.
     */
    public void loadContent(Fragment fragment, boolean addToBackStack, boolean fadeInOut) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }

        transaction.setCustomAnimations(R.animator.slide_in_to_left,
                R.animator.slide_out_to_left,
                R.animator.slide_in_to_right,
                R.animator.slide_out_to_right);

        // Overrides the slide enter and exit animations with fades, keeping the slide pop
        // animations. The connect fragment passes false here, so its hand-over slides in.
        if (fadeInOut) {
            transaction.setCustomAnimations(R.animator.fade_in,
                    R.animator.fade_out,
                    R.animator.slide_in_to_right,
                    R.animator.slide_out_to_right);
        }

        transaction.replace(R.id.content_frame, fragment);
        // Permits committing after state was saved, for example when the delayed task or a network
        // callback runs while stopping. Such a change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }


    /**
     * Opens straight on the manage page, with the same fade-in the connect page gets.
     */
    private void loadControlPageContent() {
        loadContent(new IntegrationsSmartSwitchManageFragment(), false, true);
    }

}
