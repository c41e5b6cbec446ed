package nl.daldevio.android.link.home.settings.properties;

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

public class HomeSettingsPropertiesActivity extends AppWidePopUpDataActivity {

	private int currentPage = 0;
	private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
	private final String TAG = this.getClass().getSimpleName();

	// Toolbar
	public Toolbar toolbar;

	// Fragment
	public HomeSettingsPropertiesFragment fragment;

	// Lifecycle methods
	// ----------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_fragment_container);

		// On recreation no new fragment is loaded while one is restored, and currentPage falls
		// back to 0 if the key is absent.
		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
			Fragment restored = getFragmentManager().findFragmentById(R.id.content_frame);
			if (restored instanceof HomeSettingsPropertiesFragment) {
				fragment = (HomeSettingsPropertiesFragment) restored;
			}
			Log.v(TAG, "set currentPage variable from savedInstanceState to "
					+ currentPage);
		}
		if (fragment == null) {
			// Load fragment with small delay, for smooth transition
			Runnable loadPageTask = new Runnable() {
				@Override
				public void run() {
					loadFirstPageContent();
				}
			};
			// For 300 ms no fragment exists, so back or navigation presses in that window finish
			// the activity directly.
			new Handler().postDelayed(loadPageTask, 300L);
		}

		// Make toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		ToolbarHelper.setTitle(toolbar, R.string.home_settings_properties_title);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (fragment != null) {
					fragment.saveSettings();
				} else {
					finish();
				}
			}
		});

	}

	/**
	 * Loads the first fragment used
	 */
	private void loadFirstPageContent() {
		fragment = new HomeSettingsPropertiesFragment();
		// The first page is not added to the back stack, so back never reveals an empty container.
		loadContent(fragment, false, true);
	}

	/**
	 * Handle the backpressed action
	 */
	@Override
	public void onBackPressed() {
		// finish() is called here only while no fragment has been loaded yet.
		if (fragment != null) {
			fragment.saveSettings();
		} else {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// This path closes without calling saveSettings.
			supportFinishAfterTransition();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// ----------------------------------------------------------------------------------

	/**
	 * Change the fragment with animations.
	 * 
	 * @param newFragment
	 *            to be loaded.
	 * @param saveStateToBackstack
	 *            when adding a new fragment to the stack
	 * @param useFadeAnimation
	 *            fade instead of slide animation
	 */
	public void loadContent(Fragment newFragment, boolean saveStateToBackstack,
			boolean useFadeAnimation) {

		// Navigate to the new fragment
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		if (saveStateToBackstack) {
			// The back-stack entry is named by the fragment's class name.
			transaction.addToBackStack(newFragment.getClass().getName());
		}
		transaction.setCustomAnimations(
				R.animator.slide_in_to_right,
				R.animator.slide_out_to_right,
				R.animator.slide_in_to_left, 
				R.animator.slide_out_to_left);
		// A second setCustomAnimations call replaces the first, so with fade the enter/exit
		// animations fade and the pop animations slide to the right.
		if (useFadeAnimation) {
			transaction.setCustomAnimations(
					R.animator.fade_in,
					R.animator.fade_out,
					R.animator.slide_in_to_right,
					R.animator.slide_out_to_right);
		}
		transaction.replace(R.id.content_frame, newFragment);
		transaction.commitAllowingStateLoss();
	}

}
