/*
 * Hosts the link selection fragment for a user whose gateway connection has an account, and closes
 * itself in onStart and onResume whenever that connection or account is missing. The fragment is
 * posted 300 ms after onCreate when the container is empty. Back, from the toolbar or the device
 * key, either just closes the screen or, when the launching intent set SHOULD_LOG_OUT_ON_BACK,
 * asks whether to log out. Confirming clears and stores the settings, drops the connection and
 * starts MainActivity. The confirm dialog is kept in a field so onPause can dismiss it.
 */
package nl.daldevio.android.link.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.settings.fragments.SettingsLinkSelectFragment;
import nl.daldevio.android.link.ui.ToolbarHelper;

public class SettingsSelectLinkActivity extends AppWidePopUpActivity
{
    public  Toolbar             toolbar;

    private int                 currentPage = 0;
    /**
     * Set each time the log-out question is shown and null until then.
     */
    private MaterialDialog      verifyDialog;

    private final String        SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.details.fragment.currentPage";
    private final String        TAG = getClass().getSimpleName();

    /**
     * Intent extra key that is read into fromMainActivity; when the extra is absent the value is
     * false.
     */
    public  static final String SHOULD_LOG_OUT_ON_BACK = "should_logout";

    public  boolean             fromMainActivity;


    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_settings_account );

        // Read on every create from the launching intent, not from saved state.
        fromMainActivity    = getIntent().getBooleanExtra( SHOULD_LOG_OUT_ON_BACK, false );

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

            // This runnable is not cancelled anywhere; the finishing check in loadContent is what
            // stops a load on a closing screen.
            new Handler().postDelayed( runnable, 300 );
        }
        toolbar = ( Toolbar ) findViewById( R.id.toolbar );
        ToolbarHelper.setTitle( toolbar, R.string.setup_link_select_title );
        toolbar.setNavigationOnClickListener( backListener );
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The screen ends both when the connection is null and when it has no account; because ||
        // short-circuits, haveAccount is only called on a non-null connection.
        if ( App.getInstance().getGatewayConnection() == null ||
             !App.getInstance().getGatewayConnection().haveAccount() )
        {
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if ( verifyDialog != null )
        {
            // Dismissing here keeps the dialog from outliving the paused window, so after resuming
            // the user must press back again to see the question.
            verifyDialog.dismiss();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Checked again on resume, so a connection that was cleared, e.g. by logOut, closes the
        // screen.
        if ( App.getInstance().getGatewayConnection() == null ||
             !App.getInstance().getGatewayConnection().haveAccount() )
        {
            finish();
        }
    }

    private void loadFirstPageContent()
    {
        loadContent( new SettingsLinkSelectFragment(), false, true );
    }

    @Override
    public void onBackPressed()
    {
        // Back runs the same logic as the toolbar button; the default handling would finish the
        // screen before the log-out question is asked.
        backListener.onClick( toolbar );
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
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // The back stack entry is named after the fragment's class.
        if ( isToAddToBackStack ) transaction.addToBackStack( fragment.getClass().getName() );

        transaction.setCustomAnimations( R.animator.slide_in_to_right, R.animator.slide_out_to_right,
                                         R.animator.slide_in_to_left,  R.animator.slide_out_to_left );

        if ( useFadingAnimationInsteadOfSliding )
        {
            // This overrides the call above: enter and exit fade, while pop transitions slide.
            transaction.setCustomAnimations( R.animator.fade_in,        R.animator.fade_out,
                                             R.animator.slide_in_to_right, R.animator.slide_out_to_right );
        }

        transaction.replace( R.id.content_frame, fragment );

        // The commit is skipped while finishing, e.g. when onStart has already called finish()
        // before the delayed load fires; commitAllowingStateLoss avoids an exception if the state
        // was already saved.
        if ( this != null && !isFinishing() )
        {
            transaction.commitAllowingStateLoss();
        }
    }

    public void restart()
    {
        // Starts MainActivity, then finishAffinity closes this activity and those below it in the
        // task that share its affinity.
        startActivity( new Intent( this, MainActivity.class ) );
        finishAffinity();
    }


    //--- CALLBACKS

    private View.OnClickListener backListener = new View.OnClickListener()
    {
        @Override
        public void onClick( final View v )
        {
            // when opened from MainActivity, going back asks whether to log out instead of just closing

            if ( fromMainActivity )
            {
                showVerifyDialog();
            }
            else
            {
                finish();
            }
        }
    };

    private void showVerifyDialog()
    {
        // Only the positive button has a callback, so cancel just closes the dialog.
        verifyDialog = new MaterialDialog.Builder( this )
            .theme( Theme.DARK )
            .backgroundColor( getResources().getColor( R.color.dialogBackgroundColor ) )
            .title( getString( R.string.settings_connect_log_out_dialog_title ) )
            .content( getString( R.string.settings_connect_log_out_dialog_message ) )
            .positiveText( R.string.dialog_yes )
            .onPositive( new MaterialDialog.SingleButtonCallback()
            {
                @Override
                public void onClick( @NonNull MaterialDialog dialog, @NonNull DialogAction which )
                {
                    logOut();
                }
            } )
            .negativeText( R.string.dialog_cancel )
            .show();
    }

    private void logOut()
    {
        // Settings are cleared first and the logged-out flag is set afterwards, so the flag
        // survives the clear; storeSettings then persists the result.
        App.getInstance().getSettings().clearSettings();
        // With the connection now null, this screen's onStart or onResume check would finish it if
        // it comes back.
        App.getInstance().setGatewayConnection( null );

        App.getInstance().getSettings().setUserLoggedOut( true );
        App.getInstance().getSettings().storeSettings();

        Intent intent = new Intent( App.getInstance(), MainActivity.class );
        // CLEAR_TOP brings an existing MainActivity in the task to the front and closes the
        // activities above it.
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

        startActivity( intent );
    }
}
