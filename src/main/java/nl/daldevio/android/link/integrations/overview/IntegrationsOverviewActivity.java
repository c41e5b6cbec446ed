/*
 * Hosts the integrations overview as a single fragment in a content frame. After a fresh start it
 * loads the fragment 300 ms later; after a restore it leaves the fragment to the fragment manager.
 * The toolbar navigation, the home item and the back key each close the activity. Destruction
 * caused by a configuration change sends the user to the main screen for the current gateway.
 */
package nl.daldevio.android.link.integrations.overview;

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

public class IntegrationsOverviewActivity extends AppWidePopUpDataActivity {

    public Toolbar toolbar;
    private IntegrationsOverviewFragment integrationsFragment;
    private int currentPage = 0;

    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
    private final String TAG = this.getClass().getSimpleName();

    public IntegrationsOverviewActivity() {
        // This is the one fragment instance for this activity, and it is what loadFirstPageContent
        // puts in the frame.
        integrationsFragment = new IntegrationsOverviewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // On restore, the fragment manager re-adds the fragment committed before. Only the saved
        // page index is read here, and no new transaction is made.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);

        } else {
            Runnable loadPageRunnable = new Runnable() {
                @Override
                public void run() {
                    loadFirstPageContent();
                }
            };
            Handler delayHandler = new Handler();
            // The first page is committed 300 ms later on the main thread, which can fall after
            // the state is saved. loadContent uses commitAllowingStateLoss so that this does not
            // throw.
            delayHandler.postDelayed(loadPageRunnable, 300);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.integrations_header);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadFirstPageContent() {
        loadContent(integrationsFragment, false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        Log.d(TAG, "on Destroy check config : " + isChangingConfigurations());
        // Only a destroy for a configuration change, with a known gateway identifier, redirects. A
        // normal finish does not.
        if (isChangingConfigurations() && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getIdentifier() != null) {
            Log.d(TAG, "go back to main home screen");
            MainActivity.goToLink(this, App.getInstance().getGatewayConnection().getIdentifier());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void loadContent(Fragment fragment, boolean addToBackStack, boolean fadeIn) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }

        // These slide animations stay in force only when fadeIn is false. Otherwise the call below
        // replaces all four: fade in and fade out on enter and exit, and slides when popped.
        transaction.setCustomAnimations(
                R.animator.slide_in_to_right, R.animator.slide_out_to_right,
                R.animator.slide_in_to_left, R.animator.slide_out_to_left);

        if (fadeIn) {
            transaction.setCustomAnimations(
                    R.animator.fade_in, R.animator.fade_out,
                    R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }

        // replace removes any fragment already in the frame, so repeated loads do not stack views.
        transaction.replace(R.id.content_frame, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of popping fragments, so the back key never returns to entries
        // added with addToBackStack.
        finish();
    }
}
