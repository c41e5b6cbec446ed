/*
 * Runs a three-page flow for adding a user: the email page, then the role page, then the finish
 * page, each swapped into content_frame by loadContent. The pages move forward by calling
 * loadContent on this activity and pass the email along in their arguments. Only a fresh start
 * schedules the first page; on re-creation only the saved page index is read. Back closes the
 * whole activity, except while the finish page is shown.
 */
package nl.daldevio.android.link.home.settings.usermanagement.add;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import nl.daldevio.android.link.activity.AppWidePopUpDataActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.main.MainActivity;

public class UserManagementAddActivity extends AppWidePopUpDataActivity {

	/**
	 * Bundle key under which the page index is read back in onCreate.
	 */
	private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";

	private final String TAG = getClass().getSimpleName();

	/**
	 * Created with the activity and shown as the first page after the startup delay.
	 */
	private UserManagementAddEmailFragment addUserFragment = new UserManagementAddEmailFragment();

	/**
	 * Page index; stays 0 unless a saved state bundle supplies a value.
	 */
	private int     currentPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(nl.daldevio.android.link.R.layout.activity_settings_about_add_device);

		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
			Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage );
		}
		else {
			Runnable launchDelay = new Runnable() {
				@Override
				public void run() {
					loadFirstPageContent();
				}
			};
			// The Handler is built on the main thread, so the first page is committed there 300 ms
			// after creation. Because of this delay, the frame can still be empty when back is
			// pressed early.
			new Handler().postDelayed(launchDelay,300);
		}
	}

	private void loadFirstPageContent() {
		loadContent(addUserFragment, false, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		Log.d(TAG, "on Destroy check config : " + isChangingConfigurations());

		// On a configuration change, when a gateway connection with an identifier exists, the user
		// is sent to the main home screen for that identifier.
		if (isChangingConfigurations() && App.getInstance().getGatewayConnection()!=null && App.getInstance().getGatewayConnection().getIdentifier()!=null) {
			Log.d(TAG, "go back to main home screen");
			MainActivity.goToLink(this, App.getInstance().getGatewayConnection().getIdentifier());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar up arrow closes the activity after its exit transition. It does not
				// step back one page.
				supportFinishAfterTransition();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loads content fragment, replacing the old one.
	 *
	 * @param fragment      Fragment you want to load.
	 * @param addToBackStack Boolean, to put the fragment on the backstack.
	 * @param first boolean, replaces the fragment with a fade animation, used for the initial fragment.
	 */
	public void loadContent(Fragment fragment, boolean addToBackStack, boolean first) {

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		if (addToBackStack) {
			fragmentTransaction.addToBackStack(fragment.getClass().getName());
		}

		// Default animations: slide left on entering, slide right when popped.
		fragmentTransaction.setCustomAnimations(nl.daldevio.android.link.R.animator.slide_in_to_left, nl.daldevio.android.link.R.animator.slide_out_to_left, nl.daldevio.android.link.R.animator.slide_in_to_right, nl.daldevio.android.link.R.animator.slide_out_to_right);

		// A second setCustomAnimations call replaces the first one, so the initial page fades in
		// and out but keeps the slide pop animations.
		if(first){
			fragmentTransaction.setCustomAnimations(nl.daldevio.android.link.R.animator.fade_in, nl.daldevio.android.link.R.animator.fade_out, nl.daldevio.android.link.R.animator.slide_in_to_right, nl.daldevio.android.link.R.animator.slide_out_to_right);
		}

		fragmentTransaction.replace(nl.daldevio.android.link.R.id.content_frame, fragment);
		// commitAllowingStateLoss lets a commit that arrives after the state was saved, such as
		// the delayed first page, go through instead of throwing. That transaction may then be
		// lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void onBackPressed() {
		back();
	}

	public void back(){
			// The pages are never put on the back stack, since every loadContent call here passes
			// false. Back therefore either does nothing on the finish page or closes the activity
			// from any other page. It also closes the activity when the frame is still empty.
			if (getCurrentVisibleFragment() instanceof UserManagementAddFinishFragment) {
				Log.d(TAG, "Can not go back");
			}
			else{
				finish();
			}
	}

	private Fragment getCurrentVisibleFragment() {
		// Returns null before the first page has been committed.
		return getFragmentManager().findFragmentById(nl.daldevio.android.link.R.id.content_frame);
	}
}
