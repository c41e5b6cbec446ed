/*
 * Hosts task details in one content frame and routes back-key and toolbar input. On first creation
 * it posts a delayed load of a TaskDetailsFragment whose arguments come from the launching intent.
 * loadContent swaps any fragment into the frame. The pending load lives in loadRunnable: onStop
 * cancels it and onRestart re-posts it, so it only runs while the activity is started. Back
 * presses go to a framed TaskDetailsFragment if one is shown, otherwise the activity finishes.
 */
package nl.daldevio.android.link.timer.details;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpHandshakeActivity;

public class TaskDetailsActivity extends AppWidePopUpHandshakeActivity {
  public static final String DEVICE_ID_KEY = "deviceid";
  public static final String TASK_ID_KEY = "taskid";
  
  public Toolbar toolbar;
  private int currentPage = 0;
  private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
  private final String TAG = getClass().getSimpleName();
  private Handler handler;
  /**
   * Non-null only while the delayed first-page load is still pending; run() clears it before
   * loading, so onStop and onRestart can tell whether anything is left to cancel or re-post.
   */
  private Runnable loadRunnable;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	setContentView(R.layout.activity_device_details);
  	
  	// On recreation currentPage is restored; the first-page load is scheduled only while no fragment fills the frame.
  	if(savedInstanceState != null) {
  		currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
  		Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
  	}
  	// After recreation the fragment manager restores the previous fragment into the frame, and
  	// loading here would replace it with a fresh one.
  	if(getFragmentManager().findFragmentById(R.id.content_frame) == null) {
  		// the first page is loaded after a short delay
  		loadRunnable = new Runnable() {
				@Override public void run() {
					loadRunnable = null;
					loadFirstPageContent();
				}
			};
			handler = new Handler();
			handler.postDelayed(loadRunnable, 300);
  	}

  	setSupportActionBar(toolbar);
  	toolbar = (Toolbar) findViewById(R.id.toolbar);

  	// An intent without the device id extra yields the -1 default, so the close icon and save menu
  	// appear only when a device id was passed.
  	if(getIntent().getIntExtra(DEVICE_ID_KEY, -1) != -1) {
    	toolbar.setNavigationIcon(R.drawable.ic_cross_small);
    	toolbar.inflateMenu(R.menu.menu_save);
  	}
  }

  @Override
  protected void onStop() {
  	// Cancels the pending load so no fragment transaction runs while stopped; onRestart posts it
  	// again with the full 300 ms delay.
  	if(loadRunnable != null) handler.removeCallbacks(loadRunnable);
  	super.onStop();
  }

  @Override
  protected void onRestart() {
  	super.onRestart();
  	if(loadRunnable != null) handler.postDelayed(loadRunnable, 300);
  }

  @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    if(keyCode == KeyEvent.KEYCODE_BACK) {
      // super is skipped for the back key, so either the fragment's onNavigationBack or finish()
      // alone decides what back does.
      Fragment frameFragment = getFragmentManager().findFragmentById(R.id.content_frame);
      if(frameFragment != null && frameFragment instanceof TaskDetailsFragment) {
        TaskDetailsFragment tf = (TaskDetailsFragment) frameFragment;
        tf.onNavigationBack();
      } else {
        finish();
      }
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void loadFirstPageContent() {
  	TaskDetailsFragment taskDetailsFragment = new TaskDetailsFragment();
		Bundle args = new Bundle();
		// A task id takes priority over a device id; with neither extra the fragment gets an empty
		// argument bundle.
		if(getIntent().getIntExtra(TASK_ID_KEY, -1) != -1) {
			args.putInt(TASK_ID_KEY, getIntent().getIntExtra(TASK_ID_KEY, -1));
	  } else if(getIntent().getIntExtra(DEVICE_ID_KEY, -1) != -1) {
			args.putInt(DEVICE_ID_KEY, getIntent().getIntExtra(DEVICE_ID_KEY, -1));
	  }
		
    taskDetailsFragment.setArguments(args);
    loadContent(taskDetailsFragment, false, true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
  	switch (item.getItemId()) {
    	case android.R.id.home:
    		supportFinishAfterTransition();
    		return true;
  	}
  	return super.onOptionsItemSelected(item);
  }

  public void loadContent(Fragment fragment, boolean addToBackStack, boolean noTransition) {
    FragmentTransaction transactionManager = getFragmentManager().beginTransaction();

    // The back stack entry is named after the fragment's class.
    if(addToBackStack) transactionManager.addToBackStack(fragment.getClass().getName());

    transactionManager.setCustomAnimations(
      R.animator.slide_in_to_right,
      R.animator.slide_out_to_right,
      R.animator.slide_in_to_left,
      R.animator.slide_out_to_left
    );
    
    // This second call overrides the slide animations set above, so entering fades while popping
    // still slides.
    if(noTransition) {
      transactionManager.setCustomAnimations(
        R.animator.fade_in,
        R.animator.fade_out,
        R.animator.slide_in_to_right,
        R.animator.slide_out_to_right
      );
    }
    transactionManager.replace(R.id.content_frame, fragment);
    // Allows the commit after state has been saved, which the delayed load can hit; the
    // transaction may then be lost on recreation.
    transactionManager.commitAllowingStateLoss();
  }
}
