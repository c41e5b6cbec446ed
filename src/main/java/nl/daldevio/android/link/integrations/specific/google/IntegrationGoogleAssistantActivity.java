/*
 * Hosts the Google Assistant integration screen, which is a toolbar over one content frame where
 * fragments are swapped in. On a fresh start, onCreate posts a delayed task that loads the connect
 * fragment through loadContent. onDestroy cancels that task so it cannot fire after the activity
 * is gone. loadContent is the one place fragments enter the frame, and each call chooses its
 * animations and back stack use. Back, the toolbar arrow and the home menu item all close the
 * activity instead of stepping back through fragments.
 */
package nl.daldevio.android.link.integrations.specific.google;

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

public class IntegrationGoogleAssistantActivity extends AppWidePopUpDataActivity {

    private int currentPage = 0;
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";

    public Toolbar toolbar;

    private final String TAG = getClass().getSimpleName();

    /**
     * Only created when the first page is scheduled. It stays null after a recreation that
     * restored a fragment, which is why onDestroy checks it.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // After recreation the fragment manager restores the shown fragment itself, so the first
        // page is only added when no fragment was restored. Adding it again would put a second copy on top.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
        }
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            Runnable runnable = new Runnable() {
                public void run() {
                    loadFirstPageContent();
                }
            };
            handler = new Handler();
            // The first page appears 300 ms after creation instead of inside onCreate itself.
            handler.postDelayed(runnable, 300);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.integrations_google_assistant_label);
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
        if (handler != null) {
            // Drops the pending first-page task if the activity is destroyed within the 300 ms
            // delay, so no transaction is started on a dead activity.
            handler.removeCallbacksAndMessages(null);
        }
        Log.d(TAG, "onDestroy");

        Log.d(TAG, "on Destroy check config : " + isChangingConfigurations());
        // During a configuration change with a known gateway identifier, MainActivity.goToLink is
        // called with that identifier while the old instance is torn down. Without a connection or
        // identifier nothing more happens.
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
            // Consumes the home item by closing the activity, letting a shared-element return
            // transition run first if one is set.
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so fragments added with addToBackStack are never popped
        // one by one. Back always closes the whole screen.
        finish();
    }

    private void loadFirstPageContent() {
        loadContent(new IntegrationGoogleAssistantConnectFragment(), false, true);
    }

    /**
     * Replaces whatever is in the content frame with the given fragment. With addToBackStack the
     * transaction is recorded under the fragment's class name. With fadeInOut the enter and exit
     * animations become fades, while the pop animations stay slides.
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

        // This second setCustomAnimations call overrides the first. For example, fadeInOut true
        // gives enter fade_in, exit fade_out, pop enter slide_in_to_right and pop exit
        // slide_out_to_right.
        if (fadeInOut) {
            transaction.setCustomAnimations(R.animator.fade_in,
                    R.animator.fade_out,
                    R.animator.slide_in_to_right,
                    R.animator.slide_out_to_right);
        }

        transaction.replace(R.id.content_frame, fragment);
        // Permits committing after the state was saved, as can happen when the delayed first-page
        // task fires while the activity is stopping. Such a change may be lost when the activity
        // is restored.
        transaction.commitAllowingStateLoss();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

}
