package nl.daldevio.android.link.integrations.specific.cleaner;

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
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.ui.ToolbarHelper;

/**
 * Hosts the cleaner integration pages
 */
public class IntegrationsCleanerActivity extends AppWidePopUpDataActivity {

	public Toolbar toolbar;
	private int currentPage = 0;
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
    private final String TAG = getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment_container);

		// check for a saved state (for instance on rotation)
		if (savedInstanceState != null) {
			// On recreation only the page index is read back; no page load is scheduled, so
			// whatever fragment the framework restores stays shown.
			currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
			Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
		} else {

			// Runs only on a fresh start, 300 ms after onCreate. The "integration_control" extra
			// opens the manage page directly; otherwise the flow starts at the connect page.
			Runnable loader = new Runnable() {
				@Override
				public void run() {

					// open the control page when it was requested
					if (getIntent() != null && getIntent().hasExtra("integration_control")) {
                        loadControlPageContent();
					} else {
                        loadFirstPageContent();
					}
				}
			};

            // load the content after a short delay
			new Handler().postDelayed(loader, 300);
		}

		toolbar = (Toolbar)findViewById(R.id.toolbar);
		ToolbarHelper.setTitle(toolbar, R.string.integrations_cleaner_settings_header);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");

		Log.d(TAG, "on Destroy check config : " + this.isChangingConfigurations());

		// Leaving during a configuration change sends the user to the main screen for the current
		// gateway. This is skipped when there is no connection or no identifier.
		if (this.isChangingConfigurations()) {
			if (App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getIdentifier() != null) {
				Log.d(TAG, "go back to main home screen");
		        MainActivity.goToLink(this, App.getInstance().getGatewayConnection().getIdentifier());

			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				supportFinishAfterTransition();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back finishes the whole activity instead of popping fragments.
		finish();
	}

	/**
	 * By default, load the first content page for the full flow
	 */
    private void loadFirstPageContent() {
        loadContent(new IntegrationsCleanerConnectFragment(), false, true);
    }

    /**
     * Load the next content page for the full flow
     *
     * @param fragment         The fragment to load
     * @param addToBackstack   Should the fragment be added to the backstack?
     * @param displayCrossfade Should the fragment be displayed using a crossfade instead of side animations
     */
    public void loadContent(Fragment fragment, boolean addToBackstack, boolean displayCrossfade) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (addToBackstack) {
            // The back stack entry is named after the fragment class.
            transaction.addToBackStack(fragment.getClass().getName());
        }
        // Slide animations are set first. Crossfade then replaces only the enter and exit
        // animations and keeps the slides for pop.
        transaction.setCustomAnimations(R.animator.slide_in_to_left, R.animator.slide_out_to_left, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        if (displayCrossfade) {
            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }
        transaction.replace(R.id.content_frame, fragment);
        // Allows the commit from delayed and network callbacks after state was saved; such a
        // change may be lost on recreation.
        transaction.commitAllowingStateLoss();
    }


	public Toolbar getToolbar() {
		return toolbar;
	}

    /**
     * Load the control screen for a device, according to the full flow
     */
    private void loadControlPageContent() {
		IntegrationsCleanerManageFragment managefragment = new IntegrationsCleanerManageFragment();
		loadContent(managefragment, false, true);
    }

}
