package nl.daldevio.android.link.user.account.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpActivity;
import nl.daldevio.android.link.user.account.fragment.UserAccountSettingsFragment;

/**
 * Hosts the account settings fragments in content_frame. The first page is not on the back stack,
 * so back on it finishes the activity.
 */
public class UserAccountSettingsActivity extends AppWidePopUpActivity
{
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
    private final String TAG = getClass().getSimpleName();
    private int currentPage = 0;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_settings_about_user );

        //restore currentpage
        if( savedInstanceState != null )
        {
            currentPage = savedInstanceState.getInt( SAVESTATE_CURRENTPAGE );
            Log.v( TAG, "set currentPage variable from savedInstanceState to " + currentPage );
        }
        // Also after a recreation that came before the first page was in.
        if( getCurrentVisibleFragment() == null )
        {
            Runnable setupFragmentRunnable = new Runnable()
            {
                public void run()
                {
                    loadFirstPageContent();
                }
            };
            // Runs 300 ms after onCreate on the main thread's handler. The commit in loadContent
            // allows state loss, so it does not throw if the activity has saved its state by then.
            new Handler().postDelayed( setupFragmentRunnable, 300 );
        }
    }

    private void loadFirstPageContent()
    {
        Fragment userAccountSettingsFragment = new UserAccountSettingsFragment();

        // Kept off the back stack, so onBackPressed sees zero entries on this page and finishes.
        loadContent( userAccountSettingsFragment, false, true );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        final int itemId = item.getItemId();

        switch( itemId )
        {
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;
        }

        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onBackPressed()
    {
        //get the count of fragments in backstack
        int nFrags = getFragmentManager().getBackStackEntryCount();
        Log.d( TAG, "back pressed, fragments " + nFrags );

        // With no back stack entries left, only the first page is showing, so back closes the
        // screen.
        if( nFrags <= 0 )
        {
            //when there are no fragments left in the backstack, take the default action and finish the activity.
            finish();
        }
        else
        {
            //otherwise remove the current fragment from the backstack
            getFragmentManager().popBackStack();
            // popBackStack is asynchronous, so the lookup below still finds the fragment that was
            // on top.
            removeCurrentFragment();
        }
    }

    /**
     * Returns the currently visible fragment in the activity.
     */
    private Fragment getCurrentVisibleFragment()
    {
        return getFragmentManager().findFragmentById( R.id.content_frame );
    }

    /**
     * Removes the visible fragment from the view.
     */
    public void removeCurrentFragment()
    {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        Fragment currentFragment = getFragmentManager().findFragmentById( R.id.content_frame );

        // With an empty frame there is nothing to remove, and an empty transaction is committed.
        if( currentFragment != null )
        {
            transaction.remove( currentFragment );
        }

        transaction.commit();
    }

    /**
     * Shows the provided fragment on the activity screen.
     *
     * @param fragment       the fragment to show
     * @param addToBackStack whether the transaction is added to the backstack
     * @param fade           whether to fade the fragment in instead of sliding it
     */
    public void loadContent( Fragment fragment, boolean addToBackStack, boolean fade )
    {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if( addToBackStack )
        {
            // Entries are named by fragment class, so one screen can be popped by that name.
            transaction.addToBackStack( fragment.getClass().getName() );
        }

        transaction.setCustomAnimations( R.animator.slide_in_to_left, R.animator.slide_out_to_left,
                                         R.animator.slide_in_to_right, R.animator.slide_out_to_right );

        // Replaces only the enter and exit animations with fades. The pop animations stay as
        // slides. Both calls must come before replace, because they only apply to operations added
        // after them.
        if( fade )
        {
            transaction.setCustomAnimations( R.animator.fade_in, R.animator.fade_out,
                                             R.animator.slide_in_to_right, R.animator.slide_out_to_right );
        }

        transaction.replace( R.id.content_frame, fragment );
        transaction.commitAllowingStateLoss();
    }
}
