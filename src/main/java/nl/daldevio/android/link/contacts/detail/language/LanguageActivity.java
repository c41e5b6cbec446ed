/*
 * Hosts the language picker by filling its content frame with a LanguageFragment that gets the
 * launching intent's extras, and by giving the toolbar a title and a navigation click that
 * finishes the activity. On a fresh start the fragment is attached by a delayed runnable that
 * onResume reschedules and onPause cancels, so the fragment transaction is only committed while
 * the activity is in the foreground. The fragment sends the chosen language back under
 * LANGUAGE_SELECT_KEY with result code LANGUAGE_SELECT_RESULT.
 */
package nl.daldevio.android.link.contacts.detail.language;

import android.app.Fragment;
import android.app.FragmentManager;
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

public class LanguageActivity extends AppWidePopUpDataActivity{
    /**
     * Bundle key under which currentPage is read back when the activity is recreated.
     */
    private final String LANGUAGE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.language.currentPage";
    private final String TAG = getClass().getSimpleName();
    public static final String LANGUAGE_SELECT_KEY = "language";
    public static final int LANGUAGE_SELECT_RESULT = 4324;
    public LanguageFragment fragment;
    public Toolbar toolbar;
    /**
     * Starts at 1 and is replaced by the saved value on recreation; getInt gives 0 when the key is
     * missing from the bundle.
     */
    private int currentPage = 1;
    private final Handler handler = new Handler();
    /**
     * Non-null only while the first-page load is pending; the runnable clears it before loading,
     * so onResume and onPause stop touching the handler once the fragment is attached.
     */
    private Runnable firstPageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        fragment = new LanguageFragment();
        // The extras carry the preselected language under LANGUAGE_SELECT_KEY, which the
        // fragment's setArguments reads.
        fragment.setArguments(getIntent().getExtras());
        // When the activity is recreated, the fragment manager restores the fragment already in
        // the container; a new fragment is attached only when none was restored.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(LANGUAGE_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + this.currentPage);
            if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
                loadFirstPageContent();
            }
        } else {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    firstPageLoader = null;
                    loadFirstPageContent();
                }
            };
        // The first page is attached 300 ms after the activity resumes, so the container stays
        // empty until then.
        firstPageLoader = r;
        handler.postDelayed(r, 300);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.help_contacts_language);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result itself, so the caller gets RESULT_CANCELED
                // unless the fragment already set one.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstPageLoader != null) {
            // The runnable is already queued from onCreate, so it is removed before reposting;
            // posting it twice would run the load twice and replace the fragment a second time.
            handler.removeCallbacks(firstPageLoader);
            handler.postDelayed(firstPageLoader, 300);
        }
    }

    @Override
    protected void onPause() {
        if (firstPageLoader != null) {
            // Cancelling here stops the transaction from being committed after the activity is
            // paused, when its state may already be saved and commit would throw
            // IllegalStateException.
            handler.removeCallbacks(firstPageLoader);
        }
        super.onPause();
    }

    private void loadFirstPageContent() {
        // No back stack entry, and the adjacent-page animations, so the first page fades in.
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
     * Replaces whatever is in content_frame with the given fragment; with animations true the
     * change is added to the back stack under the fragment's class name, so Back brings the
     * previous page back.
     */
    public void loadContent(Fragment fragment, boolean animations, boolean adjacentPage) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(animations){
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
        }
        fragmentTransaction.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);
        if (adjacentPage) {
            // This call replaces the slide animations set above, so the slide enter and exit are
            // only used when adjacentPage is false.
            fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }
        fragmentTransaction.replace(R.id.content_frame, fragment);
        // commit is asynchronous, so the fragment is attached on a later pass of the main loop,
        // not before this method returns.
        fragmentTransaction.commit();
    }
}
