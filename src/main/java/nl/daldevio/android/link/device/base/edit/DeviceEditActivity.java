/*
 * Hosts the device edit screen in a pop-up activity. onCreate builds a DeviceEditFragment with the
 * device id from the launching intent and puts it in the content frame. Further screens can be
 * swapped in with loadContent. Toolbar navigation and the back key both go through goBack. goBack
 * pops the fragment back stack, or finishes the activity when the stack is empty. A page counter
 * is carried across recreation through the saved instance state.
 */
package nl.daldevio.android.link.device.base.edit;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpActivity;
import nl.daldevio.android.link.device.base.edit.fragment.DeviceEditFragment;
import nl.daldevio.android.link.ui.ToolbarHelper;

public class DeviceEditActivity extends AppWidePopUpActivity {

    /**
     * Intent extra key for the device id. When the extra is missing, the fragment receives -1.
     */
    public static final String DEVICE_ID_TAG = "DEVICE_IDENTIFIER";

    private Toolbar toolbar;
    private int currentPage = 0;
    /**
     * goBack checks this list to decide whether the page counter steps back.
     */
    private ArrayList<Fragment> list = new ArrayList<>();

    private final String SAVESTATE_CURRENTPAGE   = "nl.daldevio.android.link.edit.fragment.currentPage";
    private final String SAVESTATE_CURRENT_DEVICE = "nl.daldevio.android.link.add.fragment.currentDevice";

    /**
     * getClass() is evaluated at runtime, so a subclass logs under its own simple name.
     */
    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_edit);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        ToolbarHelper.setTitle(toolbar, R.string.action_room_device_edit);

        initFragmentList();

        if (savedInstanceState != null) {
            // get saved values set from savedInstanceState
            currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled by goBack, and the default back handling in super is skipped.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initFragmentList() {
        DeviceEditFragment fragment = new DeviceEditFragment();
        Bundle args = new Bundle();
        args.putInt(DeviceEditFragment.DEVICE_ID_TAG, getIntent().getIntExtra(DEVICE_ID_TAG, -1));
        fragment.setArguments(args);
        // The first fragment is not put on the back stack. While it is showing, the stack is empty
        // and goBack finishes the activity.
        loadContent(fragment, false, true);
    }

    public void loadContent(Fragment content, boolean addToBackStack, boolean fade) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if(addToBackStack) {
            // The fragment's class name becomes the name of the back stack entry.
            transaction.addToBackStack(content.getClass().getName());
        }


        // Slide animations are the default. With fade, the second call replaces the first, so
        // enter and exit become fades while the pop animations stay slides.
        transaction.setCustomAnimations(R.animator.slide_in_to_left, R.animator.slide_out_to_left, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        if(fade) {
            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }


        transaction.replace(R.id.content_frame, content);
        transaction.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.v(TAG, "Saving currentPage of " + currentPage + " into savedInstanceState");
        outState.putInt(SAVESTATE_CURRENTPAGE, currentPage);

    }

    public void removeCurrentFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        Fragment content = getFragmentManager().findFragmentById(R.id.content_frame);
        if (content != null) {
            transaction.remove(content);
        }
        transaction.commit();

    }

    private void goBack() {
        // step the current page back if the visible fragment is one of the tracked pages
        if(list.contains(getCurrentVisibleFragment())){
            // Example: page 2 steps to 1 and page 0 steps to -1. From -1 the counter no longer
            // changes, because the check needs it to be 0 or above.
            int position = currentPage -1;
            if(currentPage >= 0) {
                currentPage = position;
            }
        }
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            // this is the last fragment at the backstack, go back to previous activity
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and newer, finishAfterTransition lets the activity's exit transition
                // run before it closes.
                finishAfterTransition();
            } else {
                finish();
            }
        } else {
            getFragmentManager().popBackStack();
            // The pop is queued first, then a second transaction removes whatever fragment
            // currently sits in the content frame.
            removeCurrentFragment();
        }
    }

    private Fragment getCurrentVisibleFragment() {
        return getFragmentManager().findFragmentById(R.id.content_frame);
    }



}
