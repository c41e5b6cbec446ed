package nl.daldevio.android.link.device.base.details.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpHandshakeActivity;
import nl.daldevio.android.link.device.base.details.fragment.DeviceDetailsFragment;
import nl.daldevio.android.link.ui.ToolbarHelper;

public class DetailsDeviceActivity extends AppWidePopUpHandshakeActivity {

    public Toolbar toolbar;
    private int currentPage = 0;
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

        ToolbarHelper.setTitle(toolbar, R.string.dvc_details_title);

        // On recreation the fragment manager restores the shown fragment itself, so only the page
        // index is read back and the first page is loaded only when none was shown yet.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);

            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
        }
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    loadFirstPageContent();
                }
            };
            Handler h = new Handler();
            // The first page loads 300 ms after onCreate, on this thread's looper. The activity
            // may be finishing by then, which is why loadContent checks isFinishing.
            h.postDelayed(runnable, 300);
        }
    }

    private void loadFirstPageContent() {
        // A missing "device" extra gives -1, which is passed to the fragment unchanged.
        int deviceId = getIntent().getIntExtra("device", -1);
        DeviceDetailsFragment deviceContainerFragment = new DeviceDetailsFragment();
        Bundle extras = new Bundle();
        extras.putInt("device", deviceId);
        deviceContainerFragment.setArguments(extras);
        loadContent(deviceContainerFragment, false, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Load a new Fragment to the content_frame
     *
     * @param fragment the Fragment to load
     */
    public void loadContent(Fragment fragment, boolean addToBackStack, boolean fadeIn) {
        FragmentTransaction ft = getFragmentManager()
                .beginTransaction();
        if (addToBackStack) {
            // The back stack entry is named after the fragment's class, so popping by that name
            // returns to it.
            ft.addToBackStack(fragment.getClass().getName());
        }
        ft.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);
        if (fadeIn) {
            // This call replaces the slide animations set above. The fragment enters and exits
            // with a fade, and popping still slides.
            ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }
        ft.replace(R.id.content_frame, fragment);
        // The commit is skipped while finishing, so the delayed first load becomes a no-op after
        // finish.
        // The delayed first load may run after the state was saved, so the commit allows state loss.
        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }
    }
}
