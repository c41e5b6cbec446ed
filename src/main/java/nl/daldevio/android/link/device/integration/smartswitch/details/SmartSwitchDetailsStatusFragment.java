/*
 * Shows the status card for a smart switch and lets the user hand the device off to a separate
 * companion app. onCreateView inflates the base card and picks a content handler by device status:
 * a normal-info handler for Ok, otherwise the entry in map, which getContentMap extends with a
 * no-contact handler for OutOfReach. The card button is wired to openLiteApp, which checks that
 * the companion package is installed, builds a URI carrying the gateway login and the device
 * identity, and starts the companion's main activity with it. When the package is absent or the
 * launch throws, a dialog offers to open the app's store listing.
 */
package nl.daldevio.android.link.device.integration.smartswitch.details;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.content.DetailsCardStatusFragment;
import nl.daldevio.android.link.device.integration.smartswitch.details.status.SmartSwitchInfoNormalContentHandler;
import nl.daldevio.android.link.device.integration.smartswitch.details.status.SmartSwitchNoContactContentHandler;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.integration.smartswitch.SmartSwitchModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartSwitchDetailsStatusFragment extends DetailsCardStatusFragment<SmartSwitchModel> {

    /**
     * Log tag shared by the instance listener and the static helpers below.
     */
    static final String TAG = SmartSwitchDetailsStatusFragment.class.getSimpleName();

    /**
     * Package checked for installation and used, together with the class name below, to address
     * the companion's main activity explicitly.
     */
    private static final String SMART_SWITCH_APP_PACKAGE = "nl.daldevio.android.lite";
    private static final String SMART_SWITCH_MAIN_ACTIVITY_LOCATION = "nl.daldevio.android.lite.activity.MainActivity";

    /**
     * Kept as a field so the same listener instance is attached to the card button in
     * onCreateView.
     */
    private View.OnClickListener openLiteApp = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // appInstalledOrNot queries the package manager; it runs once here for the log and
            // again for the branch below.
            Log.d(TAG, "pressed lite app button - app installed = " + appInstalledOrNot(SMART_SWITCH_APP_PACKAGE));

            //open smartswitch lite app
            if (appInstalledOrNot(SMART_SWITCH_APP_PACKAGE)) {

                // Returns null when the device, its metadata or the connection is missing.
                Uri cleanerUri = generateCleanerAppURI(App.getInstance().getGatewayConnection(), getDevice());

                // With a null URI nothing is launched and no dialog appears, so the tap has no
                // visible effect.
                if (cleanerUri != null) {

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // NEW_TASK runs the companion in its own task; CLEAR_TOP clears any activities
                    // above an existing instance of its main activity in that task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName(SMART_SWITCH_APP_PACKAGE, SMART_SWITCH_MAIN_ACTIVITY_LOCATION));
                    intent.setData(cleanerUri);

                    Log.d(TAG, "showing lite app");
                    try {
                        // The package can be installed while the activity is missing or cannot be
                        // started; any exception here falls back to the same dialog as a missing
                        // app.
                        startActivity(intent);
                    }
                    catch (Exception exception) {
                        showLiteAppMissing();
                    }
                }
            } else {
                showLiteAppMissing();
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base view must contain a ViewGroup with id statusContent and a Button with id
        // button, because both are looked up and used below without null checks.
        View parentRoot = super.onCreateView(inflater, container, savedInstanceState);

        View root;
        //get the correct status fragment depending on state
        if (device.getStatus() != DeviceStatusEnum.Ok) {
            root = map.get(device.getStatus()).inflateMainContent(getDevice(), container.getContext(), container);
        } else {
            root = new SmartSwitchInfoNormalContentHandler().inflateMainContent(getDevice(), container.getContext(), container);
        }


        ((ViewGroup) parentRoot.findViewById(R.id.statusContent)).addView(root);

        // Reuses the base card's button as the launcher for the companion app.
        Button btn = (Button) parentRoot.findViewById(R.id.button);
        btn.setText(R.string.integrations_smart_switch_open_app_button);
        btn.setOnClickListener(openLiteApp);

        // Card flipping is hidden for this device type.
        flipButton = (ImageView) parentRoot.findViewById(R.id.flipButton);
        flipButton.setVisibility(View.GONE);


        return parentRoot;
    }

    @Override
    public DetailsCardStatusFragment<SmartSwitchModel>.ContentHandlerMap getContentMap() {
        // Supplies the status-to-handler map, extended with the no-contact handler for OutOfReach.
        return new CleanerContentHandlerMap();
    }

    @Override
    public boolean getButtonResource() {
        return true;
    }

    private void showLiteAppMissing() {
        // The click can arrive after the fragment is detached; without an activity there is no
        // context for the dialog, so nothing is shown.
        if (getActivity() != null) {
            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.integrations_smart_switch_label)
                    .content(R.string.integrations_smart_switch_missing_app_dialog_content)
                    .cancelable(false)
                    .positiveText(R.string.dialog_yes)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            try {
                                // Tries the store app through the market scheme first; if no
                                // activity handles it, the https page of the same listing is
                                // opened instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=nl.daldevio.android.lite.plus")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=nl.daldevio.android.lite.plus")));
                            }
                        }
                    })
                    .negativeText(R.string.dialog_no)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Dismisses explicitly, because the dialog is not cancelable by
                            // touching outside it or pressing back.
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Returns the string stored under key in the JSON object text, or null when the text does not
     * parse or the key is absent, since getString throws JSONException in both cases. For json
     * {"a":"b"} and key a the result is b.
     */
    public String trimMessage(String json, String key){
        String trimmedString = null;

        try{
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch(JSONException e){
            e.printStackTrace();
            return null;
        }

        return trimmedString;
    }

    /**
     * Static, so it needs no fragment instance. Each value goes through Uri.encode, so ampersands,
     * equals signs and spaces inside it cannot break the query; a name of a&b is sent as a%26b.
     */
    public static Uri generateCleanerAppURI(GatewayConnection connection, SmartSwitchModel device) {

        if (device == null || device.getMetadata() == null || connection == null) {
            Log.e(TAG, "cleaner or connection are null, can't open cleaner app");
            return null;
        }

        return Uri.parse("hwcleaner://app.example?" +
                "username=" + Uri.encode(connection.getUsername()) +
                "&password=" + Uri.encode(connection.getHashedPassword()) +
                "&name=" + Uri.encode(device.getName()) +
                "&identifier=" + Uri.encode(device.getMetadata().getBridgeIdentifier()));
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false; the returned PackageInfo itself is not used.
     */
    private static boolean appInstalledOrNot(String uri) {
        PackageManager pm = App.getInstance().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /**
     * Adds the no-contact handler for OutOfReach on top of the entries the base constructor sets
     * up.
     */
    protected class CleanerContentHandlerMap extends ContentHandlerMap {
        public CleanerContentHandlerMap() {
            super();
            put(DeviceStatusEnum.OutOfReach, new SmartSwitchNoContactContentHandler());
        }
    }
}
