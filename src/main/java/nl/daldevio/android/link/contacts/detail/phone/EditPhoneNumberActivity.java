/*
 * Hosts the phone-number editing fragment in one content frame and hands it the launching intent's
 * extras as arguments. On first creation the fragment is committed 300 ms later through
 * loadContent. After recreation the fragment restored by the framework is kept, so back presses
 * reach the instance on screen. Back presses go to the fragment, which validates the number and
 * sets this activity's result.
 */
package nl.daldevio.android.link.contacts.detail.phone;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpHandshakeActivity;

public class EditPhoneNumberActivity extends AppWidePopUpHandshakeActivity {
    private final String PHONE_NUMBER_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.phoneNumber.currentPage";

    /**
     * Extras of the result intent built by the fragment: a long national number and, only when the
     * country changed, an int country code.
     */
    public static final String PHONE_NUMBER_NATIONAL_RESULT_KEY = "national_number_key";
    public static final String PHONE_NUMBER_COUNTRY_CODE_RESULT_KEY = "country_code_key";

    /**
     * Launch extras the fragment reads for the starting number and its region code.
     */
    public final static String EDIT_PHONE_NUMBER_PARAMETER_KEY = "edit_phone_number_key";
    public final static String EDIT_PHONE_COUNTRY_PARAMETER_KEY = "edit_phone_country_key";

    /**
     * Result code the fragment passes to setResult instead of RESULT_OK.
     */
    public static final int EDIT_PHONE_NUMBER_RESULT = 85174;
    private final String TAG = this.getClass().getSimpleName();

    private int currentPage = 1;

    EditPhoneNumberFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        fragment = new EditPhoneNumberFragment();
        fragment.setArguments(getIntent().getExtras());

        if(savedInstanceState != null) {
            // After recreation the restored fragment and the page counter are read back; content
            // is committed only when no fragment was restored.
            Fragment restored = getFragmentManager().findFragmentById(R.id.content_frame);
            if (restored instanceof EditPhoneNumberFragment) {
                fragment = (EditPhoneNumberFragment) restored;
            }
            currentPage = savedInstanceState.getInt(PHONE_NUMBER_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
        }
        // Checked after the restore branch so that a fragment the framework re-added is not
        // replaced.
        if(getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            final Runnable loadFirstPage = new Runnable() {
                @Override
                public void run() {
                    loadFirstPageContent();
                }
            };
            Handler handler = new Handler();
            handler.postDelayed(loadFirstPage, 300);
        }
    }

    private void loadFirstPageContent() {
        loadContent(fragment, false, true);
    }

    /**
     * Defines how the backpress should be handled
     */
    @Override
    public void onBackPressed() {
        // Not calling super leaves finishing to the fragment, which finishes after a save, on an
        // empty field, or from an error dialog's discard button.
        fragment.onBackPressed();
    }

    /**
     * Defines how the selected menu items should respond
     * @param item the selected menu item
     * @return boolean item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadContent(Fragment fragment, boolean addToBackStack, boolean fade) {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        // With fade, the second call replaces all four animators, so the page fades in and out
        // while back navigation slides.
        transaction.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);
        if (fade) {
            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }
        transaction.replace(R.id.content_frame, fragment);
        // Allowing state loss keeps the delayed first commit from throwing if the activity state
        // was saved before it runs.
        transaction.commitAllowingStateLoss();
    }
}
