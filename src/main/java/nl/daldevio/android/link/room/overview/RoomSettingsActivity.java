/*
 * A host activity for the room management screen, which places RoomSettingsFragment in its content
 * frame. The fragment is created and loaded only on a fresh start. After recreation from saved
 * state, only currentPage is read back, and the fragment field stays null. The home button ends
 * the screen with its transition, and back goes to the fragment when the field is set, otherwise
 * it finishes the activity.
 */
package nl.daldevio.android.link.room.overview;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpDataActivity;

public class RoomSettingsActivity extends AppWidePopUpDataActivity {

    /**
     * This field contains the current page
     */
    private int currentPage = 1;

    private final String SAVE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.save.currentPage";

    private final String TAG = getClass().getSimpleName();

    RoomSettingsFragment fragment;

    final String SAVE = "SAVE";

    public Toolbar toolbar;

    boolean mBoolean;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        if (savedInstanceState != null) {
            // The fragment manager brings back the fragment it held, so no new fragment is loaded
            // here.
            currentPage = savedInstanceState.getInt(SAVE_CURRENTPAGE);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
        } else {
            fragment = new RoomSettingsFragment();
            loadFirstPageContent();
        }
    }


    /**
     * Loads the first page.
     */
    private void loadFirstPageContent(){
        // The first page is not put on the back stack and fades in.
        loadContent(fragment, false, true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    public void loadContent(Fragment fragment, boolean addToBackStack, boolean fadeIn) {
        FragmentTransaction t = getFragmentManager().beginTransaction();


        if(addToBackStack) {
            t.addToBackStack(fragment.getClass().getName());
        }
        // The arguments are ordered enter, exit, pop enter, pop exit. With fadeIn the second call
        // replaces these, so the page fades in and out while back-stack pops still slide.
        t.setCustomAnimations(R.animator.slide_in_to_right, R.animator.slide_out_to_right, R.animator.slide_in_to_left, R.animator.slide_out_to_left);
        if (fadeIn) {
            t.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        }

        // Replace removes any fragment already in content_frame, so only one page is shown at a
        // time.
        t.replace(R.id.content_frame, fragment);
        t.commit();
    }

    @Override
    public void onBackPressed() {
        // The field is not set again when the activity is recreated from a saved state
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            finish();
        }
    }
}
