/*
 * Shows which integrations the current gateway offers and their status, and sends taps to the
 * setup or control screen of each. On every resume it builds the list of supported types from the
 * handshake API version and starts an IntegrationCheckTask on the thread pool. The task's progress
 * callbacks run on the UI thread: they either show a retry dialog or swap in the task's status map
 * and refresh the adapter. The adapter gets two click listeners whose views carry a DeviceTypeEnum
 * tag; the first opens a control screen and the second a connect screen.
 */
package nl.daldevio.android.link.integrations.overview;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.integrations.overview.adapter.IntegrationStatus;
import nl.daldevio.android.link.integrations.overview.adapter.IntegrationsDevicesAdapter;
import nl.daldevio.android.link.integrations.specific.alexa.IntegrationsAlexaActivity;
import nl.daldevio.android.link.integrations.specific.camera.IntegrationsCamerasActivity;
import nl.daldevio.android.link.integrations.specific.cleaner.IntegrationsCleanerActivity;
import nl.daldevio.android.link.integrations.specific.google.IntegrationGoogleAssistantActivity;
import nl.daldevio.android.link.integrations.specific.smartswitch.IntegrationsSmartSwitchActivity;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

public class IntegrationsOverviewFragment extends Fragment {

    private static final String TAG = IntegrationsOverviewFragment.class.getSimpleName();

    /**
     * Intent extra set to true when a screen is opened for control rather than for connecting.
     * Both paths start the same activities, so this flag is what tells them apart.
     */
    public static final String INTEGRATION_CONTROL_KEY = "integration_control";

    protected View loadingView;
    protected View connectedDevicesLayout;

    private RecyclerView connectedDevicesView;
    private IntegrationsDevicesAdapter connectedDevicesAdapter;

    private List<DeviceTypeEnum> supportedDevicesList;
    /**
     * Starts empty and non-null, and is only replaced by the task's map, which is also non-null.
     */
    private TreeMap<DeviceTypeEnum, IntegrationStatus> connectedDevicesMap = new TreeMap<>();

    private GatewayConnection connection;
    private MaterialDialog errorDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings_integrations, container, false);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);

        loadingView = view.findViewById(R.id.loadingLayout);
        connectedDevicesLayout = view.findViewById(R.id.connectedDevicesLayout);

        connectedDevicesView = (RecyclerView) view.findViewById(R.id.connectedDevicesList);

        // The adapter gets the current map here. The field is later replaced, not refilled, so
        // updateView must pass each new map in again.
        connectedDevicesAdapter = new IntegrationsDevicesAdapter(connectedDevicesMap, getActivity(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tag that is not a DeviceTypeEnum is ignored, so tapping a row without
                        // one does nothing.
                        if (v.getTag() != null && v.getTag() instanceof DeviceTypeEnum) {
                            openControlIntegrationsDevice((DeviceTypeEnum) v.getTag());
                        }
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getTag() instanceof DeviceTypeEnum) {
                    connectIntegrationsDevice((DeviceTypeEnum) v.getTag());
                }
            }
        });

        connectedDevicesView.setAdapter(connectedDevicesAdapter);
        connectedDevicesView.setLayoutManager(lm);
        connectedDevicesView.setHasFixedSize(true);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes a dialog left open when the fragment leaves the foreground. onResume then starts
        // a new check, which shows the dialog again if that check also fails.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        connection = App.getInstance().getGatewayConnection();
        // Without a gateway connection no check runs, and the loading view stays as laid out.
        if (connection == null) {
            return;
        }
        supportedDevicesList = getSupportedDeviceTypes(connection.getHandshake());
        // Runs on every resume, so returning from an integration screen rechecks all types.
        getIntegrationStatus();
    }

    private void updateView() {
        if (getActivity() != null) {
            // The map is never null (see its field), so hasData is always true here. The loading
            // view fades to gone once the first result arrives, and the visibility test prevents
            // repeat fades on later results.
            final boolean hasData = connectedDevicesMap != null;
            final int loadingViewVisibility = hasData ? View.GONE : View.VISIBLE;

            if (hasData && loadingView != null && loadingViewVisibility != loadingView.getVisibility()) {
                // Posting defers the fade to the view's message queue, after the current callback.
                loadingView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView, loadingViewVisibility);
                    }
                });
            }

            connectedDevicesAdapter.setConnectedDevicesList(connectedDevicesMap);
            connectedDevicesAdapter.notifyDataSetChanged();
        }
    }

    private void connectIntegrationsDevice(DeviceTypeEnum integrationType) {
        if (getActivity() != null) {
            switch (integrationType) {
                case Cleaner:
                    Intent cleanerIntent = new Intent(getActivity(), IntegrationsCleanerActivity.class);
                    // Started through the activity, so the result with request code 1 goes to the
                    // activity's onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(cleanerIntent, 1);
                    break;
                case SmartSwitch:
                    Intent smartSwitchIntent = new Intent(getActivity(), IntegrationsSmartSwitchActivity.class);
                    getActivity().startActivityForResult(smartSwitchIntent, 1);
                    break;
                // Alexa, Camera and GoogleAssistant are opened without asking for a result.
                case Alexa:
                    Intent alexaIntent = new Intent(getActivity(), IntegrationsAlexaActivity.class);
                    getActivity().startActivity(alexaIntent);
                    break;
                case Camera:
                    Intent camerasIntent = new Intent(getActivity(), IntegrationsCamerasActivity.class);
                    getActivity().startActivity(camerasIntent);
                    break;
                case GoogleAssistant:
                    Intent googleIntent = new Intent(getActivity(), IntegrationGoogleAssistantActivity.class);
                    getActivity().startActivity(googleIntent);
                    break;
                default:
                    break;
            }
        }
    }


    private void openControlIntegrationsDevice(DeviceTypeEnum integrationType) {
        if (getActivity() != null) {
            // Only Cleaner, SmartSwitch and Camera have a control screen. Control taps for any
            // other type do nothing.
            switch (integrationType) {
                case Cleaner:
                    Intent cleanerIntent = new Intent(getActivity(), IntegrationsCleanerActivity.class);
                    cleanerIntent.putExtra(INTEGRATION_CONTROL_KEY, true);
                    getActivity().startActivityForResult(cleanerIntent, 1);
                    break;
                case SmartSwitch:
                    Intent smartSwitchIntent = new Intent(getActivity(), IntegrationsSmartSwitchActivity.class);
                    smartSwitchIntent.putExtra(INTEGRATION_CONTROL_KEY, true);
                    getActivity().startActivityForResult(smartSwitchIntent, 1);
                    break;
                case Camera:
                    Intent cameraIntent = new Intent(getActivity(), IntegrationsCamerasActivity.class);
                    cameraIntent.putExtra(INTEGRATION_CONTROL_KEY, true);
                    getActivity().startActivityForResult(cameraIntent, 1);
                    break;
                default:
                    break;
            }
        }
    }

    private void showErrorDialog() {
        if (getActivity() != null) {
            // The dialog cannot be cancelled, so the user must choose. Retry starts a new check
            // with the same type list; back calls the activity's onBackPressed, which
            // IntegrationsOverviewActivity answers by finishing. The reference is kept for
            // onPause, and each call overwrites it.
            errorDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(nl.daldevio.android.link.R.string.dialog_title_setup_link_server_error)
                    .content(R.string.dialog_message_setup_link_generic_request_error)
                    .cancelable(false)
                    .positiveText(nl.daldevio.android.link.R.string.dialog_retry)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getIntegrationStatus();
                        }
                    })
                    .negativeText(R.string.dialog_back)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getActivity().onBackPressed();
                        }
                    })
                    .show();
        }
    }


    /**
     * Example: API version 15 gives Cleaner, SmartSwitch and Alexa, and 17 or higher also adds
     * Camera. Below 14 only Alexa is listed, and the task reports WRONG_API_LEVEL for such a
     * server. A null handshake gives an empty list.
     */
    private List<DeviceTypeEnum> getSupportedDeviceTypes(HandshakeModel handshake) {
        List<DeviceTypeEnum> deviceTypes = new ArrayList<>();
        if (handshake != null) {
            if (handshake.getApiVersion() >= 14) {
                deviceTypes.add(DeviceTypeEnum.Cleaner);
            }
            if (handshake.getApiVersion() >= 15) {
                deviceTypes.add(DeviceTypeEnum.SmartSwitch);
            }
            if (handshake.getApiVersion() >= 17) {
                deviceTypes.add(DeviceTypeEnum.Camera);
            }
            // Alexa is listed at every API version, after the version-gated types.
            deviceTypes.add(DeviceTypeEnum.Alexa);

        }
        return deviceTypes;
    }


    private void getIntegrationStatus() {
        // An AsyncTask runs only once, so each call builds a new task. The thread pool executor
        // runs it alongside other tasks instead of queuing it behind them on the default serial
        // executor. A retry while a check is still running starts a second check in parallel.
        new IntegrationCheckTask(supportedDevicesList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private class IntegrationCheckTask extends IntegrationStatusCheckTask {

        public IntegrationCheckTask(List<DeviceTypeEnum> typesToCheck) {
            // Reads the fragment's connection field when the task is built, so it uses the gateway
            // set by the last onResume.
            super(connection, typesToCheck);
        }

        @Override
        protected void onProgressUpdate(IntegrationCheckStatus... values) {

            super.onProgressUpdate(values);
            // The base task passes a single value in each publishProgress call, so only the first
            // element is read.
            IntegrationCheckStatus id = values[0];

            switch (id) {
                case WRONG_API_LEVEL:
                    showErrorDialog();
                    break;
                case SUCCESS:
                    // Adopts the task's own map object. The GETTING_ stages fall to the default
                    // case and leave the view unchanged.
                    connectedDevicesMap = getIntegrationOverviewMap();

                    Log.d(IntegrationsOverviewFragment.TAG, "success, updating map: " + connectedDevicesMap);

                    updateView();
                    break;
                case REQUEST_FAILED:
                    showErrorDialog();
                    break;
                default:
                    break;
            }
        }

    }
}
