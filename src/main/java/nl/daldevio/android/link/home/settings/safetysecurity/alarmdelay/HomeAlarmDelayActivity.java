/*
 * Hosts the alarm delay fragment in a plain container layout with a titled toolbar. On a fresh
 * start the fragment is placed after a 300 ms delay; on recreation the fragment the fragment
 * manager restored is looked up and reused. Both the toolbar navigation button and the hardware
 * back button go to the fragment's backPressed, so the fragment decides whether to save before the
 * screen closes. When destroyed for a configuration change with a known gateway identifier, it
 * sends the user to the main screen for that gateway.
 */
package nl.daldevio.android.link.home.settings.safetysecurity.alarmdelay;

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
public class HomeAlarmDelayActivity extends AppWidePopUpDataActivity {

	public Toolbar toolbar;
	private int currentPage = 0;
	/**
	 * Bundle.getInt returns 0 when this key is absent, so currentPage stays 0 unless something
	 * stored it.
	 */
	private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * A fresh instance per activity; on recreation it is replaced by the restored one so back
	 * presses reach the fragment actually on screen.
	 */
	HomeAlarmDelayFragment fragment = new HomeAlarmDelayFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);

		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
			Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
			// loadContent adds the fragment without a tag, so the restored instance is found by
			// its container id.
			Fragment restored = getFragmentManager().findFragmentById(R.id.content_frame);
			if (restored instanceof HomeAlarmDelayFragment) {
				fragment = (HomeAlarmDelayFragment) restored;
			}
		} else {
			// The runnable is posted only on a fresh start; a recreated activity already has its
			// fragment back from the fragment manager.
			Runnable runnable = new Runnable() {
				public void run() {
					loadFirstPageContent();
				}
			};
			// this runnable is started from a handler, so it can be started after a set delay of 300ms. That way the slideanimation will show first, and the content will update after that.
			new Handler().postDelayed(runnable, 300);
		}
		///Toolbar///////
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Title comes from a string resource; ToolbarHelper applies it to the toolbar found in the
		// container layout.
		ToolbarHelper.setTitle(toolbar, R.string.home_settings_alarm_delay_text);
		///Toolbar Navigation Callback Listener//
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toolbar navigation takes the same path as the back button, so leaving either way
				// can trigger a save.
				fragment.backPressed();
			}
		});
	}


	private void loadFirstPageContent() {
		// The first page is not added to the back stack and uses the fade animations.
		loadContent(fragment, false, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// isChangingConfigurations tells a rotation or similar change apart from a normal finish.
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
				// The home menu item finishes the activity directly, without passing through the
				// fragment's backPressed.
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
		// Runs from the delayed first-page runnable; commitAllowingStateLoss below lets the commit
		// go through even after state has been saved.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();


		// Only when requested is the transaction recorded on the back stack, named after the
		// fragment's class.
		if (addToBackstack) {
			transaction.addToBackStack(fragment.getClass().getName());
		}

		// Default slide animations; the later setCustomAnimations call replaces all four when
		// instantTransition is set.
		transaction.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);
		if (instantTransition) {
			// if the parameter instantTransition is set, the enter and exit animations are switched to fades
			transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
		}

		// Swap the content with the correct fragment
		transaction.replace(R.id.content_frame, fragment);

		// Commit the transaction
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// Back is fully handed to the fragment, which either saves the chosen delay or finishes
		// the activity.
		fragment.backPressed();
	}
}
