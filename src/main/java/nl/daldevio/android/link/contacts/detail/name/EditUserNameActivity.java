/*
 * Hosts the name editor by filling its content frame with an EditUserNameFragment given the
 * launching intent's extras, and pans the window so the soft keyboard leaves the input visible.
 * The fragment is committed by a runnable created in onCreate, posted in onResume and removed in
 * onPause, so the transaction only runs while the activity is in the foreground. The fragment sets
 * up the toolbar and returns the edited name under EDIT_NAME_KEY with result code
 * EDIT_NAME_RESULT_CODE.
 */
package nl.daldevio.android.link.contacts.detail.name;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpDataActivity;

public class EditUserNameActivity extends AppWidePopUpDataActivity {
    private final String PHONE_NUMBER_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.phoneNumber.currentPage";
    private final String TAG = getClass().getSimpleName();
    EditUserNameFragment fragment;
    /**
     * Replaced from the saved bundle under PHONE_NUMBER_CURRENTPAGE on recreation; getInt gives 0
     * when the key is missing.
     */
    private int currentPage = 1;
    private final Handler handler = new Handler();
    /**
     * Pending first-page load; null once it has run or when a restored fragment is reused. Nothing
     * is posted in onCreate, so only onResume schedules it.
     */
    private Runnable pendingLoad;
    public static final int EDIT_NAME_RESULT_CODE = 67458;
    public static final String EDIT_NAME_KEY = "edit_name_result";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        fragment = new EditUserNameFragment();
        // The extras carry the current name under EDIT_NAME_KEY, which the fragment reads in its
        // onCreate.
        fragment.setArguments(getIntent().getExtras());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // When the activity is recreated, the restored fragment is reused. Otherwise a new one is
        // attached 300 ms after the activity resumes.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(PHONE_NUMBER_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + this.currentPage);
        }
        // A loader is created on a fresh start, and also on recreation when the fragment manager
        // restored nothing into content_frame.
        if (savedInstanceState == null || getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            pendingLoad = new Runnable() {
                @Override
                public void run() {
                    // Cleared before loading so later resumes do not post it again and commit a
                    // second replace.
                    pendingLoad = null;
                    loadFirstPageContent();
                }
            };
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingLoad != null) {
            // onPause removes the runnable each time, so every resume leaves exactly one copy
            // queued.
            handler.postDelayed(pendingLoad, 300);
        }
    }

    @Override
    protected void onPause() {
        if (pendingLoad != null) {
            // Removing it here keeps the commit from running once the activity is paused and its
            // state may be saved.
            handler.removeCallbacks(pendingLoad);
        }
        super.onPause();
    }

    private void loadFirstPageContent() {
        // Committed without a back stack entry, with the fade animations.
        loadContent(fragment, false, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Replaces the content of content_frame with the given fragment; animations true also adds the
     * change to the back stack under the fragment's class name.
     */
    public void loadContent(Fragment fragment, boolean animations, boolean adjacentPage) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(animations){
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
        }
        fragmentTransaction.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);
        if (adjacentPage) {
            // Replaces the slide animations set just above, so they only apply when adjacentPage
            // is false.
            fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
    }
}
