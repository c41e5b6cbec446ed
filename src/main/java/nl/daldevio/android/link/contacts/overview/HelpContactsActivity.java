/*
 * Hosts a single HelpContactsFragment in the content frame and forwards back presses to it. On a
 * fresh start, onCreate prepares a one-shot runnable. onResume posts it with a 300 ms delay, and
 * onPause cancels it, so the fragment is placed in the frame at most once. After a configuration
 * change, the fragment that the fragment manager re-attached is reused, so no second transaction
 * is made. The saved state records whether that fragment holds an unsaved inform-delay choice.
 */
package nl.daldevio.android.link.contacts.overview;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpDataActivity;

public class HelpContactsActivity extends AppWidePopUpDataActivity {

    /**
     * Key under which onSaveInstanceState stores the fragment's shouldSaveDelay result.
     */
    final String SAVE = "SAVE";

    /**
     * Holds the flag stored under SAVE, read back in onRestoreInstanceState.
     */
    boolean mBoolean;

    public Toolbar toolbar;
    /**
     * Read from the saved state in onCreate; Bundle.getInt yields 0 when the key is absent.
     */
    private int currentPage = 1;
    private final String SAVE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.save.currentPage";
    private final String TAG = getClass().getSimpleName();

    /**
     * Replaced in onCreate by the fragment the fragment manager restored, so onSaveInstanceState
     * and onBackPressed talk to the instance that is actually on screen.
     */
    HelpContactsFragment fragment=new HelpContactsFragment();

    private final Handler handler = new Handler();
    /**
     * Non-null only while the first fragment transaction is still pending; the runnable clears it
     * when it runs, so later resumes post nothing.
     */
    private Runnable firstPageAction;

    //=========================================================================
    // LIFECYCLE
    //=========================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // When restoring, no new transaction is made if the fragment manager re-attaches the
        // previously committed fragment.
        if(savedInstanceState!=null){
            currentPage = savedInstanceState.getInt(SAVE_CURRENTPAGE);
            Log.v(TAG,"set currentPage variable from savedInstanceState to "+currentPage);
            Fragment restored = getFragmentManager().findFragmentById(R.id.content_frame);
            if (restored instanceof HelpContactsFragment) {
                fragment = (HelpContactsFragment) restored;
            }

        }
        // Covers both a fresh start and a restore in which nothing was re-attached; if the
        // fragment is already added, firstPageAction stays null and no transaction follows.
        if (!fragment.isAdded()) {
            firstPageAction = new Runnable() {
                @Override
                public void run() {
                    // Cleared before loading so that a later onResume cannot replace the fragment
                    // a second time.
                    firstPageAction = null;
                    loadFirstPageContent();
                }
            };

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first page is loaded 300 ms after the screen resumes. The Handler is bound to the main
        // looper, so loadContent runs on the UI thread.
        if (firstPageAction != null) {
            handler.postDelayed(firstPageAction, 300);
        }
    }

    @Override
    public void onPause() {
        // If the screen pauses inside the 300 ms window, the post is cancelled but the runnable is
        // kept, so the next onResume schedules it again and no transaction is committed while
        // paused.
        if (firstPageAction != null) {
            handler.removeCallbacks(firstPageAction);
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // True when the user picked a delay different from the stored one.
        outState.putBoolean(SAVE, fragment.shouldSaveDelay());

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mBoolean = savedInstanceState.getBoolean(SAVE);

    }



    //=========================================================================
    // CODE
    //=========================================================================

    private void loadFirstPageContent() {
        // No back stack entry, so the fragment cannot be popped out of the frame; the fade
        // animation is used for the first appearance.
        loadContent(fragment, false, true);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();
        // The toolbar's up/home item closes the activity, with any shared-element exit transition.
        if(id == android.R.id.home) {

            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /** * @param addToBackStack * If we want to add this fragment to the back stack, true else false */
    public void loadContent(final Fragment fragment, final boolean addToBackStack, boolean fade) {
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // First add to backstack if required
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        // Later setCustomAnimations calls on the same transaction overwrite these values, so with
        // fade the enter/exit animations fade while the pop animations slide.
        transaction.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);
        if (fade) {
            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }
        // Then replace the fragment
        transaction.replace(R.id.content_frame, fragment);
        // Commit
        transaction.commit();

    }

    @Override
    public void onBackPressed() {
        // super is not called; the fragment either starts saving a changed delay (and finishes the
        // activity on success) or finishes the activity directly.
        fragment.onBackPressed();


    }
}
