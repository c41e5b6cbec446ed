/*
 * Shows the logged-in account name and the current Link identifier, and offers logout and
 * switching to another Link. Each resume calls updateLinkStatus. When a connection exists and the
 * device is online, it asks EasyOnline for the account's devices. LinkGetListener sets
 * hasMoreLinks when more than one Link device is returned. updateView then fills the texts from
 * the current connection, enables the change row and its arrow only when hasMoreLinks is set, and
 * fades out the loading overlay. Both actions go through a confirmation dialog. Logout clears the
 * stored settings and restarts MainActivity.
 */
package nl.daldevio.android.link.settings.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTypeEnum;
import nl.daldevio.android.link.library.easyonline.v1.gateway.response.EasyOnlineDevicesResponse;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.settings.SettingsSelectLinkActivity;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

public class SettingsAccountFragment extends Fragment {

    private View topContent;
    private View loadingView;

    private View linkSelectLayout;
    private ImageView linkSelectIndicator;

    private Button logoutButton;

    private TextView accountValue;
    private TextView linkValue;

    /**
     * Decides whether the change-Link row is clickable and whether its arrow shows. It is written
     * only by updateLinkStatus and LinkGetListener, then read by updateView.
     */
    private boolean hasMoreLinks = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings_account, null);

        this.topContent = view.findViewById(R.id.topContent);
        this.loadingView = view.findViewById(R.id.loadingLayout);

        this.accountValue = (TextView) view.findViewById(R.id.settingsAccountValue);
        this.linkValue = (TextView) view.findViewById(R.id.linkValue);

        this.linkSelectLayout = view.findViewById(R.id.changeLinkButtonRow);
        this.linkSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLinkChangeVerifyDialog();
            }
        });
        // setOnClickListener makes a view clickable, so this call must come after it. The row
        // stays disabled until updateView learns that more than one Link exists.
        this.linkSelectLayout.setClickable(false);

        this.linkSelectIndicator = (ImageView) view.findViewById(R.id.rightArrow);

        this.logoutButton = (Button) view.findViewById(R.id.logoutButton);
        this.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutVerifyDialog();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateLinkStatus();

    }

    private void updateView() {
        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {

                // The connection is read fresh on each run. When it is null, the texts keep their
                // previous values, but the row state and the overlay are still updated.
                GatewayConnection connection = App.getInstance().getGatewayConnection();
                if (connection != null) {
                    accountValue.setText(connection.getUsername());
                    linkValue.setText(connection.getIdentifier());
                }

                linkSelectLayout.setClickable(hasMoreLinks);
                linkSelectIndicator.setVisibility(hasMoreLinks ? View.VISIBLE : View.GONE);

                // The fade only starts while the overlay is not GONE. onAnimationEnd then sets
                // GONE, so a second update does not animate again.
                if (loadingView.getVisibility() != View.GONE) {
                    ViewAnimationHelper.fadeOutView(loadingView, 500, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }
        };

        new Handler(Looper.getMainLooper()).post(updateRunnable);
    }

    private void updateLinkStatus(){

        // With no connection or no network, switching is treated as unavailable. The view updates
        // right away without any request.
        if (App.getInstance() != null && App.getInstance().getGatewayConnection() != null) {

            if (Utils.isOnline()){

                GatewayConnection conn = App.getInstance().getGatewayConnection();

                // Two separate LinkGetListener instances are created, one receiving the success
                // callback and the other the error callback.
                EasyOnlineRequestHandler.requestDevices(conn.getUsername(), conn.getHashedPassword(), new LinkGetListener(), new LinkGetListener());

            } else {
                hasMoreLinks = false;
                updateView();
            }
        } else {
            hasMoreLinks = false;
            updateView();
        }
    }

    /**
     * The logged-out flag is set after clearSettings and before storeSettings, so the flag is what
     * gets persisted. CLEAR_TOP finishes any activities above an existing MainActivity in the
     * task.
     */
    private void logOut() {

        App.getInstance().getSettings().clearSettings();
        App.getInstance().setGatewayConnection(null);
        App.getInstance().getSettings().setUserLoggedOut(true);
        App.getInstance().getSettings().storeSettings();

        Intent startMain = new Intent(App.getInstance(), MainActivity.class);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Only the positive button acts. The negative button just dismisses the dialog. The returned
     * dialog is not used by the click handlers that call this.
     */
    private MaterialDialog showLogoutVerifyDialog() {

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(getActivity().getString(R.string.settings_connect_log_out_dialog_title))
                .content(getActivity().getString(R.string.settings_connect_log_out_dialog_message))
                .positiveText(getActivity().getString(android.R.string.yes))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        logOut();

                        // The Answers event is logged after logOut, and only when Fabric has been
                        // initialized.
                        if(Fabric.isInitialized()){
                            Answers.getInstance().logCustom(new CustomEvent("Behavior: Logout").putCustomAttribute("UserLogout","Logout"));
                        }
                    }
                }).negativeText(getActivity().getString(android.R.string.no)).show();

        return dialog;
    }

    /**
     * Asks for confirmation before opening the Link selection screen. Cancel only dismisses the
     * dialog.
     */
    private MaterialDialog showLinkChangeVerifyDialog(){

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(getActivity().getString(R.string.settings_account_log_out_dialog_title))
                .content(getActivity().getString(R.string.settings_account_log_out_dialog_message))
                .positiveText(getActivity().getString(R.string.settings_account_link_verify_select))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        openLinkSelect();
                    }
                }).negativeText(getActivity().getString(R.string.dialog_cancel)).show();

        return dialog;
    }

    private void openLinkSelect(){
        // Skipped when the fragment is detached, since the Intent needs the host activity as its
        // Context.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), SettingsSelectLinkActivity.class);
            startActivity(intent);
        }
    }

    private class LinkGetListener implements Response.ErrorListener, Response.Listener<EasyOnlineDevicesResponse> {

        @Override
        public void onResponse(EasyOnlineDevicesResponse response) {

            // Only devices of type Link are counted. For example, 2 Links enable switching, while
            // 1 or 0 do not.
            if (getActivity() != null) {
                if (response.getDevices(AuthGatewayTypeEnum.Link).length > 1) {
                    // More than 1 gateway
                    hasMoreLinks = true;
                } else {
                    hasMoreLinks = false;
                }
            }

            // This runs even when the activity is gone, in which case hasMoreLinks keeps its
            // previous value. The error path below skips the update entirely.
            updateView();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() != null) {
                // A failed device request is treated like having a single Link, so switching is
                // disabled.
                hasMoreLinks = false;
                updateView();
            }
        }
    }

}
