/*
 * Checks on a background thread which integrations a gateway offers, whether each is authorized,
 * and how many integration devices belong to each. doInBackground first fetches the handshake and
 * stops below API version 14. It then makes one blocking Volley request per requested type and
 * stores one status per type; Alexa and GoogleAssistant are set to not authorized without a
 * request. Last, it fetches the device list and adds device counts to those entries. Read
 * getIntegrationOverviewMap only after SUCCESS is published, because the map is written from the
 * background thread until then.
 */
package nl.daldevio.android.link.integrations.overview;

import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.toolbox.RequestFuture;

import java.io.Serializable;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.integrations.overview.adapter.IntegrationStatus;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.integration.response.CheckAuthorizedAccountResponse;

public class IntegrationStatusCheckTask extends AsyncTask<Void, IntegrationStatusCheckTask.IntegrationCheckStatus, IntegrationStatusCheckTask.IntegrationCheckStatus> {

    private static final String TAG = IntegrationStatusCheckTask.class.getSimpleName();

    protected GatewayConnection gateway;
    protected List<DeviceTypeEnum> typesToCheck;

    /**
     * TreeMap orders enum keys by declaration order. A type listed twice in typesToCheck keeps
     * only the status stored last.
     */
    private TreeMap<DeviceTypeEnum, IntegrationStatus> integrationOverviewMap = new TreeMap<>();

    public IntegrationStatusCheckTask(GatewayConnection gateway, List<DeviceTypeEnum> typesToCheck) {
        if (gateway == null || typesToCheck == null) {
            publishProgress(IntegrationCheckStatus.REQUEST_FAILED);
            return;
        }
        this.gateway = gateway;
        this.typesToCheck = typesToCheck;

        Log.d(TAG, "selected connection: " + gateway);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the run starts from an empty map.
        integrationOverviewMap.clear();
    }

    @Override
    protected IntegrationCheckStatus doInBackground(Void... params) {
        if (gateway == null) {
            publishProgress(IntegrationCheckStatus.REQUEST_FAILED);
            return IntegrationCheckStatus.REQUEST_FAILED;
        }

        Log.d(TAG, "getting handshake");
        try {
            HandshakeModel handshakeModel = gateway.getHandshake();
            // The thrown exception lands in the catch below, so a missing handshake is reported as
            // REQUEST_FAILED.
            if (handshakeModel == null) {
                throw new NullPointerException();
            }

            // A server below API 14 gets WRONG_API_LEVEL and a null result, with no map entries
            // and no SUCCESS.
            if (handshakeModel.getApiVersion() < 14) {
                publishProgress(IntegrationCheckStatus.WRONG_API_LEVEL);
                return null;
            }

            for (DeviceTypeEnum dte : typesToCheck) {
                Log.d(TAG, "getting token for device + " + dte);

                switch (dte) {
                    case Alexa:
                        integrationOverviewMap.put(DeviceTypeEnum.Alexa, new IntegrationStatus(false));
                        break;
                    case GoogleAssistant:
                        integrationOverviewMap.put(DeviceTypeEnum.GoogleAssistant, new IntegrationStatus(false));
                        break;
                    default:
                        publishProgress(IntegrationCheckStatus.GETTING_AUTHORIZED_INFO);
                        // The future is both the success and the error listener. get blocks this
                        // thread for up to 10 seconds, and a timeout or error throws into the
                        // catch. For example, three checked types plus the device list can hold
                        // the task for up to 40 seconds.
                        final RequestFuture<CheckAuthorizedAccountResponse> authorizedAccountFuture = RequestFuture.newFuture();
                        LinkRequestHandler.checkIntegrationAccount(gateway, dte, authorizedAccountFuture, authorizedAccountFuture);
                        CheckAuthorizedAccountResponse response = authorizedAccountFuture.get(10L, TimeUnit.SECONDS);

                        // These entries must exist before fillConnectedMap, which only increments
                        // counts for types already in the map.
                        integrationOverviewMap.put(dte, new IntegrationStatus(response.isAuthorized()));
                }


            }

            Log.d(TAG, "getting devices");

            publishProgress(IntegrationCheckStatus.GETTING_DEVICES);
            final RequestFuture<DeviceModel[]> listFuture = RequestFuture.newFuture();
            LinkRequestHandler.getListDevices(gateway, listFuture, listFuture);
            DeviceModel[] devices = listFuture.get(10L, TimeUnit.SECONDS);

            // The map is changed in place, so the returned reference is not needed.
            fillConnectedMap(integrationOverviewMap, devices);

            Log.d(TAG, "success, result =  " + integrationOverviewMap);
            // Published only after the map is complete, so a listener reading the map on this
            // value sees every entry.
            publishProgress(IntegrationCheckStatus.SUCCESS);
            return IntegrationCheckStatus.SUCCESS;

        } catch (Exception e) {
            publishProgress(IntegrationCheckStatus.REQUEST_FAILED);
            return IntegrationCheckStatus.REQUEST_FAILED;
        }
    }

    private TreeMap<DeviceTypeEnum, IntegrationStatus> fillConnectedMap(TreeMap<DeviceTypeEnum, IntegrationStatus> map, DeviceModel[] devices) {
        // With no devices, every status stays as it was created above.
        if (devices == null || devices.length <= 0) {
            return map;
        }
        for (DeviceModel dModel : devices) {
            if (dModel == null) {
                continue;
            }
            // Only devices whose helper marks them as integrations are counted, one per device,
            // under the entry for their type; types without an entry are skipped.
            if (DeviceHelpers.get(dModel).isIntegrations()) {
                IntegrationStatus status = map.get(dModel.getType());
                if (status != null) {
                    status.setNumberOfDevices(status.getNumberOfDevices() + 1);
                }
            }
        }
        return map;
    }

    public TreeMap<DeviceTypeEnum, IntegrationStatus> getIntegrationOverviewMap() {
        return integrationOverviewMap;
    }

    /**
     * A full run publishes GETTING_AUTHORIZED_INFO once for each requested type other than Alexa
     * and GoogleAssistant, then GETTING_DEVICES, then SUCCESS. WRONG_API_LEVEL or REQUEST_FAILED
     * ends a run early.
     */
    public enum IntegrationCheckStatus implements Serializable {
        WRONG_API_LEVEL, GETTING_AUTHORIZED_INFO, GETTING_DEVICES, SUCCESS, REQUEST_FAILED
    }


}
