/*
 * Hosts the home settings screen as a toolbar above one fragment container. onCreate restores the
 * saved page number and, when the container is empty, schedules HomeSettingsFragment to load after
 * a short delay. loadContent is the only code shown that puts fragments into the container, and it
 * can put them on the back stack so that back returns to the previous one. The toolbar's
 * navigation button and the home menu item both close the activity.
 */
package nl.daldevio.android.link.home.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpActivity;
import nl.daldevio.android.link.ui.ToolbarHelper;

public class HomeSettingsActivity extends AppWidePopUpActivity {

    /**
     * Restored from the saved bundle under SAVESTATE_CURRENTPAGE; getInt yields 0 when the key is
     * absent.
     */
    private int currentPage = 0;
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
    private final String TAG = this.getClass().getSimpleName();

    public Toolbar toolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        // On recreation the fragment manager restores the shown fragment, so the first page is
        // loaded again only when none was shown yet.
        if(savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
            Log.v(TAG,"set currentPage variable from savedInstanceState to " + currentPage);

        }
        if(getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            Runnable loadFirstPageRunnable = new Runnable() {
                @Override
                public void run() {
                    loadFirstPageContent();
                }
            };

            Handler looper = new Handler();
            // The load runs 100 ms later on this thread's looper. loadFirstPageContent passes
            // delay=true, so the first page fades in instead of sliding.
            looper.postDelayed(loadFirstPageRunnable, 100);
        }



        toolbar = (Toolbar)findViewById(R.id.toolbar);

        ToolbarHelper.setTitle(this.toolbar, R.string.home_settings_title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeSettingsActivity.this.finish();
            }
        });
    }


    private void loadFirstPageContent() {
        loadContent(new HomeSettingsFragment(), false, true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the up button; supportFinishAfterTransition lets a return
        // transition play before the activity finishes.
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Replaces whatever fragment is in content_frame. asChild records the transaction on the back
     * stack under the fragment's class name, so back undoes it. delay only picks the fade enter
     * and exit animations.
     */
    public void loadContent(final Fragment fragment, final boolean asChild, final boolean delay) {
        //Launches a fragment, from the perspective of the user the fragment is overlaying the entire app

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if(asChild) {
            transaction.addToBackStack(fragment.getClass().getName());
        }

        transaction.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);

        // Order matters: this call overwrites the slide set above. With delay=true, entry and exit
        // fade, and popping uses the right-slide animations.
        if(delay) {
            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }

        transaction.replace(R.id.content_frame, fragment);
        // This lets the delayed commit go through even after the state has been saved, but the
        // change can then be lost if the activity is rebuilt from that state.
        transaction.commitAllowingStateLoss();

    }

}
