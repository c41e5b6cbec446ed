/*
 * Brings a gateway connection to a usable state on a background thread. doInBackground checks the
 * connection in a fixed order: an existing valid handshake, being offline, a missing account, a
 * missing selected gateway, missing endpoint details (fetched from the account's device list), and
 * finally a missing handshake (requested from the gateway). Outcomes are sent through
 * publishProgress. onProgressUpdate then passes them, on the UI thread, to one of four empty hook
 * methods that subclasses override. Each network call blocks for at most 20 seconds.
 */
package nl.daldevio.android.link.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayModel;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTypeEnum;
import nl.daldevio.android.link.library.easyonline.v1.gateway.response.EasyOnlineDevicesResponse;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.util.Utils;

public class BootAsyncTask extends AsyncTask<Void, Object, GatewayConnection> {

    public static final String TAG = BootAsyncTask.class.getSimpleName();


    /**
     * Per instance, so each task works only on the connection it was given.
     */
    private GatewayConnection gatewayConnection;
    private boolean  doLoop = true;

    public BootAsyncTask(GatewayConnection gatewayConnection) {
        this.gatewayConnection = gatewayConnection;
    }

    @Override
    protected GatewayConnection doInBackground(Void... voids) {


        // Fast path with nothing to fetch. The connection is still published so the
        // onValidGatewayConnection hook runs, and it is also returned as the task result.
        if (gatewayConnection != null && gatewayConnection.hasValidHandshake()) {
            publishProgress(gatewayConnection);
            return gatewayConnection;
        } else if (!Utils.isOnline() && (gatewayConnection == null || !gatewayConnection.haveAccount())) {
            Log.w(TAG, "No account, back to setup");
            publishProgress(ConfigError.NO_CONNECTION_MISSING_ACCOUNT);
        } else if (!Utils.isOnline()) {
            Log.w(TAG, "No account, back to setup");
            publishProgress(ConfigError.NO_CONNECTION);
        }
        // No account, back to setup
        else if (gatewayConnection == null || !gatewayConnection.haveAccount()) {
            Log.w(TAG, "No account, back to setup");
            publishProgress(ConfigError.MISSING_ACCOUNT);
        } else {
            // No selected gateway, back to gatewayselect
            if(!gatewayConnection.haveAccountAndSelectedGateway()) {
                Log.w(TAG, "No gateway connection details, going back to login or gateway select");
                publishProgress(ConfigError.MISSING_SELECTED_LINK);
                return null;
            } else if (!gatewayConnection.haveAccountAndGatewayConnectionDetails()) {
                Log.w(TAG, "No gateway, going back to login or gateway select");

                boolean foundGateway = false;
                // The future serves as both the success and the error listener, so get blocks this
                // background thread until Volley answers or fails. A failure or a 20-second
                // timeout throws, and the catch below handles it.
                RequestFuture<EasyOnlineDevicesResponse> future = RequestFuture.newFuture();

                try {
                    EasyOnlineRequestHandler.requestDevices(gatewayConnection.getUsername(), gatewayConnection.getHashedPassword(), future, future);
                    EasyOnlineDevicesResponse devicesResponse = future.get(20, TimeUnit.SECONDS);

                    // Only Link devices are searched, matched by identifier. If several entries
                    // match, the last one's endpoint and name are the ones kept.
                    for (AuthGatewayModel gateway : devicesResponse.getDevices(AuthGatewayTypeEnum.Link)) {
                        if (gateway.getIdentifier().equals(gatewayConnection.getIdentifier())) {
                            gatewayConnection.setEndpoint(gateway.getEndpoint());
                            gatewayConnection.setName(gateway.getName());

                            foundGateway = true;
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    // Any failure here, including a timeout, is reported as a handshake error
                    // rather than a login error.
                    publishProgress(new RequestError(RequestType.GETTING_HANDSHAKE, e));
                    return null;
                }


                // A device list with no matching identifier is reported as a synthetic 401. The
                // handshake handler then sees it the same way as an authorization failure.
                if(!foundGateway) {
                    Log.d(TAG, "no gateway found with id " + gatewayConnection.getIdentifier());
                    publishProgress(new RequestError(RequestType.GETTING_HANDSHAKE, getUnauthorizedException()));
                    return null;
                }
            }

            if (!gatewayConnection.hasValidHandshake()) {
                Log.w(TAG, "No handshake, getting handshake");

                // The start broadcast goes out before the handshake request. Its id is reused for
                // the end broadcast, which is sent on both the success path and the exception
                // path.
                String identifier = sendStartRequest();
                RequestFuture<HandshakeModel> future = RequestFuture.newFuture();
                LinkRequestHandler.requestHandshake(gatewayConnection, future, future);
                try {
                    HandshakeModel handshakeModel = future.get(20, TimeUnit.SECONDS);
                    gatewayConnection.setHandshake(handshakeModel);
                    sendEndRequest(identifier);
                    publishProgress(gatewayConnection);
                    return gatewayConnection;
                } catch (Exception e) {
                    sendEndRequest(identifier);
                    publishProgress(new RequestError(RequestType.GETTING_HANDSHAKE, e));
                    return null;
                }
            }

        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Only the first value is read. Every publishProgress call in this task passes exactly one
        // object.
        Object result = values[0];

        // A published connection that lacks endpoint details matches none of the branches and is
        // silently ignored.
        if(result instanceof GatewayConnection && ((GatewayConnection) result).haveAccountAndGatewayConnectionDetails()) {
            onValidGatewayConnection((GatewayConnection)result);
        } else if(result instanceof RequestError) {
            RequestError e = (RequestError)result;
            switch (e.request) {
                case LOGGING_IN:
                    onLoginError(e.exception);
                    break;
                case GETTING_HANDSHAKE:
                    onHandshakeError(e.exception);
                    break;
            }
        } else if(result instanceof ConfigError) {
            onGatewayConfigError((ConfigError)result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        doLoop = false;
    }

    private VolleyError getUnauthorizedException() {
        // The 401 response has an empty body and no headers, and its notModified flag is set to
        // true.
        NetworkResponse response = new NetworkResponse(401, new byte[0], new HashMap<String, String>(), true);
        return new VolleyError(response);
    }

    // Broadcasts the start of a request and returns its id
    private String sendStartRequest() {
        // The generated id lets receivers pair this start broadcast with the matching end
        // broadcast.
        String uniqueID = Utils.getUniqueID();
        Intent intent = new Intent("nl.daldevio.link.receiver.request.start");
        intent.putExtra("nl.daldevio.link.receiver.request.id", uniqueID);
        App.getInstance().sendBroadcast(intent);
        return uniqueID;
    }

    private void sendEndRequest(String uniqueID) {
        Intent intent = new Intent("nl.daldevio.link.receiver.request.end");
        intent.putExtra("nl.daldevio.link.receiver.request.id", uniqueID);
        App.getInstance().sendBroadcast(intent);
    }

    /**
     * This hook and the three below are empty by default. They are called on the UI thread from
     * onProgressUpdate, so subclasses override them to navigate or show errors.
     */
    protected void onValidGatewayConnection(GatewayConnection gatewayConnection) {

    }

    protected void onGatewayConfigError(ConfigError configError) {

    }

    protected void onLoginError(Exception e) {

    }

    protected void onHandshakeError(Exception e) {

    }

    /**
     * Pairs the request type that failed with its cause, so that onProgressUpdate can choose
     * between the login hook and the handshake hook.
     */
    protected class RequestError {
        public RequestType request;
        public Exception exception;

        public RequestError(RequestType request, Exception exception) {
            this.request = request;
            this.exception = exception;
        }
    }

    /**
     * Setup states that stop the boot before any handshake request is made. Each value is
     * published as-is to onGatewayConfigError.
     */
    protected enum ConfigError {
        NO_CONNECTION,
        NO_CONNECTION_MISSING_ACCOUNT,
        MISSING_ACCOUNT,
        MISSING_SELECTED_LINK
    }

    protected enum RequestType {
        LOGGING_IN,
        GETTING_HANDSHAKE
    }
}
