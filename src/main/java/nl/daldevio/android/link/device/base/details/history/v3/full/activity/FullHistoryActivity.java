package nl.daldevio.android.link.device.base.details.history.v3.full.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpHandshakeActivity;
import nl.daldevio.android.link.device.base.details.history.v3.full.fragment.FullHistoryFragment;

public class FullHistoryActivity extends AppWidePopUpHandshakeActivity
{
    /**
     * The same key names the intent extra and the fragment argument. A missing extra becomes -1.
     */
    public static final String DEVICE_ID_KEY = "device";

    public Toolbar toolbar;

    private int currentPage = 0;

    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";

    private final String TAG = getClass().getSimpleName();

    private final Handler handler = new Handler();

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_details);

        // Check if the savedInstanceState is not null
        if (savedInstanceState != null) {
            // Restore the currentPage variable
            currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
        }

        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            // Load the first page after a short delay
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    loadFirstPageContent();
                }
            };

            // Posted to the looper of the creating thread and run 300 ms later. It runs at most
            // once per creation without a shown page, and is cancelled when the activity is destroyed.
            handler.postDelayed(r, 300);
        }
    }

    private void loadFirstPageContent() {
        FullHistoryFragment fragment = new FullHistoryFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(DEVICE_ID_KEY, getIntent().getIntExtra(DEVICE_ID_KEY, -1));

        fragment.setArguments(arguments);

        loadContent(fragment, false, true);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes through the activity transition instead of finish(), so any exit
                // transition can play.
                supportFinishAfterTransition();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadContent(Fragment fragment, boolean addToBack, boolean slideIn) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (addToBack) {
            // The back stack entry is named after the fragment class.
            transaction.addToBackStack(fragment.getClass().getName());
        }

        // Define animations
        transaction.setCustomAnimations(
                R.animator.slide_in_to_right,
                R.animator.slide_out_to_right,
                R.animator.slide_in_to_left,
                R.animator.slide_out_to_left
        );

        // Use fade-in for the first fragment which is immediately shown when loading the activity
        if (slideIn) {
            // A later setCustomAnimations call replaces all four animations set above. The first
            // page therefore fades in, and slides only on pop.
            transaction.setCustomAnimations(
                    R.animator.fade_in,
                    R.animator.fade_out,
                    R.animator.slide_in_to_right,
                    R.animator.slide_out_to_right
            );
        }

        // Replace content with this fragment
        transaction.replace(R.id.content_frame, fragment);

        // Commit
        transaction.commit();
    }
}
