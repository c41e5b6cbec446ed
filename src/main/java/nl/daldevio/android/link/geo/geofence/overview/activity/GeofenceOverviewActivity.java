package nl.daldevio.android.link.geo.geofence.overview.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpDataActivity;
import nl.daldevio.android.link.geo.geofence.overview.fragment.GeofenceOverviewFragment;
import nl.daldevio.android.link.ui.ToolbarHelper;

public class GeofenceOverviewActivity extends AppWidePopUpDataActivity {

	private int currentPage = 1;
	private final String SAVE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.save.currentPage";
	private final String TAG = getClass().getSimpleName();
	private MaterialDialog dialog;
    /**
     * One fragment instance per activity, shared by the first load and by onBackPressed.
     */
    private GeofenceOverviewFragment fragment = new GeofenceOverviewFragment();

	public Toolbar toolbar;
	final String SAVE = "SAVE";

	public GeofenceOverviewActivity() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geofence_overview);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		ToolbarHelper.setTitle(toolbar, R.string.geo_title);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		if (savedInstanceState != null) {
			// On recreation the content is not loaded again if the fragment manager restores
			// the fragment that was showing.
			currentPage = savedInstanceState.getInt(SAVE_CURRENTPAGE);
			Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
		}
		if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
			// Only while no fragment shows is the overview fragment loaded, 300 ms later on the
			// main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadFirstPageContent();
				}
			}, 300);
		}
    }

	@Override
	protected void onPause(){
		super.onPause();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle inState){
		super.onRestoreInstanceState(inState);
	}

	/**
	 * Loads the first page content - called on first creation
	 */
	private void loadFirstPageContent() {
		loadContent(fragment, false, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch( id ){
			case android.R.id.home:
				supportFinishAfterTransition();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Loads the given content and optionally adds it to the back stack.
	 *
	 * @param newContent the fragment to show
	 * @param addToBackStack whether the transaction is added to the back stack
	 * @param fadeAnimation whether to use the fade enter animation
	 */
	public void loadContent(Fragment newContent, boolean addToBackStack, boolean fadeAnimation) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		if (addToBackStack) {
			ft.addToBackStack(newContent.getClass().getName());
		}

		ft.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);

		if(fadeAnimation) {
			// This replaces the slide animations set just above. Enter and exit fade, while the
			// pop animations become slide_in_to_right and slide_out_to_right.
			ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
		}

		ft.replace(R.id.content_frame, newContent);

		// The commit is skipped once the activity is destroyed, so a delayed load that arrives
		// after finishing does nothing.
		if(!isDestroyed()) {
			ft.commitAllowingStateLoss();
		}
	}


	@Override
	public void onBackPressed(){
		// Back is handed entirely to the fragment. Super is not called, so this method never
		// finishes the activity by itself.
		fragment.onBackPressed();
	}
}
