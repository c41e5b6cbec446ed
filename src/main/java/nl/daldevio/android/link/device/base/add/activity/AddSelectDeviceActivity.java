/*
 * Shows a device type picker in a content frame. When a type is picked, it starts the add-device
 * flow with that type as an intent extra and notes whether the flow returned any data. On back it
 * finishes with RESULT_OK and a flag that tells its own caller whether anything may have changed.
 * loadContent swaps the page in the frame, with an optional back stack entry and fade animation.
 */
package nl.daldevio.android.link.device.base.add.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.DeviceAddTypeSelectFragment;
import nl.daldevio.android.link.device.base.add.interfaces.IDevicePickListener;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.ui.ToolbarHelper;

/**
 * Base device picker; the picked device type is handed to the add device activity.
 *
 * @see nl.daldevio.android.link.device.base.add.activity.AddDeviceActivity
 */
public class AddSelectDeviceActivity extends AppCompatActivity implements IDevicePickListener {

    /**
     * AddDeviceActivity reads the picked type under this key in its onCreate.
     */
    public static final String SENDING_DEVICE_TYPE = "sending_device_type";
    public static final String SENDING_CHANGED_DATA = "sending_changed_data";
    public Toolbar toolbar;
    private int currentPage = 0;
    /**
     * AddDeviceActivity returns an intent on cancel as well, so this turns true after any run of
     * that flow that ends through its setResult, and nothing resets it.
     */
    private boolean dataChanged;
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.add.currentPage";
    private final String TAG = getClass().getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // Only the page index is read back here; the type picker is loaded as the first page
        // either way.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
        }

        // Runs on every creation, including recreation, and replace swaps out any fragment already
        // in the frame.
        loadFirstPageContent();

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        ToolbarHelper.setTitle(toolbar, R.string.add_dvc_header);
        // The navigation icon goes through onBackPressed, so it also returns the dataChanged
        // result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadFirstPageContent() {
        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.setCustomAnimations(R.animator.slide_in_to_top, R.animator.slide_out_to_left, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        t.replace(R.id.content_frame, new DeviceAddTypeSelectFragment());
        t.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes without going through onBackPressed, so this path sets no changed-data
                // result.
                supportFinishAfterTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void loadContent(Fragment frag, boolean backstack, boolean fade) {
        FragmentTransaction tran = getFragmentManager().beginTransaction();
        // Without a back stack entry, the previous page cannot be popped back into view.
        if (backstack) {
            tran.addToBackStack(frag.getClass().getName());
        }
        tran.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);
        if (fade) {
            // The second setCustomAnimations call replaces all four animations of the first,
            // including the pop pair, which becomes the reverse slide.
            tran.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }

        tran.replace(R.id.content_frame, frag);
        tran.commit();
    }

    @Override
    public void onDevicePicked(DeviceTypeEnum deviceType) {
        Intent intent = new Intent(getBaseContext(), AddDeviceActivity.class);
        intent.putExtra(SENDING_DEVICE_TYPE, deviceType);
        // The request code 1 is not checked when the result comes back.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent ckData = data;
        // Only whether data is null counts here; requestCode and resultCode are ignored, so any
        // result that carries an intent marks a change.
        if (ckData != null){
            this.dataChanged = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never pops this activity's fragment back stack. It always finishes the screen and
        // reports dataChanged as a boolean extra.
        Intent returnIntent = new Intent();
        returnIntent.putExtra(SENDING_CHANGED_DATA, dataChanged);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
