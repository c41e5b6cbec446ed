/*
 * Lists the account's Link gateways and lets the user switch to one. On each resume it reads the
 * username and hashed password from the current gateway connection. When both are non-empty, it
 * requests the device list after 400 ms on the main thread. LoginHandler stores a non-empty Link
 * list and hands it to the adapter, or shows a retry/back dialog on error. Picking a gateway saves
 * it, installs a new connection with the same credentials, and restarts a
 * SettingsSelectLinkActivity host.
 */
package nl.daldevio.android.link.settings.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayModel;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTypeEnum;
import nl.daldevio.android.link.library.easyonline.v1.gateway.response.EasyOnlineDevicesResponse;
import nl.daldevio.android.link.settings.SettingsSelectLinkActivity;
import nl.daldevio.android.link.setupflow.usersetup.adapter.SetupFlowLinkSelectAdapter;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

/**
 * Extends the framework android.app.Fragment, unlike the support-library fragment used by
 * SettingsFragment.
 */
public class SettingsLinkSelectFragment extends Fragment
{

    //region Variables
    private AuthGatewayModel[] devices;

    private String emailAddress;
    private String hashedPassword;
    /**
     * Snapshot taken in onResume; saveNewGateway copies its credentials into the new connection.
     */
    private GatewayConnection gatewayConnection;

    private View               view;
    private View loadingView;
    private RecyclerView linkList;

    private SetupFlowLinkSelectAdapter adapter;
    private MaterialDialog errorDialog;

    /**
     * One object serves as both the success listener and the error listener for the devices
     * request.
     */
    private LoginHandler loginResponseHandler = new LoginHandler();

    //endregion Variables

    //region Lifecycle
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_settings_link_select, container, false);

        // loading view
        loadingView = view.findViewById(R.id.loadingLayout);

        // link list
        linkList = (RecyclerView) view.findViewById(R.id.linkList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linkList.setLayoutManager(layoutManager);

        // Each row's tag must hold its AuthGatewayModel, because the click handler casts it
        // directly.
        adapter = new SetupFlowLinkSelectAdapter(devices, getActivity(), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AuthGatewayModel gatewayModel = (AuthGatewayModel) v.getTag();
                // change gateway in settings
                saveNewGateway(gatewayModel);
            }
        });
        linkList.setAdapter(adapter);

        return view;
    }

    /**
     * Copies the username and hashed password from the app's connection and returns true only when
     * both are non-null and non-empty; with no connection the fields keep their earlier values.
     */
    private boolean getEmailAndPassword()
    {
        // email and password
        GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();

        if (gatewayConnection != null)
        {
            emailAddress = gatewayConnection.getUsername();
            hashedPassword = gatewayConnection.getHashedPassword();
        }

        // email and password length
        return emailAddress != null && emailAddress.length() > 0 && hashedPassword != null && hashedPassword.length() > 0;
    }

    // life cycle
    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshed on each resume so saveNewGateway builds the new connection from the current
        // credentials.
        gatewayConnection = App.getInstance().getGatewayConnection();
        if (getEmailAndPassword())
        {
            // Waits 400 ms before the request; with missing credentials no request is sent and the
            // loading overlay stays.
            getGateways(400);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (errorDialog != null)
        {
            // Dismisses the retry dialog so it does not stay over a paused screen.
            errorDialog.dismiss();
        }
    }
    //endregion Lifecycle

    //region Methods
    private void getGateways(int delay)
    {
        // Attachment is checked when scheduling and again when the delayed runnable runs, since
        // the fragment can detach during the delay.
        if (getActivity() != null && App.getInstance() != null)
        {
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    if (getActivity() != null && App.getInstance() != null)
                    {
                        EasyOnlineRequestHandler.requestDevices(emailAddress, hashedPassword, loginResponseHandler, loginResponseHandler);
                    }
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
        }

    }

    private void updateView()
    {
        // devices is only set from a non-empty response, so the else branch covers the state
        // before any list has arrived.
        if (devices != null)
        {
            adapter.setLinks(devices);
            adapter.notifyDataSetChanged();

            if (loadingView.getVisibility() != View.GONE)
            {
                ViewAnimationHelper.fadeOutView(loadingView, 500, new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
            }
        }
        else
        {
            if (loadingView.getVisibility() != View.VISIBLE)
            {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void saveNewGateway(AuthGatewayModel gateway)
    {
        // clear old gateway settings
        App.getInstance().getSettings().clearGateway();

        App.getInstance().getSettings().setGatewayIdentifier(gateway.getIdentifier());
        App.getInstance().getSettings().setGatewayName(gateway.getName());
        App.getInstance().getSettings().setEndPoint(gateway.getEndpoint());

        // Keeps the username and hashed password from the connection read in onResume, takes
        // identifier, name and endpoint from the chosen gateway, and passes null as the last
        // argument.
        GatewayConnection newConnection = new GatewayConnection(gatewayConnection.getUsername(),
                gatewayConnection.getHashedPassword(), gateway.getIdentifier(), gateway.getName(), gateway.getEndpoint(), null);

        App.getInstance().setGatewayConnection(newConnection);

        // Only a SettingsSelectLinkActivity host is restarted; other hosts keep running with the
        // new connection already installed.
        if(getActivity() instanceof SettingsSelectLinkActivity){
            SettingsSelectLinkActivity activity = (SettingsSelectLinkActivity)getActivity();
            activity.restart();
        }
    }

    private void showLoadError()
    {
        // No dialog is built when the fragment is detached, since the builder needs an activity.
        if (getActivity() == null)
        {
            return;
        }
        errorDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(getActivity().getString(R.string.settings_link_select_dialog_message))
                .positiveText(R.string.dialog_retry)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        // Retry sends the request again with no delay; another failure opens a new
                        // dialog.
                        getGateways(0);
                    }
                })
                .negativeText(R.string.dialog_back)
                .onNegative(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        if (getActivity() != null)
                        {
                            // Back closes the hosting activity.
                            getActivity().finish();
                        }
                    }
                })
                .show();
    }
    //endregion Methods

    //region Inner Classes
    private class LoginHandler implements Response.Listener<EasyOnlineDevicesResponse>, Response.ErrorListener
    {
        @Override
        public void onResponse(EasyOnlineDevicesResponse response)
        {
            // An empty Link list is ignored: devices keeps its value, the overlay stays, and no
            // error dialog is shown.
            if (response.getDevices(AuthGatewayTypeEnum.Link).length > 0)
            {
                // show a list of gateways
                devices = response.getDevices(AuthGatewayTypeEnum.Link);
                updateView();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error)
        {
            // Any Volley error, including network failures and timeouts, opens the retry dialog.
            showLoadError();
        }
    }

    //endregion Inner Classes
}
