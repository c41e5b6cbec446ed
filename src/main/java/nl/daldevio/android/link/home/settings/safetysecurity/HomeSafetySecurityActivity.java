package nl.daldevio.android.link.home.settings.safetysecurity;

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

//CHECKSTYLE:OFF
public class HomeSafetySecurityActivity extends AppWidePopUpDataActivity {

	public Toolbar toolbar;
	private int currentPage = 0;
	private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
	private final String TAG = this.getClass().getSimpleName();
	private final Handler handler = new Handler();
	private Runnable firstPageRunnable;

	/**
	 * This one fragment instance receives both toolbar navigation and back presses, so they always
	 * go through its backPressed method.
	 */
	HomeSafetySecurityFragment fragment = new HomeSafetySecurityFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);

		// On recreation currentPage and the restored fragment are read back. The first page is
		// loaded only on a fresh start.
		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
			Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
			Fragment existing = getFragmentManager().findFragmentByTag(HomeSafetySecurityFragment.class.getName());
			if (existing instanceof HomeSafetySecurityFragment) {
				fragment = (HomeSafetySecurityFragment) existing;
			}
		} else {
			firstPageRunnable = new Runnable() {
				public void run() {
					firstPageRunnable = null;
					loadFirstPageContent();
				}
			};
			// this runnable is started from a handler, so it can be started after a set delay of 300ms. That way the slideanimation will show first, and the content will update after that.
			handler.postDelayed(firstPageRunnable, 300);
		}
		///Toolbar///////
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		ToolbarHelper.setTitle(toolbar, R.string.home_settings_safety_security_text);
		///Toolbar Navigation Callback Listener//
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
		if (firstPageRunnable != null) {
			handler.removeCallbacks(firstPageRunnable);
			handler.postDelayed(firstPageRunnable, 300);
		}
	}

	@Override
	protected void onPause() {
		if (firstPageRunnable != null) {
			handler.removeCallbacks(firstPageRunnable);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		Log.d(TAG, "on Destroy check config : " + isChangingConfigurations());
		// test for orientation
		if (isChangingConfigurations() && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getIdentifier() != null) {
			Log.d(TAG, "go back to main home screen");
			MainActivity.goToLink(this,  App.getInstance().getGatewayConnection().getIdentifier());
		}
	}

/////////////////////////////////////////////////////////////
////Toolbar Stuff
/////////////////////////////////////////////////////////////

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				supportFinishAfterTransition();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	/////////////////////////////////////////////////////////////
	////Fragment Logic
	/////////////////////////////////////////////////////////////

	public void loadContent(Fragment fragment, boolean addToBackstack, boolean instantTransition) {
		// The fragment replaces whatever is in content_frame. With addToBackstack set, the
		// fragment's class name becomes the back stack entry name.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();


		if (addToBackstack) {
			transaction.addToBackStack(fragment.getClass().getName());
		}

		// The slide animations are set first. When instantTransition is set, the second call below
		// replaces all four animations, so enter and exit fade and pop uses slide right.
		transaction.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);
		if (instantTransition) {
			// if the parameter instantTransition is set, the enter and exit animations are switched to fades
			transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
		}

		// Swap the content with the correct fragment
		transaction.replace(R.id.content_frame, fragment, fragment.getClass().getName());

		// Commit the transaction
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		// Back is handed to the fragment instead of the default back stack pop or finish.
		fragment.backPressed();
	}
}
