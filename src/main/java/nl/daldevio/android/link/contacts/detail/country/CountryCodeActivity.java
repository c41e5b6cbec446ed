/*
 * Hosts CountryCodeFragment in content_frame as a country picker and passes the intent extras to
 * it as arguments. The first page is loaded through a Handler post with a delay of 300. onResume
 * posts a fresh load whenever the frame is empty, and onPause clears every pending post.
 * COUNTRY_CODE_REGION_SELECTION_TAG serves as argument key, broadcast action and extra key, and
 * COUNTRY_CODE_SELECTION_RESULT is the result code the fragment sets when a selection arrives.
 */
package nl.daldevio.android.link.contacts.detail.country;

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
import nl.daldevio.android.link.ui.ToolbarHelper;

public class CountryCodeActivity extends AppWidePopUpDataActivity {
    public static final String COUNTRY_CODE_REGION_SELECTION_TAG = "country_code_selection_tag";
    public static final int COUNTRY_CODE_SELECTION_RESULT = 567;
    public Toolbar toolbar;
    private final String COUNTRY_CODE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.countryCode.currentPage";
    private final String TAG = this.getClass().getSimpleName();
    private int currentPage = 1;
    private final Handler handler = new Handler();

    public CountryCodeFragment fragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        // On recreation the fragment manager restores the fragment it held; onResume loads one
        // only if none was held.
        if (savedInstanceState != null) {
            // getInt yields 0 when the key is absent. currentPage is only logged here.
            currentPage = savedInstanceState.getInt(COUNTRY_CODE_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
        } else {
            // normal loading
            Runnable fragmentRunnable = new Runnable() {
                public void run() {
                    loadFirstPageContent();
                }
            };
            // The runnable reads the fragment field only when it runs, after onCreate has
            // returned, so the assignment further down is already done by then.
            handler.postDelayed(fragmentRunnable, 300);
        }

        // Show the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout must contain a toolbar view; it is used without a null check.
        ToolbarHelper.setTitle(toolbar, R.string.help_contacts_country_code);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created on every onCreate, including recreation. A restored fragment in the frame stays
        // in place, because onResume loads this new one only into an empty frame.
        fragment = new CountryCodeFragment();
        fragment.setArguments(getIntent().getExtras());
    }

    private void loadFirstPageContent() {
        loadContent(fragment, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first creation the frame is still empty here. So this cancels the runnable posted in
        // onCreate and posts a new one with the same delay of 300.
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            // Passing null removes every pending callback and message on this handler, not just
            // one runnable.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                public void run() {
                    loadFirstPageContent();
                }
            }, 300);
        }
    }

    @Override
    protected void onPause() {
        // Clearing pending posts here keeps a delayed load from committing a fragment transaction
        // while the activity is paused.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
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
     * Replaces the contents of content_frame with the given fragment, with optional back stack
     * entry and a choice of animations. For example, loadFirstPageContent passes false and true,
     * so there is no back stack entry, the enter and exit animations fade, and the pop animations
     * slide.
     */
    public void loadContent(Fragment fragment, boolean addToBackStack, boolean isNewContext) {
        // Create new fragment and transaction

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment,
        // and add the transaction to the back stack if needed
        // We named the backstack based on the fragment name...
        if (addToBackStack) {
            // The back stack entry is named after the fragment's class, so each fragment type has
            // its own entry name.
            ft.addToBackStack(fragment.getClass().getName()); // current page dependent backstack tag name
        }

        ft.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);
        // The second setCustomAnimations call replaces the first one set just above.
        if (isNewContext) {
            ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }
        ft.replace(R.id.content_frame, fragment);

        // Commit the transaction
        ft.commit();
    }
}
