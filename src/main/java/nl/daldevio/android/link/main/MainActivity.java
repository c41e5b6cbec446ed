package nl.daldevio.android.link.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.BaseActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.application.ApplicationSettings;
import nl.daldevio.android.link.control.RoomControlFragment;
import nl.daldevio.android.link.core.CoreSyncService;
import nl.daldevio.android.link.fragment.LinkDialogFragment;
import nl.daldevio.android.link.fragment.NetworkStateReceiver;
import nl.daldevio.android.link.home.HomeFragment;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.notification.base.NotificationUtil;
import nl.daldevio.android.link.settings.SettingsSelectLinkActivity;
import nl.daldevio.android.link.settings.fragments.SettingsFragment;
import nl.daldevio.android.link.setupflow.SetupFlowActivity;
import nl.daldevio.android.link.ui.DaldeVioToolbar;
import nl.daldevio.android.link.update.fragment.UpdateInfoDialogFragment;
import nl.daldevio.android.link.user.UserTabFragment;
import nl.daldevio.android.link.walkthrough.WalkthroughUtil;
import nl.daldevio.android.link.walkthrough.base.WalkthroughType;

/**
 * The launcher. Checks the stored session with a BootAsyncTask and then shows the four tabs (home,
 * control, user, settings) and keeps CoreSyncService bound, or sends the user to the setup flow,
 * to Link selection or to the forced firmware update.
 * <p>
 * Every "go home" path of the app starts this activity again (CLEAR_TOP), so each new instance
 * reads its extras and boots from App's current gateway connection.
 */
public class MainActivity extends BaseActivity {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Extra: identifier of the Link to open; a different Link than the current one is switched to.
     */
    public static final String LINK_EXTRA_KEY = "link";

    /**
     * Extra: close any open LinkDialogFragment (sent after a firmware update).
     */
    public static final String CLOSE_DIALOG_FRAGMENT_EXTRA_KEY = "close_dialog_fragment";

    public static final int PAGE_HOME = 0;
    public static final int PAGE_CONTROL = 1;
    public static final int PAGE_USER = 2;
    public static final int PAGE_SETTINGS = 3;
    private static final int PAGE_COUNT = 4;

    private static final int REQUEST_SETUP_FLOW = 1;
    private static final int REQUEST_SELECT_LINK = 2;

    /**
     * Links with a lower API version have to update their firmware before the app can use them;
     * the setup flow uses the same minimum.
     */
    public static final int MINIMUM_LINK_API_VERSION = 16;

    /**
     * Firmware package that the forced update downloads to the Link.
     */
    public static final String FORCED_FIRMWARE_PACKAGE = "link.pkg";

    private ViewPager pager;
    private TabLayout tabs;
    private View loadingView;

    private MainBootTask bootTask;
    private NetworkStateReceiver networkStateReceiver;
    private MaterialDialog messageDialog;

    private boolean syncBound = false;
    private boolean destroyed = false;

    /**
     * Whether the boot check should run again when the screen resumes (after the network settings).
     */
    private boolean bootOnResume = false;

    /**
     * Whether the forced update dialog should be shown; it is shown again on resume while set.
     */
    private boolean showDialog = false;

    /**
     * Page to open once the tabs are shown, or -1.
     */
    private int pendingPage = -1;

    private final ServiceConnection syncConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "sync service connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "sync service disconnected");
        }
    };

    //region Statics used by other screens

    /**
     * Opens the dashboard of the given Link, switching to it when it is not the current one. Any
     * screens above the main screen are closed.
     */
    public static void goToLink(Context context, String linkId) {
        Context starter = context != null ? context : App.getInstance();
        Intent intent = new Intent(starter, MainActivity.class);
        intent.putExtra(LINK_EXTRA_KEY, linkId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(starter instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.startActivity(intent);
    }

    /**
     * Where to go when the user declines the forced firmware update: with an account, to Link
     * selection (backing out of it offers to log out); without one, to the setup flow.
     */
    public static void decideBackOption(Activity activity) {
        if (activity == null) {
            return;
        }

        GatewayConnection connection = App.getInstance().getGatewayConnection();
        if (connection != null && connection.haveAccount()) {
            Intent intent = new Intent(activity, SettingsSelectLinkActivity.class);
            intent.putExtra(SettingsSelectLinkActivity.SHOULD_LOG_OUT_ON_BACK, true);
            if (activity instanceof MainActivity) {
                activity.startActivityForResult(intent, REQUEST_SELECT_LINK);
            } else {
                activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(activity, SetupFlowActivity.class);
            if (activity instanceof MainActivity) {
                activity.startActivityForResult(intent, REQUEST_SETUP_FLOW);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    //endregion

    //region Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (TabLayout) findViewById(R.id.mainTabs);
        loadingView = findViewById(R.id.loadingView);

        // All four tabs stay alive, so their toolbars and receivers keep working off-screen. They
        // resume together, and the last to resume takes the shared header: the shown page takes it
        // back when it is selected, shown or resumed.
        pager.setOffscreenPageLimit(PAGE_COUNT - 1);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showHeaderOf(position);
            }
        });

        // Connectivity changes reach NetworkStateReceiver only through a registration at runtime;
        // it re-broadcasts the state to the tabs.
        networkStateReceiver = new NetworkStateReceiver();
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        handleIntent(getIntent());
        boot();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        handleIntent(intent);
        boot();
    }

    @Override
    protected void onResume() {
        super.onResume();

        NetworkStateReceiver.checkConnection(this);

        if (bootOnResume) {
            bootOnResume = false;
            boot();
        }

        // The update dialog closes itself when the screen pauses; it comes back while still due.
        if (showDialog) {
            showForcedUpdateDialog();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        showHeaderOf(pager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        destroyed = true;

        if (bootTask != null) {
            bootTask.cancel(true);
            bootTask = null;
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        if (syncBound) {
            unbindService(syncConnection);
            syncBound = false;
        }
        if (networkStateReceiver != null) {
            unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SETUP_FLOW) {
            // The setup flow always answers RESULT_OK; its extras say what to do next.
            if (data != null) {
                String setupLinkId = data.getStringExtra("setup_link_id");
                if (setupLinkId != null) {
                    switchToLink(setupLinkId);
                }
                if (data.getBooleanExtra(SetupFlowActivity.START_INTRO_WALKTHROUGH, false)) {
                    WalkthroughUtil.openWalkthrough(this, WalkthroughType.Intro);
                }
            }
            boot();
        } else if (requestCode == REQUEST_SELECT_LINK) {
            // Backing out of Link selection without choosing: check the session again. A chosen
            // Link restarts the app from that screen.
            boot();
        }
    }

    //endregion

    //region Members used by other screens

    public void goToPageNum(int page) {
        if (page < 0 || page >= PAGE_COUNT) {
            return;
        }
        if (pager.getAdapter() != null) {
            pager.setCurrentItem(page);
        } else {
            pendingPage = page;
        }
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    //endregion

    //region Intent extras

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Closes dialogs opened before, e.g. the update dialog after the firmware update ended.
        if (intent.getBooleanExtra(CLOSE_DIALOG_FRAGMENT_EXTRA_KEY, false)) {
            showDialog = false;
            sendBroadcast(new Intent(LinkDialogFragment.DIALOG_CLOSE_TAG));
        }

        String linkId = intent.getStringExtra(LINK_EXTRA_KEY);
        if (linkId != null && linkId.length() > 0) {
            switchToLink(linkId);
        }

        // A tapped security alarm notification opens the home tab, where the alarm card is.
        if (intent.getBooleanExtra(NotificationUtil.NOTIFICATION_ON_CLICK_KEY, false)) {
            Log.d(TAG, "opened from alarm notification " + intent.getStringExtra(NotificationUtil.NOTIFICATION_GET_ID_KEY));
            goToPageNum(PAGE_HOME);
        }
    }

    /**
     * Makes the given Link the selected one when it is not already. Only its identifier is known
     * here; the boot check looks up its endpoint and name in the account.
     */
    private void switchToLink(String linkId) {
        GatewayConnection current = App.getInstance().getGatewayConnection();
        if (current != null && linkId.equals(current.getIdentifier())) {
            return;
        }

        Log.d(TAG, "switching to Link " + linkId);
        ApplicationSettings settings = App.getInstance().getSettings();
        settings.clearGateway();
        settings.setGatewayIdentifier(linkId);
        settings.storeSettings();

        App.getInstance().setGatewayConnection(new GatewayConnection(settings.getUsername(), settings.getHashedPassword(), settings.getGatewayIdentifier(), settings.getGatewayName(), settings.getEndPoint(), null));
    }

    //endregion

    //region Boot

    private void boot() {
        if (bootTask != null) {
            bootTask.cancel(true);
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
        }

        bootTask = new MainBootTask(App.getInstance().getGatewayConnection());
        bootTask.execute();
    }

    private boolean isGone() {
        return destroyed || isFinishing();
    }

    private class MainBootTask extends BootAsyncTask {

        MainBootTask(GatewayConnection gatewayConnection) {
            super(gatewayConnection);
        }

        @Override
        protected void onValidGatewayConnection(GatewayConnection gatewayConnection) {
            if (isGone() || isCancelled()) {
                return;
            }
            onSessionReady(gatewayConnection);
        }

        @Override
        protected void onGatewayConfigError(ConfigError configError) {
            if (isGone() || isCancelled()) {
                return;
            }
            Log.w(TAG, "boot: " + configError);

            switch (configError) {
                case NO_CONNECTION:
                case NO_CONNECTION_MISSING_ACCOUNT:
                    showOfflineDialog();
                    break;
                case MISSING_ACCOUNT:
                    openSetupFlow();
                    break;
                case MISSING_SELECTED_LINK:
                    openLinkSelection();
                    break;
            }
        }

        @Override
        protected void onLoginError(Exception e) {
            if (isGone() || isCancelled()) {
                return;
            }
            Log.w(TAG, "boot: login failed", e);
            openSetupFlow();
        }

        @Override
        protected void onHandshakeError(Exception e) {
            if (isGone() || isCancelled()) {
                return;
            }
            Log.w(TAG, "boot: no handshake", e);

            // 401: the Link is not (or no longer) in this account; another one has to be chosen.
            if (getStatusCode(e) == 401) {
                showUnauthorizedDialog();
            } else {
                showHandshakeErrorDialog();
            }
        }
    }

    /**
     * The status code of the VolleyError in the exception or its causes, or -1.
     */
    private static int getStatusCode(Throwable e) {
        Throwable cause = e;
        while (cause != null) {
            if (cause instanceof VolleyError) {
                VolleyError volleyError = (VolleyError) cause;
                return volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : -1;
            }
            cause = cause.getCause();
        }
        return -1;
    }

    /**
     * The session is usable: keep what the boot check found, then either ask for the forced
     * firmware update or show the tabs and start syncing.
     */
    private void onSessionReady(GatewayConnection connection) {
        // The endpoint and name may have just been looked up in the account; unknown values keep
        // what is stored.
        ApplicationSettings settings = App.getInstance().getSettings();
        if (connection.getEndpoint() != null && connection.getEndpoint().length() > 0) {
            settings.setEndPoint(connection.getEndpoint());
        }
        if (connection.getName() != null) {
            settings.setGatewayName(connection.getName());
        }
        settings.storeSettings();

        App.getInstance().setGatewayConnection(connection);

        if (connection.getHandshake() != null && connection.getHandshake().getApiVersion() < MINIMUM_LINK_API_VERSION) {
            Log.w(TAG, "Link API version " + connection.getHandshake().getApiVersion() + " is too old, update first");
            showDialog = true;
            showForcedUpdateDialog();
            return;
        }

        showTabs();
        bindSync();

        // Registers this phone for push messages (once the advertising id is known).
        App.getInstance().updateTarget();
    }

    //endregion

    //region Screens

    private void showTabs() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (pager.getAdapter() == null) {
            pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
            tabs.setupWithViewPager(pager);
        }
        tabs.setVisibility(View.VISIBLE);

        if (pendingPage >= 0) {
            pager.setCurrentItem(pendingPage);
            pendingPage = -1;
        }
        // The pages resume once the pager has laid them out.
        pager.post(new Runnable() {
            @Override
            public void run() {
                showHeaderOf(pager.getCurrentItem());
            }
        });
    }

    /**
     * Lets the page's header take the shared toolbar (preset colours and busy bar).
     */
    private void showHeaderOf(int page) {
        if (pager.getAdapter() != null) {
            View view = ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
            if (view != null && view.findViewById(R.id.toolbarLayout) != null) {
                ((DaldeVioToolbar) view.findViewById(R.id.toolbarLayout)).onAttachedToWindow();
            }
        }
    }

    private void bindSync() {
        if (!syncBound) {
            syncBound = bindService(new Intent(this, CoreSyncService.class), syncConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void openSetupFlow() {
        startActivityForResult(new Intent(this, SetupFlowActivity.class), REQUEST_SETUP_FLOW);
    }

    private void openLinkSelection() {
        Intent intent = new Intent(this, SettingsSelectLinkActivity.class);
        intent.putExtra(SettingsSelectLinkActivity.SHOULD_LOG_OUT_ON_BACK, true);
        startActivityForResult(intent, REQUEST_SELECT_LINK);
    }

    private void showForcedUpdateDialog() {
        if (isGone() || !isRunning()) {
            return;
        }
        android.app.FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.findFragmentByTag(UpdateInfoDialogFragment.TAG) != null) {
            return;
        }

        UpdateInfoDialogFragment dialog = UpdateInfoDialogFragment.newInstance();
        dialog.setFirmwareToDownload(FORCED_FIRMWARE_PACKAGE);
        dialog.setShouldGoBackToLogin(true);
        dialog.show(fragmentManager, UpdateInfoDialogFragment.TAG);
    }

    private MaterialDialog.Builder dialogBuilder() {
        return new MaterialDialog.Builder(this)
                .theme(Theme.DARK)
                .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                .cancelable(false);
    }

    private void showMessageDialog(MaterialDialog.Builder builder) {
        if (isGone()) {
            return;
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        messageDialog = builder.show();
    }

    private final MaterialDialog.SingleButtonCallback retryCallback = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            boot();
        }
    };

    private void showOfflineDialog() {
        showMessageDialog(dialogBuilder()
                .title(R.string.dialog_internet_connection_error)
                .content(R.string.dialog_internet_connection_error_msg)
                .positiveText(R.string.dialog_retry)
                .onPositive(retryCallback)
                .neutralText(R.string.dialog_internet_connection_error_settings)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        bootOnResume = true;
                        startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    }
                }));
    }

    private void showUnauthorizedDialog() {
        showMessageDialog(dialogBuilder()
                .title(R.string.dialog_title_setup_link_unauthorized)
                .content(R.string.dialog_message_setup_link_unauthorized)
                .positiveText(R.string.dialog_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        openLinkSelection();
                    }
                }));
    }

    private void showHandshakeErrorDialog() {
        showMessageDialog(dialogBuilder()
                .title(R.string.dialog_message_setup_handshake_error_title)
                .content(R.string.dialog_message_setup_handshake_error_message)
                .positiveText(R.string.dialog_retry)
                .onPositive(retryCallback)
                .negativeText(R.string.dialog_back)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                }));
    }

    //endregion

    /**
     * The four tabs, in page order.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {

        MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case PAGE_CONTROL:
                    RoomControlFragment roomControlFragment = new RoomControlFragment();
                    // The control tab keeps its selected room in its arguments; -1 is the
                    // favourites.
                    Bundle arguments = new Bundle();
                    arguments.putInt(RoomControlFragment.ROOM_ID_KEY, -1);
                    roomControlFragment.setArguments(arguments);
                    return roomControlFragment;
                case PAGE_USER:
                    return new UserTabFragment();
                case PAGE_SETTINGS:
                    return new SettingsFragment();
                case PAGE_HOME:
                default:
                    return new HomeFragment();
            }
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case PAGE_CONTROL:
                    return getString(R.string.control_tab_title);
                case PAGE_USER:
                    return getString(R.string.user_settings_toolbar_title);
                case PAGE_SETTINGS:
                    return getString(R.string.settings_title);
                case PAGE_HOME:
                default:
                    return getString(R.string.home);
            }
        }
    }
}
