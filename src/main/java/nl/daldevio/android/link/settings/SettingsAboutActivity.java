/*
 * Hosts the about fragment in a single container and loads it after a short delay once the screen
 * is resumed. onCreate prepares a one-shot loader only when the container is empty. onResume posts
 * the loader 300 ms later and onPause withdraws it, so the fragment is committed only while the
 * activity is in the foreground. The loader clears itself when it runs, so later resumes do not
 * load the page again; if a pause cancels it first, the next resume posts it again. loadContent
 * swaps whatever fragment the container holds, using the chosen animation set.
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
import nl.daldevio.android.link.settings.fragments.SettingsAboutFragment;
import nl.daldevio.android.link.ui.ToolbarHelper;

public class SettingsAboutActivity extends AppWidePopUpActivity
{
    public Toolbar  toolbar;

    private int     currentPage         = 0;
    private final   String  SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
    private final   String  TAG = getClass().getSimpleName();
    private final   Handler handler = new Handler();
    /**
     * Non-null only until the first page has been loaded.
     */
    private         Runnable firstPageLoader;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_fragment_container );

        // On restore only currentPage is read back. The first page is loaded only when
        // content_frame holds no fragment, so it is not added over the fragment the fragment manager restores.
        if ( savedInstanceState != null )
        {
            currentPage = savedInstanceState.getInt( SAVESTATE_CURRENTPAGE );
            Log.v( TAG, "set currentPage variable from savedInstanceState to " + currentPage );
        }
        if ( getFragmentManager().findFragmentById( R.id.content_frame ) == null )
        {
            firstPageLoader = new Runnable()
            {
                @Override
                public void run()
                {
                    // Cleared before loading, so a later onResume finds null and posts nothing.
                    firstPageLoader = null;
                    loadFirstPageContent();
                }
            };
        }
        toolbar = ( Toolbar )  findViewById( R.id.toolbar );
        ToolbarHelper.setTitle( toolbar, R.string.settings_about_title );
        toolbar.setNavigationOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( final View view )
            {
                // The toolbar button finishes directly, while the home menu item below finishes
                // after the shared transition.
                finish();
            }
        } );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if ( firstPageLoader != null )
        {
            handler.postDelayed( firstPageLoader, 300 );
        }
    }

    @Override
    protected void onPause()
    {
        // Removing the pending runnable keeps commit() in loadContent from running after the
        // activity's state may have been saved, where commit would throw.
        handler.removeCallbacks( firstPageLoader );
        super.onPause();
    }

    private void loadFirstPageContent()
    {
        loadContent( new SettingsAboutFragment(), false, true );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case android.R.id.home:
                supportFinishAfterTransition();

                return true;
        }

        return super.onOptionsItemSelected( item );
    }

    public void loadContent( final Fragment fragment, boolean isToAddToBackStack, boolean useFadingAnimationInsteadOfSliding )
    {
        FragmentTransaction                 transaction = getFragmentManager().beginTransaction();

        if( isToAddToBackStack )
        {
            // The back stack entry is named after the fragment's class.
            transaction.addToBackStack( fragment.getClass().getName() );
        }

        transaction.setCustomAnimations( R.animator.slide_in_to_right, R.animator.slide_out_to_right,
                R.animator.slide_in_to_left, R.animator.slide_out_to_left );

        if ( useFadingAnimationInsteadOfSliding )
        {
            // Replaces the sliding set: enter and exit now fade, while pop-enter and pop-exit
            // still slide.
            transaction.setCustomAnimations( R.animator.fade_in, R.animator.fade_out,
                    R.animator.slide_in_to_right, R.animator.slide_out_to_right );
        }

        // replace removes whatever fragment the container already holds.
        transaction.replace( R.id.content_frame, fragment );
        transaction.commit();
    }
}
