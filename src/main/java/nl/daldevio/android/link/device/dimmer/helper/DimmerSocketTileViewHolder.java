/*
 * Renders a dimmer tile's on, off or brightness text and toggles the lamp on click, with
 * optimistic updates. A click copies the newest known state, flips it, redraws at once and sends
 * it. Only one request is in flight at a time: sending guards it, currentlySendingState holds the
 * in-flight model, and nextToSendLampState holds the latest click made meanwhile. The response
 * handlers chain into that queued state. Sync is paused while the chain runs and resumed after
 * SYNC_DELAY once it ends.
 */
package nl.daldevio.android.link.device.dimmer.helper;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.tile.DeviceStatusTileViewHolder;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketModel;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketStateModel;
import nl.daldevio.android.link.util.Utils;

public class DimmerSocketTileViewHolder extends DeviceStatusTileViewHolder<DimmerSocketModel> {

    private String TAG = DimmerSocketTileViewHolder.class.getSimpleName();

    /**
     * True from the start of a request until its response or error callback runs.
     */
    private boolean sending = false;
    /**
     * The latest state clicked while a request was in flight. Each further click overwrites it.
     */
    protected DimmerSocketModel nextToSendLampState;
    /**
     * The model whose request is in flight. It is compared by reference in haveNextState and
     * onResponse.
     */
    protected DimmerSocketModel currentlySendingState;

    private String onString;

    // Delay sync by 2 seconds after confirm of user action
    protected static final int SYNC_DELAY = 2000;

    ///////////////////////////////////////////////////////////////////////////
    //                                Constructor
    ///////////////////////////////////////////////////////////////////////////

    public DimmerSocketTileViewHolder(View itemView) {
        super(itemView);
        // Read once per holder. Shown instead of a percentage when brightness is 1 or less.
        this.onString = itemView.getContext().getResources().getString(R.string.device_led_tile_on);
    }

    ///////////////////////////////////////////////////////////////////////////
    //                                Override
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void updateView(DimmerSocketModel device) {
        // The superclass renders first, and the branch below only overrides alpha and text.
        super.updateView(device);

        if (device != null) {
            Log.v(TAG, device.toString());

            DeviceStatusEnum deviceStatus = device.getStatus();

            // Only an Ok status with a non-null state changes alpha and text here; otherwise the
            // superclass rendering stays.
            if (DeviceStatusEnum.Ok == deviceStatus && device.getState() != null) {
                DimmerSocketStateModel state = device.getState();

                boolean opaque = SwitchStateStatus.Off == state.getStatus();

                // Dimmed only when Off; Unknown or null stays at 1.0 here, while getTransparency
                // dims anything not On.
                itemView.setAlpha(opaque ? 0.3f : 1.0f);

                // A null status is mapped to Unknown, because a switch on a null enum throws
                // NullPointerException.
                SwitchStateStatus lampState = state.getStatus() != null ? state.getStatus() : SwitchStateStatus.Unknown;

                switch (lampState) {
                    case On:
                        if(device.getState() != null){

                          int brightness = device.getState().getBrightness();

                          String percString = itemView.getContext().getString(R.string.tile_state_percentage, "" + device.getState().getBrightness());
                          // Brightness 1 shows onString; brightness 40 shows
                          // R.string.tile_state_percentage formatted with "40".
                          status.setText(brightness <= 1 ? onString : percString);
                        }

                        break;
                    case Off:
                        status.setText(R.string.led_lamp_off_button);
                        break;
                    case Unknown:
                        status.setText(R.string.unknown);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onClick() {
        if (getDevice() != null) {
            // Starts from the queued state, else the in-flight one, else the device. It is cloned,
            // so edits below leave those models untouched.
            DimmerSocketModel currentState = (DimmerSocketModel) DimmerSocketModel.deepClone(getCurrentStateToUse(true));
            DimmerSocketStateModel oldState = new DimmerSocketStateModel(currentState.getState());

            SwitchStateStatus oldLampState = oldState.getStatus();
            // Goes Off only if the lamp is On and the device status is Ok. Otherwise it goes On,
            // e.g. a non-Ok device with state On turns On again.
            SwitchStateStatus newLampState = (SwitchStateStatus.On != oldLampState || currentState.getStatus() != DeviceStatusEnum.Ok) ? SwitchStateStatus.On : SwitchStateStatus.Off;

            DimmerSocketStateModel newLampStateModel = new DimmerSocketStateModel(oldState);
            newLampStateModel.setStatus(newLampState);

            currentState.setState(newLampStateModel);
            // Make sure fake state is Ok
            currentState.setStatus(DeviceStatusEnum.Ok);

            // Drawn before sending, so the tile shows the click at once. On error, updateView()
            // redraws from getDevice.
            updateView(currentState);

            // While a request is in flight, this only queues the state.
            sendNewLampState(currentState);
        }
    }

    @Override
    protected float getTransparency(DimmerSocketModel lightModel) {

        if (device != null) {
            DeviceStatusEnum deviceStatus = lightModel.getStatus();

            // Returns 1.0 for On and 0.3 otherwise when the status is Ok and a state exists; all
            // other cases fall back to the superclass value.
            if (DeviceStatusEnum.Ok == deviceStatus && lightModel.getState() != null) {

                SwitchStateStatus lampState = lightModel.getState().getStatus();
                return (SwitchStateStatus.On == lampState) ? 1.0f : 0.3f;
            }
        }
        return super.getTransparency(lightModel);
    }

    /**
     * Priority is queued, then in flight, then the device (only when useDevice is true). Returns
     * null if none applies.
     */
    protected DimmerSocketModel getCurrentStateToUse(boolean useDevice) {
        DimmerSocketModel result = null;

        if (nextToSendLampState != null) {
            result = nextToSendLampState;
        } else if (currentlySendingState != null) {
            result = currentlySendingState;
        } else if (getDevice() != null && useDevice) {
            result = getDevice();
        }
        return result;
    }

    @Override
    protected boolean isClickable(){
        return true;
    }

    /**
     * True only when thisState is the in-flight model (by reference) and another state is queued.
     */
    protected boolean haveNextState(DimmerSocketModel thisState) {
        return (thisState == currentlySendingState && nextToSendLampState != null);
    }

    protected void sendNewLampState(final DimmerSocketModel newState) {
        if (!sending) {
            // Sync stays paused for the whole chain of requests.
            App.getInstance().setShouldPauseSync(true);

            sending = true;
            currentlySendingState = newState;
            Integer deviceId = getDevice().getId();
            // The same id pairs sendStartRequest with sendEndRequest in both callbacks.
            final String requestId = Utils.getUniqueID();
            Utils.sendStartRequest(itemView.getContext(), requestId);
            LinkRequestHandler.setDimmerState(
                    App.getInstance().getGatewayConnection(),
                    new Response.Listener<DimmerSocketModel>() {
                        @Override
                        public void onResponse(DimmerSocketModel newDevice) {
                            // Cleared first so the recursive sendNewLampState below sends the
                            // request instead of queuing it.
                            sending = false;

                            if (itemView.getContext() != null) {
                                Utils.sendEndRequest(itemView.getContext(), requestId);
                                // With a newer click queued, the sent state is stored as the
                                // device, the queued one is sent, and the server's newDevice is
                                // ignored.
                                if (haveNextState(newState)) {
                                    setDevice(newState);
                                    replaceDeviceStateInDataStore(newState);
                                    sendNewLampState(nextToSendLampState);
                                } else {
                                    // Make sure we don't get a null pointer exception
                                    if (newDevice != null && newDevice.getState() != null) {
                                        replaceDeviceStateInDataStore(newDevice);
                                        setDevice(newDevice);
                                        updateView();
                                    }
                                }
                            }

                            // Only the last link resumes sync. Example: A is sent and B is queued;
                            // on A's response the recursion makes B current, so this check fails.
                            // On B's response it passes.
                            if (currentlySendingState == newState) {
                                App.getInstance().setShouldPauseSyncWithDelay(false, SYNC_DELAY);
                                currentlySendingState = null;
                            }
                            // Already handed to the recursive call as an argument, so clearing it
                            // here drops nothing.
                            nextToSendLampState = null;
                        }
                    },
                    deviceId, newState.getState(),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            sending = false;
                            // With nothing queued, the in-flight state is dropped and the tile is
                            // redrawn from the device, reverting the optimistic text, before sync
                            // resumes. Otherwise the queued state is sent.
                            if (!haveNextState(newState)) {
                                currentlySendingState = null;
                                updateView();
                                App.getInstance().setShouldPauseSyncWithDelay(false, SYNC_DELAY);
                            } else {
                                if (itemView.getContext() != null) {
                                    sendNewLampState(nextToSendLampState);
                                    nextToSendLampState = null;
                                }
                            }
                            if (itemView.getContext() != null) {
                                Utils.sendEndRequest(itemView.getContext(), requestId);
                            }
                        }
                    }
            );
        } else {
            // Three quick clicks during one request leave only the third click's state queued for
            // sending next.
            nextToSendLampState = newState;
        }
    }
}
