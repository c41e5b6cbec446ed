package nl.daldevio.android.link.home.settings.preventive;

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

/**
 * Hosts a single HomePreventiveFragment. Toolbar navigation and the system back button both go
 * through fragment.backPressed(), which either saves the edits or closes the activity.
 */
public class HomePreventiveActivity extends AppWidePopUpDataActivity {

	private int currentPage = 0;
	private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
	private final String TAG = getClass().getSimpleName();
	public Toolbar toolbar;
	
	/**
	 * Created together with the activity and swapped for the restored instance after recreation,
	 * so it is the one loaded below and the one that receives back presses.
	 */
	HomePreventiveFragment fragment = new HomePreventiveFragment();
	private final Handler handler = new Handler();
	private final Runnable firstPageLoader = new Runnable() {
		@Override
		public void run() {
			loadFirstPageContent();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment_container);

		// If there is a saved currentPage int in the bundle, use that.
		// Otherwise load the first page after a short delay.
		if (savedInstanceState != null) {
			// On restore the page index and the restored fragment are read, so no new fragment
			// transaction is committed here.
			Fragment restored = getFragmentManager().findFragmentById(R.id.content_frame);
			if (restored instanceof HomePreventiveFragment) {
				fragment = (HomePreventiveFragment) restored;
			}
			currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
			Log.v(TAG, "set currentPage variable from savedInstanceState to "
					+ currentPage);	
		} else {
	        // The first page loads 300 ms after onCreate. The Handler posts to the looper of the
	        // thread that created the activity, which is the main thread.
	        handler.postDelayed(firstPageLoader, 300);
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		ToolbarHelper.setTitle(toolbar, R.string.home_settings_preventive_lighting_title);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.backPressed();
            }
        });	
	}

	private void loadFirstPageContent() {
		loadContent(fragment, false, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
			handler.removeCallbacks(firstPageLoader);
			handler.postDelayed(firstPageLoader, 300);
		}
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(firstPageLoader);
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			// The home item finishes directly without calling fragment.backPressed(), so nothing
			// is saved on this path.
			supportFinishAfterTransition();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    /**
     * Load the given Fragment into the content frame.
     *
     * @param f  fragment to load
     * @param addToBackStack add the transaction to the backstack, i.e. if you can go back to the previous
     *                       fragment of just exit with back. If true, pressing back will load the previous
     *                       fragment.
     * @param fadeAnim   should the fragment be loaded with fade animation. Use this if
     *                   the fragment that is being loaded looks a lot different than the current fragment.
     */
    public void loadContent(Fragment f, boolean addToBackStack, boolean fadeAnim) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Determine whether this fragment should be added to the backstack
        // and add it if so.
        if (addToBackStack) {
            transaction.addToBackStack(f.getClass().getName());
        }

        // Use slide animation by default, or fade animation if requested.
        transaction.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);
        // This second call replaces the animations set above: enter and exit fade, while pop enter
        // and pop exit slide.
        if (fadeAnim) {
            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }

        // Replace the content frame with the fragment and commit.
        transaction.replace(R.id.content_frame, f);
        transaction.commit();
    }

	@Override
	public void onBackPressed() {
		// super.onBackPressed() is never called. The fragment either finishes the activity itself
		// or starts a save first.
		fragment.backPressed();
	}
}
