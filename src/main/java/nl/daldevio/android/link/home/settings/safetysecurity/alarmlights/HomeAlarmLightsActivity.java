/*
 * Hosts the alarm-lights settings screen: one HomeAlarmLightsFragment placed in a content frame
 * under a toolbar. On a fresh start, a runnable adds the fragment 300 ms later. onPause cancels
 * that runnable if it has not yet run, and onResume posts it again, so it runs once the screen has
 * stayed resumed for 300 ms and then clears its own reference. After recreation, the fragment
 * restored by the fragment manager is used instead. The system back key and the toolbar navigation
 * both hand control to the fragment, which decides whether to save or close.
 */
package nl.daldevio.android.link.home.settings.safetysecurity.alarmlights;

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

public class HomeAlarmLightsActivity extends AppWidePopUpDataActivity {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Key under which onCreate reads currentPage back from the saved state.
     */
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
    private int currentPage = 0;
    public Toolbar toolbar;

    /**
     * After recreation, onCreate swaps in the restored instance, so that backPressed reaches the
     * fragment that is actually on screen.
     */
    HomeAlarmLightsFragment fragment = new HomeAlarmLightsFragment();
    private Handler handler;
    private Runnable firstLoadRunnable;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_fragment_container);
 		
 		// Only a fresh start loads the fragment, and that load is posted 300 ms after creation,
 		// or again after resuming if the screen was paused before it ran.
 		if(savedInstanceState != null) {
 			currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
 			Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
 			// Without adopting this instance, back presses would go to a new fragment that was
 			// never attached.
 			Fragment restored = getFragmentManager().findFragmentById(R.id.content_frame);
 			if (restored instanceof HomeAlarmLightsFragment) {
 				fragment = (HomeAlarmLightsFragment) restored;
 			}
 		} else {

 			Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The reference is cleared before loading, so a later onResume finds nothing
                    // to post again.
                    firstLoadRunnable = null;
                    loadFirstPageContent();
                }
            };
            firstLoadRunnable = runnable;
            handler = new Handler();
            handler.postDelayed(runnable, 300);
		}

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.home_settings_alarm_lights_text);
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
		// onResume also runs right after onCreate, so the first post is removed and replaced here,
		// and the 300 ms count starts from resume. After recreation handler is null and nothing is
		// posted.
		if (handler != null && firstLoadRunnable != null) {
			handler.removeCallbacks(firstLoadRunnable);
			handler.postDelayed(firstLoadRunnable, 300);
		}
	}

	@Override
	protected void onPause() {
		if (handler != null && firstLoadRunnable != null) {
			handler.removeCallbacks(firstLoadRunnable);
		}
		super.onPause();
	}
		
	@Override
    protected void onDestroy() {
        // Make sure that when we're orientation switching, we go back to the main activity
        super.onDestroy();

        Log.d(TAG, "onDestroy");
        Log.d(TAG, "on Destroy check config : " + isChangingConfigurations());

        // The identifier check keeps a null from being passed to goToLink.
        if(isChangingConfigurations() && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getIdentifier() != null) {
            Log.d(TAG, "go back to main home screen");
            MainActivity.goToLink(this, App.getInstance().getGatewayConnection().getIdentifier());
        }
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case android.R.id.home:
	            // The toolbar's home item ends the activity directly and skips the fragment's save
	            // check.
	            supportFinishAfterTransition();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
        }
    }

	/**
	 * Adds f to the back stack only when asked, and replace removes whatever fragment is in
	 * content_frame. A second setCustomAnimations call overrides the first. loadFirstPageContent
	 * passes false and true, which gives a fade in and out with no back-stack entry, while pop
	 * animations slide.
	 */
	public void loadContent(Fragment f, boolean addToBackStack, boolean makeFade) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (addToBackStack)
            fragmentTransaction.addToBackStack(f.getClass().getName());

        //default animation
        fragmentTransaction.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);

        if (makeFade) {
            //animation for first content after activity start
            fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }
        fragmentTransaction.replace(R.id.content_frame, f);
        fragmentTransaction.commit();
	}	
	
	@Override
    public void onBackPressed() {
        fragment.backPressed();
    }
}
