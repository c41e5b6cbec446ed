/*
 * Shows the user settings tab, with the account name, the notification state and the geofence
 * count, and rows that open the matching settings screens. onCreateView looks up the views and
 * wires the three row clicks. onResume and onNetworkStatusChange both call updateView. updateView
 * posts a runnable to the main looper, so the view changes run on the main thread whichever thread
 * made the call. The runnable fills the rows only while the app's gateway connection has a valid
 * handshake; otherwise it shows the loading overlay, which is faded out again once connected.
 */
package nl.daldevio.android.link.user;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.fragment.NetworkCheckSupportFragment;
import nl.daldevio.android.link.geo.geofence.overview.activity.GeofenceOverviewActivity;
import nl.daldevio.android.link.library.link.geo.model.GeofenceStorage;
import nl.daldevio.android.link.ui.DaldeVioToolbar;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.user.account.activity.UserAccountSettingsActivity;
import nl.daldevio.android.link.user.notification.activity.UserNotificationSettingsActivity;
import nl.daldevio.android.link.util.NotificationsUtils;

public class UserTabFragment extends NetworkCheckSupportFragment
{

    // views
    private View accountLayout;
    private Toolbar toolbar;
    private DaldeVioToolbar hwToolbar;
    private View notificationsRow;
    private TextView accountValue;
    private TextView notificationValue;

    private ImageView notificationStatusImage;
    private View loadingView;

    private View geofenceRow;

    private TextView geofenceValue;

    /**
     * Singleton taken once when the fragment is built; each refresh reads the serial count and the
     * active flag from it again, so the geofence row reflects storage at refresh time.
     */
    private GeofenceStorage storage = GeofenceStorage.getInstance();

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.fragment_user_tab, null );
        toolbar = (Toolbar) view.findViewById( R.id.toolbar );
        ToolbarHelper.setTitle( toolbar, R.string.user_settings_toolbar_title );
        // Removes the navigation icon so the toolbar shows only the title.
        toolbar.setNavigationIcon( null );

        hwToolbar = (DaldeVioToolbar) view.findViewById( R.id.toolbarLayout );

        accountValue = (TextView) view.findViewById( R.id.accountValue );
        notificationsRow = view.findViewById( R.id.notificationsRow );
        notificationsRow.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                openNotificationSettings();
            }
        } );
        notificationValue = (TextView) view.findViewById( R.id.notificationsValue );
        notificationStatusImage = (ImageView) view.findViewById( R.id.notificationsIcon );

        geofenceRow = view.findViewById( R.id.geofenceRow );
        geofenceRow.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                openGeofenceSettings();
            }
        } );
        geofenceValue = (TextView) view.findViewById( R.id.geofenceValue );

        loadingView = view.findViewById( R.id.loadingLayout );

        accountLayout = view.findViewById( R.id.linkSettingsRow );
        accountLayout.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                openUserAccountSettings();
            }
        } );

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateView();
        hwToolbar.onAttachedToWindow();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    private void updateView()
    {
        // All values are read when the runnable runs, not when it is posted, so a refresh shows
        // the state at that moment.
        Runnable updateRunnable = new Runnable()
        {
            public void run()
            {
                // Each step of the chain is checked because the App instance or its gateway
                // connection may be null; without a valid handshake none of the rows are filled
                // and the loading overlay is shown instead.
                if( App.getInstance() != null &&
                        App.getInstance().getGatewayConnection() != null &&
                        App.getInstance().getGatewayConnection().hasValidHandshake() )
                {
                    boolean notificationEnabled = NotificationsUtils.isNotificationEnabled();

                    accountValue.setText( App.getInstance().getGatewayConnection().getUsername() );
                    notificationStatusImage.setImageResource( notificationEnabled ?
                                                              R.drawable.ic_notifications_on_small :
                                                              R.drawable.ic_notifications_off_small );

                    // Label used when notifications are not enabled.
                    int configureString = R.string.user_info_notifications_configure;

                    notificationValue.setText( notificationEnabled ?
                                               R.string.user_info_notifications_configured :
                                               configureString );

                    Resources res = toolbar.getContext().getResources();

                    //geofence
                    int count = storage.getGeoDataSerials().length;
                    // The count is shown only when storage reports active geofences. For example,
                    // with 2 serials the value 2 is passed both as the plural quantity and as the
                    // format argument. With no active geofences the row reads "not configured"
                    // even if serials exist.
                    if( storage.hasActiveGeofences() )
                    {
                        geofenceValue.setText( res.getQuantityString( R.plurals.geo_home_count, count, count ) );
                    }
                    else
                    {
                        geofenceValue.setText( R.string.geo_not_configured );
                    }

                    notificationValue.setText( notificationEnabled ?
                                               R.string.user_info_notifications_configured :
                                               configureString );

                    // fade out the loading view once connected
                    if( isConnected && loadingView.getVisibility() != View.GONE )
                    {
                        ViewAnimationHelper.fadeOutView( loadingView, 500, new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationEnd( Animation animation )
                            {
                                // The overlay is set to GONE only when the fade animation ends.
                                loadingView.setVisibility( View.GONE );
                            }

                            @Override
                            public void onAnimationRepeat( Animation animation )
                            {
                            }

                            @Override
                            public void onAnimationStart( Animation animation )
                            {
                            }
                        } );
                    }
                }
                else if( loadingView.getVisibility() != View.VISIBLE )
                {
                    loadingView.setVisibility( View.VISIBLE );
                }
            }
        };

        // A handler bound to the main looper, so the post works from any calling thread.
        Handler handler = new Handler( Looper.getMainLooper() );
        handler.post( updateRunnable );
    }

    @Override
    protected void onNetworkStatusChange( boolean isConnected )
    {
        super.onNetworkStatusChange( isConnected );
        // Every network change refreshes the view, which either fades the overlay out when
        // connected or shows it when not.
        updateView();
    }


    private void openNotificationSettings()
    {
        // getActivity is null while the fragment is detached; the click is then ignored, and the
        // same guard is used by the other two open methods.
        if( getActivity() != null )
        {
            // open the notification settings screen
            Intent homeIntent = new Intent( getActivity(), UserNotificationSettingsActivity.class );
            startActivity( homeIntent );
        }
    }

    private void openGeofenceSettings()
    {
        if( getActivity() != null )
        {
            Intent geoOverviewIntent = new Intent( getActivity(), GeofenceOverviewActivity.class );
            startActivity( geoOverviewIntent );
        }
    }

    private void openUserAccountSettings()
    {
        if( getActivity() != null )
        {
            // open the account settings screen
            Intent homeIntent = new Intent( getActivity(), UserAccountSettingsActivity.class );
            startActivity( homeIntent );
        }
    }
}
