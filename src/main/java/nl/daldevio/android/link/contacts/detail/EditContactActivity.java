package nl.daldevio.android.link.contacts.detail;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpDataActivity;

public class EditContactActivity extends AppWidePopUpDataActivity {

    private final String CREDENTIAL_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.credential.currentPage";
    private final String TAG = this.getClass().getSimpleName();
    private int currentPage = 1;
    private final Handler handler = new Handler();
    private Runnable fragmentRunnable;
    /**
     * One fragment instance per activity instance. The intent extras are attached to it in
     * onCreate.
     */
    private EditContactFragment fragment = new EditContactFragment();

    public static String NEW_CONTACT_MAIN_OCCUPANT_KEY = "main_occupant_key";
    public static String EDIT_CONTACT_ID_KEY = "edit_contact_id_key";
    public static String USED_TELEPHONE_NUMBERS_KEY = "used_telephone_numbers_key";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        // The extras are passed through unchanged, with keys such as those declared below.
        fragment.setArguments(getIntent().getExtras());

        // On recreation the fragment restored by the fragment manager is used; the first page is
        // loaded only if none was restored. getInt yields 0 when the key is absent.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(CREDENTIAL_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
            Fragment restored = getFragmentManager().findFragmentById(R.id.content_frame);
            if (restored instanceof EditContactFragment) {
                fragment = (EditContactFragment) restored;
            } else if (restored == null) {
                loadFirstPageContent();
            }
        } else {
            // normal loading
            fragmentRunnable = new Runnable() {
                public void run() {
                    fragmentRunnable = null;
                    loadFirstPageContent();
                }
            };
            // The first page is loaded 300 ms after creation, on the main thread.
            handler.postDelayed(fragmentRunnable, 300);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (fragmentRunnable != null) {
            handler.removeCallbacks(fragmentRunnable);
            handler.postDelayed(fragmentRunnable, 300);
        }
    }

    @Override
    protected void onStop() {
        if (fragmentRunnable != null) {
            handler.removeCallbacks(fragmentRunnable);
        }
        super.onStop();
    }

    /**
     * Back presses go only to the fragment. Without a call to super, the activity does not finish
     * by itself.
     */
    @Override
    public void onBackPressed() {
        // add the possibility to let the current fragment handle a backpressed action.
        fragment.onBackPressed();
    }

    private void loadFirstPageContent() {
        loadContent(fragment, false, true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // For adding listeners to Toolbar items
        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Replaces whatever fills content_frame. Only addToBackStack makes the change reversible with
     * back.
     */
    public void loadContent(Fragment fragment, boolean addToBackStack, boolean isNewContext) {
        // Create new fragment and transaction

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment,
        // and add the transaction to the back stack if needed
        // We named the backstack based on the fragment name...
        if (addToBackStack) {
            // The back stack entry is named after the fragment class, so it can be popped by that
            // name.
            ft.addToBackStack(fragment.getClass().getName()); // current page dependent backstack tag name
        }

        // When isNewContext is true, the second call overrides these. The result fades on enter
        // and exit and slides on pop.
        ft.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);
        if (isNewContext) {
            ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }
        ft.replace(R.id.content_frame, fragment);

        // Commit the transaction
        ft.commit();
    }
}
