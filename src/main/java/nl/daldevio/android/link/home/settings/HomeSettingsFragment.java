/*
 * Builds a home settings summary screen whose rows open the related settings activities and show
 * short counts or states. onCreateView binds the rows and click handlers. onResume first reloads
 * the app-wide core data if a child activity reported changes. It then starts three asynchronous
 * requests, for help contacts, integration devices and users. Each callback stores a count, or -1
 * on failure, in a shared field and calls updateView. updateView keeps a loading overlay visible
 * until all three counts and the core data are present, then fills each row, gating rows on the
 * handshake API version (13, 14 or 15).
 */
package nl.daldevio.android.link.home.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.automation.AutomationActivity;
import nl.daldevio.android.link.contacts.base.ContactsUtils;
import nl.daldevio.android.link.contacts.overview.HelpContactsActivity;
import nl.daldevio.android.link.device.base.add.activity.AddSelectDeviceActivity;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.home.settings.preventive.HomePreventiveActivity;
import nl.daldevio.android.link.home.settings.properties.HomeSettingsPropertiesActivity;
import nl.daldevio.android.link.home.settings.safetysecurity.HomeSafetySecurityActivity;
import nl.daldevio.android.link.home.settings.usermanagement.overview.UserManagementActivity;
import nl.daldevio.android.link.integrations.overview.IntegrationsOverviewActivity;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.easyonline.v1.contacts.model.HelpContactModel;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.integration.IntegrationDeviceModel;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.info.LinkInfo;
import nl.daldevio.android.link.library.link.user.User;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSettingsFragment extends Fragment {

    private static final String TAG = HomeSettingsFragment.class.getSimpleName();

    private View linkSettings;
    private View preventiveRow;
    private View automationRow;
    private View integrationsRow;
    private View securityRow;
    private View helpContactsRow;
    private View usersRow;
    private View addDevice;
    private View loadingView;

    private TextView nameValue;
    private TextView locationValue;
    private TextView preventiveValue;
    private TextView automationValue;
    private TextView helpContactsValue;
    private TextView securityValue;
    private TextView userValue;
    private TextView integrationsValue;

    /**
     * Shared by the dialog helpers: each dismisses the dialog stored here before building a new
     * one, so at most one of those dialogs is open at a time.
     */
    private MaterialDialog dialog;
    /**
     * The three counts have three states: null means no answer has arrived yet, -1 means the
     * request failed, and zero or more is the count. They are never reset to null, so after the
     * first load the old values stay on screen until new answers replace them.
     */
    private Integer numberOfContacts;
    private Integer numberOfIntegrations;
    private Integer numberOfUsers;
    private boolean errorInContacts;
    /**
     * Set from a child activity's result and read on the next onResume to decide whether the core
     * data must be fetched again.
     */
    private boolean updateData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rows and value views bound below are kept in fields, because updateView and the
        // click handlers reach them long after this method returns.
        View view = inflater.inflate(R.layout.fragment_home_settings, null);

        nameValue = (TextView) view.findViewById(R.id.nameValue);
        locationValue = (TextView) view.findViewById(R.id.locationValue);

        linkSettings = view.findViewById(R.id.linkSettingsRow);
        // Opens the properties editor directly, without the API version check that the security,
        // users and integrations rows apply.
        linkSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLinkNameEdit();
            }
        });
        addDevice = view.findViewById(R.id.settingsAddDevice);
        addDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startAddDeviceFlow();
            }
        });

        //preventive & Automation
        automationRow = view.findViewById(R.id.automationRow);
        automationValue =(TextView) view.findViewById(R.id.automationValue);

        preventiveRow = view.findViewById(R.id.preventiveRow);
        preventiveRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                openPreventiveEdit();
            }
        });
        automationRow = view.findViewById(R.id.automationRow);
        automationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                openAutomationOverview();
            }
        });

        //Help Contacts and Safety & Security
        helpContactsRow = view.findViewById(R.id.helpContactsRow);
        helpContactsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHelpContacts();
            }
        });
        securityRow = view.findViewById(R.id.securityRow);
        securityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSafetyAndSecurity();
            }
        });

        //Integrations and Users Management
        integrationsRow = view.findViewById(R.id.integrationsRow);
        integrationsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openIntegrations();
            }
        });

        usersRow = view.findViewById(R.id.usersRow);
        usersRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUsersManagement();
            }
        });

        preventiveValue = (TextView) view.findViewById(R.id.preventiveValue);
        helpContactsValue = (TextView) view.findViewById(R.id.helpContactsValue);
        securityValue = (TextView) view.findViewById(R.id.securityValue);
        integrationsValue = (TextView) view.findViewById(R.id.integrationsValue);
        userValue = (TextView) view.findViewById(R.id.usersValue);

        loadingView = view.findViewById(R.id.loadingLayout);

        return view;
    }

    /**
     * onActivityResult runs before onResume, so a flag set there is seen by reloadCoreDataIfNeeded
     * here. That reload is asynchronous, so the rows drawn below still use the old core data until
     * its callback calls updateView again.
     */
    @Override
    public void onResume() {
        super.onResume();

        reloadCoreDataIfNeeded();

        CoreResponse coreLinkData = App.getInstance().getCoreLinkData();
        // Without core data, or without its device and room lists, the screen has nothing to show
        // and the host activity is closed instead.
        if (coreLinkData != null && coreLinkData.getDevices() != null && coreLinkData.getRooms() != null) {
            // These three requests run in parallel. Their callbacks can come back in any order,
            // and each calls updateView, so the content only appears once the last count has
            // arrived.
            getHelpContacts();
            getIntegrationDevices();
            getUserArrayList();

            // On the first resume all counts are still null, so this call only shows the loading
            // overlay. On later resumes it redraws at once with the counts from before.
            updateView();
        } else {
            getActivity().finish();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The request code and result code are ignored. Any result carrying the "sending_changed_data"
     * extra sets or clears the reload flag, whichever child activity sent it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.hasExtra("sending_changed_data")) {
            updateData = data.getBooleanExtra("sending_changed_data", false);
        }
    }

    /**
     * Called from onResume and from every request callback. It re-reads the core data and gateway
     * connection from App each time, so data replaced by a reload is picked up.
     */
    private void updateView() {

        CoreResponse coreLinkData = App.getInstance().getCoreLinkData();
        GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
        HandshakeModel handshake = gatewayConnection.getHandshake();
        // Example: core data present, contacts 2, integrations 1, users still null gives false.
        // The loading overlay stays up and nothing below runs until the user request answers.
        boolean showContent = coreLinkData != null  && numberOfContacts != null && numberOfIntegrations != null && numberOfUsers != null;

        final int loadingViewVisibility = showContent ? View.GONE : View.VISIBLE;
        // The fade is posted only when the wanted visibility differs from the current one, so
        // repeated calls in the same state do not fade the overlay again. Posting runs it on the
        // view's message queue, on the UI thread.
        if(loadingView != null && loadingViewVisibility != loadingView.getVisibility()){
            Runnable fadeForLoadingRunnable = new Runnable() {
                @Override
                public void run() {
                    ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView, loadingViewVisibility);
                }
            };
            loadingView.post(fadeForLoadingRunnable);
        }

        if(!showContent){
            return;
        }

        // API version 13 or higher swaps the preventive lighting row for the automation row. With
        // version 12, or with no handshake, the preventive row shows and the automation row is
        // hidden.
        boolean showAutomationRow = handshake != null && handshake.getApiVersion() >= 13;
        int numberOfLightingPreferences = coreLinkData.getPreventiveDevices().size();
        // The preventive device count is passed as a string argument to the format resource. For
        // example, 3 preventive devices gives "3".
        preventiveValue.setText(preventiveValue.getContext().getResources().getString(R.string.home_settings_preventive_lighting_value, "" + (numberOfLightingPreferences > 0 ? numberOfLightingPreferences : 0)));
        preventiveRow.setVisibility(showAutomationRow ? View.GONE : View.VISIBLE);

        automationRow.setVisibility(showAutomationRow ? View.VISIBLE : View.GONE);

        if(showAutomationRow) {
            // Each level of the automation object is null-checked, and any missing level counts as
            // not configured.
            boolean isAutomationConfigured =
                    coreLinkData.getAutomation() != null && coreLinkData.getAutomation().getAutomationConfigured()
                            != null && coreLinkData.getAutomation().getAutomationConfigured().isConfigured();
            automationValue.setText(automationValue.getContext().getResources().getString(isAutomationConfigured ? R.string.home_settings_automation_configured : R.string.home_settings_automation_unconfigured));
        }

        LinkInfo linkInfo = coreLinkData.getLinkInfo();
        if(nameValue != null && gatewayConnection != null){
            String linkName = gatewayConnection.getName() != null? gatewayConnection.getName(): "" ;

            // getText returns a CharSequence, so it is turned into a String for the comparison.
            // The text is only set when the name has changed, and a missing name is shown as
            // empty.
            if(!linkName.equals("" + nameValue.getText())){
                nameValue.setText(linkName);
            }
        }

        if(locationValue != null){

            // The location line shows only when the link info has a valid coordinate pair.
            // Otherwise it is hidden.
            if(linkInfo != null && linkInfo.hasValidLatLng()){

                locationValue.setVisibility(View.VISIBLE);
                // The stored city, or a fixed fallback text, is shown at once. The reverse lookup
                // below may replace it later.
                String city = linkInfo.getCity() != null ? linkInfo.getCity() : "No location found";
                locationValue.setText(city);

                // The lookup answers on a background thread; a name found there replaces the city
                // on the UI thread, and is skipped once the fragment has no activity.
                Utils.locationName(getActivity(), linkInfo.getLatitude(), linkInfo.getLongitude(), new Utils.locationNameListener() {
                    @Override
                    public void onLocationName(final String locationName) {
                        Activity activity = getActivity();
                        // Empty or null lookup results are ignored, so the city set above stays.
                        if(locationName != null && locationName.length() > 0 && activity != null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    locationValue.setText(locationName);
                                }
                            });
                        }
                    }
                });
            }
            else {
                locationValue.setVisibility(View.GONE);
            }
        }

        if(helpContactsValue != null ){
            // numberOfContacts is known to be non-null here, because showContent required it. So
            // -1 shows "unknown", and 0 or more picks the plural form, for example 1 gives the
            // singular text.
            if( numberOfContacts  > -1){
                helpContactsValue.setText( helpContactsValue.getResources().getQuantityString(R.plurals.help_contacts_short_number_of, numberOfContacts,  numberOfContacts));
            } else {
                helpContactsValue.setText(helpContactsValue.getResources().getString(R.string.unknown));
            }
        }

        if(securityValue != null ){

            // An API version below 13 shows "unavailable". With no handshake the check fails and
            // the security device count is used instead. Any security device shows the configured
            // text, which is shared with the automation row.
            if (gatewayConnection != null && handshake != null && handshake.getApiVersion() < 13 ){
                securityValue.setText(securityValue.getResources().getString(R.string.unavailable));
            } else {
                int securityDeviceNumber = coreLinkData.getSecurityDevices().size();
                securityValue.setText(securityValue.getResources().getString(securityDeviceNumber > 0 ? R.string.home_settings_automation_configured :R.string.home_settings_automation_unconfigured));
            }

        }

        if(userValue != null ){

            // Users need API version 15 or higher. With 15 or more, or with no handshake, the
            // count from getUserArrayList is shown, or "unknown" when it is -1.
            if (gatewayConnection != null && handshake != null && handshake.getApiVersion() < 15 ){
                userValue.setText(userValue.getResources().getString(R.string.unavailable));
            } else {
                if( numberOfUsers  > -1){
                    userValue.setText(userValue.getResources().getQuantityString(R.plurals.users_management_amount_value, numberOfUsers, numberOfUsers));

                } else {
                    userValue.setText(userValue.getResources().getString(R.string.unknown));
                }

            }

        }

        if(integrationsValue != null ){

            // Integrations need API version 14 or higher. The count fills a formatted string
            // rather than a plural resource.
            if (gatewayConnection != null && handshake != null && handshake.getApiVersion() < 14 ){
                integrationsValue.setText(integrationsValue.getResources().getString(R.string.unavailable));
            } else {
                if( numberOfIntegrations  > -1){
                    integrationsValue.setText(integrationsValue.getResources().getString(R.string.integrations_setup_value, numberOfIntegrations));
                } else {
                    integrationsValue.setText(integrationsValue.getResources().getString(R.string.unknown));
                }

            }

        }

    }

    /**
     * Each open method checks for an attached activity first, because a click can arrive while the
     * fragment is detached.
     */
    private void openLinkNameEdit() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), HomeSettingsPropertiesActivity.class);
            getActivity().startActivity(intent);
        }
    }

    private void openPreventiveEdit() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), HomePreventiveActivity.class);
            getActivity().startActivity(intent);
        }
    }
    /**
     * This is started from the fragment, not its activity, so the result comes back to this
     * fragment's onActivityResult with request code 1.
     */
    private void startAddDeviceFlow(){
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), AddSelectDeviceActivity.class);
            startActivityForResult( intent,1);
        }
    }

    private void openAutomationOverview(){
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), AutomationActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * The help contacts screen opens only when the link name in the core data passes
     * Utils.isValidLinkName. Otherwise a dialog offers to open the name editor.
     */
    private void openHelpContacts(){
        if (getActivity() != null && App.getInstance().getCoreLinkData() != null && App.getInstance().getCoreLinkData().getLinkInfo() != null) {

            if(Utils.isValidLinkName(App.getInstance().getCoreLinkData().getLinkInfo().getName())) {
                Intent intent = new Intent(getActivity(), HelpContactsActivity.class);
                getActivity().startActivity(intent);
            }
            else {
                showLinkNameError();
            }
        }
    }

    /**
     * The check at click time matches the one in updateView. Below API version 13 a message
     * explains that access is denied, instead of opening the screen.
     */
    private void openSafetyAndSecurity(){
        if (getActivity() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getHandshake() != null) {

            int apiVersionCheck = App.getInstance().getGatewayConnection().getHandshake().getApiVersion();
            Log.d(TAG, "check Api version : " + apiVersionCheck + " , check version : "+ App.getInstance().getGatewayConnection().getHandshake().getVersion());

            if(apiVersionCheck >= 13) {
                Intent intent = new Intent(getActivity(), HomeSafetySecurityActivity.class);
                getActivity().startActivity(intent);
            }
            else {
                showDenyAccessMessage(getString(R.string.security_setting_deny_access_title),getString(R.string.security_setting_deny_access_message));
            }
        }
    }

    /**
     * Users management needs API version 15. The denial message body reuses the security text, and
     * only the title differs.
     */
    private void openUsersManagement(){
        if (getActivity() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getHandshake() != null) {

            int apiVersionCheck = App.getInstance().getGatewayConnection().getHandshake().getApiVersion();
            Log.d(TAG, "check Api version : " + apiVersionCheck + " , check version : "+ App.getInstance().getGatewayConnection().getHandshake().getVersion());

            if(apiVersionCheck >= 15) {
                Intent intent = new Intent(getActivity(), UserManagementActivity.class);
                getActivity().startActivity(intent);
            }
            else {
                showDenyAccessMessage(getString(R.string.users_management_deny_access_title),getString(R.string.security_setting_deny_access_message));
            }
        }
    }

    /**
     * Started for result, like the add device flow, so changes made in the integrations screen can
     * flag a core data reload on return.
     */
    private void openIntegrations(){
        if (getActivity() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getHandshake() != null) {

            if(App.getInstance().getGatewayConnection().getHandshake().getApiVersion() >= 14) {
                Intent intent = new Intent(getActivity(), IntegrationsOverviewActivity.class);
                startActivityForResult(intent,1);
            }
            else {
                showDenyAccessMessage(getString(R.string.integrations_setting_deny_access_title),getString(R.string.security_setting_deny_access_message));
            }
        }
    }

    /**
     * Stores the number of contacts that ContactsUtils.getNormalContacts keeps. Any exception
     * while counting, such as a null array that Arrays.asList rejects, is treated like a failed
     * request and stores -1.
     */
    private void getHelpContacts() {
        EasyOnlineRequestHandler.getHelpContacts(App.getInstance().getGatewayConnection(), new Response.Listener<HelpContactModel[]>() {
            @Override
            public void onResponse(HelpContactModel[] helpContactModels) {
                try {
                    // count contacts without the dummy contacts
                    numberOfContacts = ContactsUtils.getNormalContacts(Arrays.asList(helpContactModels)).size();
                    updateView();
                } catch (Exception e) {
                    Log.d(TAG, "error getting helpContacts", e);
                    numberOfContacts = -1;
                    updateView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "Error request to get Emergency contacts");
                numberOfContacts = -1;
                updateView();
            }
        });
    }
    /**
     * A cancel button is offered, so the user can leave without editing the name. OK opens the
     * same properties editor as the name row.
     */
    private void showLinkNameError() {
        if (getActivity() != null) {
            if (dialog != null)
                dialog.dismiss();

            dialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.home_settings_link_name_error_message)
                    .positiveText(R.string.dialog_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            openLinkNameEdit();
                        }
                    })
                    .negativeText(R.string.dialog_cancel)
                    .show();
        }
    }

    /**
     * The reload needs a valid handshake, a pending updateData flag and API version 13 or higher.
     * Both callbacks clear the flag, so a failed reload is not retried until another child result
     * sets it again.
     */
    private void reloadCoreDataIfNeeded(){
        if (App.getInstance().getGatewayConnection().hasValidHandshake()) {
            HandshakeModel handshake = App.getInstance().getGatewayConnection().getHandshake();
            if (updateData && handshake.getApiVersion() >= 13) {

                LinkRequestHandler.requestCoreTest(App.getInstance().getGatewayConnection(), new Response.Listener<CoreResponse>() {
                    @Override
                    public void onResponse(CoreResponse response) {
                        Log.d(TAG, "reload CoreLinkData on HomeSettingsFragment");
                        // The response replaces the app-wide core data, so other screens reading
                        // App also see the refreshed data.
                        App.getInstance().setCoreLinkData(response);
                        updateData = false;
                        updateView();

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        updateData = false;
                        Log.d(TAG, "Error request to reset core Link data");
                        // The status code is logged only when the error carries a network
                        // response, for example after an HTTP error rather than a timeout.
                        if(volleyError != null && volleyError.networkResponse != null){
                            Log.d(TAG, "check error : " + volleyError.networkResponse.statusCode);
                        }
                    }
                });
            }
        }
    }

    private void getIntegrationDevices() {

        final GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
        // With no connection or handshake no request is made, and numberOfIntegrations keeps its
        // previous value. On the first load that is null, so the loading overlay stays.
        if(gatewayConnection != null && gatewayConnection.getHandshake() != null) {

            LinkRequestHandler.getListDevices(gatewayConnection, new Response.Listener<DeviceModel[]>() {
                @Override
                public void onResponse(DeviceModel[] deviceModels) {

                    List<DeviceModel> automationDevices = Arrays.asList(deviceModels);
                    List<IntegrationDeviceModel> integrationDevices;
                    integrationDevices = new ArrayList<IntegrationDeviceModel>();
                    Log.d(TAG, "check Device list: " + automationDevices);

                    // Each device is classified through DeviceHelpers. Only devices it reports as
                    // integrations are cast and collected, and the list is used just for its size.
                    // Example: 5 devices of which 2 are integrations gives 2.
                    for(int i = 0; i < automationDevices.size(); i++) {

                        if (DeviceHelpers.get(automationDevices.get(i)).isIntegrations()) {
                            IntegrationDeviceModel integrationDevice = (IntegrationDeviceModel) (automationDevices.get(i));
                            integrationDevices.add(integrationDevice);

                        }
                    }
                    numberOfIntegrations = integrationDevices.size();
                    updateView();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d(TAG, "Error request to get integration devices list");
                    numberOfIntegrations = -1;
                    updateView();
                }
            });
        }
    }
    /**
     * Unlike the integration request, this one is sent without checking the handshake. The count
     * is the length of the returned array.
     */
    private void getUserArrayList() {

        final GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
        LinkRequestHandler.getUserList(gatewayConnection, new Response.Listener<User[]>() {
            @Override
            public void onResponse(User[] users) {

                numberOfUsers = Arrays.asList(users).size();
                updateView();
                Log.d(TAG, "check number of Users: " + String.valueOf(numberOfUsers));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "Error request to get user list");
                numberOfUsers = -1;
                updateView();
            }
        });
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so only OK closes it.
     */
    private void showDenyAccessMessage(String title, String message) {
        if (getActivity() != null) {
            if (dialog != null)
                dialog.dismiss();

            dialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(title)
                    .content(message)
                    .cancelable(false)
                    .positiveText(R.string.dialog_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }
    /**
     * Retry sends the help contacts request again. Back or cancelling the dialog closes the host
     * activity.
     */
    private void showGetContactsError() {
        if (getActivity() != null) {
            if (dialog != null)
                dialog.dismiss();

            dialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.help_contacts_get_contacts_error_title)
                    .content(R.string.help_contacts_get_contacts_error_message)
                    .positiveText(R.string.dialog_retry)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getHelpContacts();
                        }
                    })
                    .negativeText(R.string.dialog_back)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getActivity().finish();
                        }
                    })
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            getActivity().finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Not stored in the shared dialog field, so the other helpers do not dismiss it. Retry repeats
     * the integration device request, and back closes the host activity.
     */
    private void showErrorDialog() {
        if (getActivity() != null) {
            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.dialog_title_setup_link_server_error)
                    .content(R.string.dialog_message_setup_link_generic_request_error)
                    .cancelable(false)
                    .positiveText(R.string.dialog_retry)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getIntegrationDevices();
                        }
                    })
                    .negativeText(R.string.dialog_back)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getActivity().finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Parses the text as a JSON object and returns the string stored under the key. Invalid JSON
     * or a missing key throws JSONException, which is logged and turned into a null result.
     */
    public String trimMessage(String json, String key){
        try {
            JSONObject obj = new JSONObject(json);
            return obj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
