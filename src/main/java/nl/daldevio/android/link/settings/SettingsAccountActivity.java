/*
 * Hosts the account fragment in a single container, as the about screen does, but with a different
 * timing guard. The first page is posted 300 ms after onCreate, and only when the container is
 * empty. Every pending callback is dropped in onDestroy. Because the delayed load may run after
 * the state has been saved, loadContent commits with state loss allowed rather than throwing.
 */
package nl.daldevio.android.link.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpActivity;
import nl.daldevio.android.link.settings.fragments.SettingsAccountFragment;
import nl.daldevio.android.link.ui.ToolbarHelper;

public class SettingsAccountActivity extends AppWidePopUpActivity
{
    public Toolbar toolbar;

    private int     currentPage         = 0;
    private final   String  SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
    private final   String  TAG = getClass().getSimpleName();
    /**
     * Kept as a field so that onDestroy can clear whatever was posted on it.
     */
    private final   Handler handler = new Handler();

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_settings_account );

        // On restore only currentPage is read back. The first page is loaded only while no
        // fragment shows, so it is not placed over the fragment the fragment manager restores.
        if ( savedInstanceState != null )
        {
            currentPage = savedInstanceState.getInt( SAVESTATE_CURRENTPAGE );
            Log.v( TAG, "set currentPage variable from savedInstanceState to " + currentPage );
        }
        if ( getFragmentManager().findFragmentById( R.id.content_frame ) == null )
        {
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    loadFirstPageContent();
                }
            };

            // Posted straight from onCreate and not tied to onResume, so it fires whether or not
            // the screen is in the foreground.
            handler.postDelayed( runnable, 300 );
        }
        toolbar = ( Toolbar )  findViewById( R.id.toolbar );
        ToolbarHelper.setTitle( toolbar, R.string.settings_account_title );
        toolbar.setNavigationOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( final View view )
            {
                finish();
            }
        } );
    }

    @Override
    protected void onDestroy()
    {
        // Passing null removes every callback and message on this handler, so the delayed load
        // never runs on a destroyed activity.
        handler.removeCallbacksAndMessages( null );
        super.onDestroy();
    }

    private void loadFirstPageContent()
    {
        loadContent( new SettingsAccountFragment(), false, true );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case android.R.id.home:
                // The home item finishes with the shared-element exit transition.
                supportFinishAfterTransition();

                return true;
        }

        return super.onOptionsItemSelected( item );
    }

    public void loadContent( final Fragment fragment, boolean isToAddToBackStack, boolean useFadingAnimationInsteadOfSliding )
    {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if( isToAddToBackStack )
        {
            transaction.addToBackStack( fragment.getClass().getName() );
        }

        transaction.setCustomAnimations( R.animator.slide_in_to_right, R.animator.slide_out_to_right,
                R.animator.slide_in_to_left, R.animator.slide_out_to_left );

        if ( useFadingAnimationInsteadOfSliding )
        {
            // The last setCustomAnimations call wins: enter and exit fade, and pop-enter and
            // pop-exit slide.
            transaction.setCustomAnimations( R.animator.fade_in, R.animator.fade_out,
                    R.animator.slide_in_to_right, R.animator.slide_out_to_right );
        }

        transaction.replace( R.id.content_frame, fragment );
        // Lets the commit go through even after onSaveInstanceState; the transaction may then be
        // lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }
}
