/*
 * Drives an LED light tile that toggles the lamp on tap and shows on, off or brightness. A tap
 * updates the view at once and sends the new state to the gateway; while one request is in flight,
 * further taps are queued with only the latest kept, and the queued state is sent from the
 * response or error callback. Sync is paused while sending and resumed after a delay once nothing
 * is queued, and on failure the tile redraws from the stored device.
 */
package nl.daldevio.android.link.device.led.base.helper;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.tile.DeviceStatusTileViewHolder;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.led.base.LedLightModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;
import nl.daldevio.android.link.util.Utils;

public class LedTileViewHolder extends DeviceStatusTileViewHolder<LedLightModel>
{
    private String TAG = LedTileViewHolder.class.getSimpleName();

    /**
     * Model of the request now in flight; null when idle.
     */
    protected LedLightModel currentlySendingState;
    /**
     * Latest state requested while a request was running; each new tap overwrites it, so
     * intermediate toggles are never sent.
     */
    protected LedLightModel nextToSendLampState;

    /**
     * True from the start of a request until its response or error callback runs; gates
     * sendNewLampState.
     */
    private boolean sending = false;

    private String onString;

    /**
     * Delay value passed when sync is resumed after the last request finishes.
     */
    protected static final int SYNC_DELAY = 2000;

    public LedTileViewHolder(View itemView)
    {
        super(itemView);

        // Read once per holder and shown when the lamp is on but reports no brightness.
        onString = itemView.getContext().getString(R.string.device_led_tile_on);
    }

    @Override
    public void updateView(LedLightModel tileContent)
    {
        super.updateView(tileContent);

        // For any status other than Ok the status text set by the base update is left unchanged.
        if(tileContent != null && tileContent.getState() != null)
        {
            DeviceStatusEnum status = tileContent.getStatus();

            //Update status
            if(DeviceStatusEnum.Ok == status)
            {
                boolean lampOn = tileContent.getState().getStatus() == SwitchStateStatus.On;

                if(lampOn)
                {
                    // A brightness of -1 shows the plain on text; otherwise the percentage string,
                    // e.g. 40 fills tile_state_percentage with "40".
                    int bri         = tileContent.getState().getBri();
                    String percent  = itemView.getContext().getString(R.string.tile_state_percentage, tileContent.getState().getBri() + "");

                    this.status.setText(bri == -1 ? onString : percent);
                }
                else
                {
                    this.status.setText(R.string.led_lamp_off_button);
                }
            }
        }
    }

    @Override
    protected void onClick()
    {
        if(getDevice() != null)
        {
            // Starts from the queued state, else the in-flight one, else the device, so repeated
            // taps toggle from what the tile last showed; the deep clone leaves those models
            // untouched.
            LedLightModel deviceClone = (LedLightModel) LedLightModel.deepClone(getCurrentStateToUse(true));

            LedStateModel currentDeviceState = new LedStateModel(deviceClone.getState());

            SwitchStateStatus currentNextState = currentDeviceState.getStatus();

            // Goes Off only when the lamp is On and its status is Ok; any other case turns it On,
            // e.g. an out-of-reach lamp that shows on is switched on again.
            SwitchStateStatus newStateStatus = SwitchStateStatus.On == currentNextState && DeviceStatusEnum.Ok == deviceClone.getStatus() ? SwitchStateStatus.Off : SwitchStateStatus.On;

            final LedStateModel newState = new LedStateModel(currentDeviceState);

            newState.setStatus(newStateStatus);

            deviceClone.setState(newState);
            // The clone is marked Ok so the immediate redraw shows the new on or off text instead
            // of keeping the error text.
            deviceClone.setStatus(DeviceStatusEnum.Ok);

            updateView(deviceClone);

            sendNewLampState(deviceClone);
        }
    }

    @Override
    protected float getTransparency(LedLightModel device)
    {
        if(this.device != null)
        {
            DeviceStatusEnum status = device.getStatus();

            // Only Ok and OutOfReach devices with a state use on/off opacity: on is 1.0, off is
            // 0.3; all other cases take the base value.
            if((DeviceStatusEnum.Ok == status || DeviceStatusEnum.OutOfReach == status) && device.getState() != null)
            {
                int value = SwitchStateStatus.On == device.getState().getStatus() ? 1 : 0;

                return value == 1 ? 1.0f : 0.3f;
            }
        }

        return super.getTransparency(device);
    }

    @Override
    protected boolean isClickable() {
        return true;
    }

    /**
     * Priority is queued, then in-flight, then the device; with fromLamp false an idle holder
     * returns null instead of the device.
     */
    protected LedLightModel getCurrentStateToUse(boolean fromLamp)
    {
        if(nextToSendLampState != null)
        {
            return nextToSendLampState;
        }
        else if(currentlySendingState != null)
        {
            return currentlySendingState;
        }
        else if(getDevice() != null && fromLamp)
        {
            return getDevice();
        }

        return null;
    }

    protected boolean haveNextState(LedLightModel currentState)
    {
        // True only while the given state is still the one in flight and another is queued; once a
        // newer send replaces currentlySendingState it becomes false.
        return currentState == this.currentlySendingState && this.nextToSendLampState != null;
    }

    protected void sendNewLampState(final LedLightModel lampDeviceModel)
    {
        // Only one request runs at a time; while one is running the state is queued in the else
        // branch.
        if(!sending)
        {
            //Pause syncing while a request is being sent
            App.getInstance().setShouldPauseSync(true);

            sending = true;

            this.currentlySendingState = lampDeviceModel;

            Integer lampId = getDevice().getId();

            // The same id marks the start here and the end in whichever callback runs.
            final String requestId = Utils.getUniqueID();
            Utils.sendStartRequest(itemView.getContext(), requestId);

            LinkRequestHandler.setLampState(App.getInstance().getGatewayConnection(),
                    new Response.Listener<LedLightModel>()
                    {
                        @Override
                        public void onResponse(LedLightModel result)
                        {
                            sending = false;

                            // Captured before the queued state is sent, because that send replaces
                            // currentlySendingState; checking afterwards would give false,
                            // resuming sync and clearing the in-flight state during the new
                            // request.
                            boolean hadNextState = haveNextState(lampDeviceModel);

                            if(itemView.getContext() != null)
                            {
                                Utils.sendEndRequest(itemView.getContext(), requestId);

                                if(haveNextState(lampDeviceModel))
                                {
                                    // The acknowledged state is written to the device and data
                                    // store before the queued one goes out.
                                    setDevice(lampDeviceModel);
                                    replaceDeviceStateInDataStore(lampDeviceModel);

                                    sendNewLampState(LedTileViewHolder.this.nextToSendLampState);
                                }
                                else if(result != null && result.getState() != null && result.getState().getColor() != null)
                                {
                                    // With nothing queued, the gateway's reply replaces the device
                                    // only if it carries a color; otherwise the immediate view
                                    // stays as drawn.
                                    replaceDeviceStateInDataStore(result);
                                    setDevice(result);
                                    updateView();
                                }
                            }

                            //If nothing is queued up, resume syncing after the delay
                            if(!hadNextState)
                            {
                                App.getInstance().setShouldPauseSyncWithDelay(false, SYNC_DELAY);

                                currentlySendingState = null;
                            }

                            // Cleared in every case; a queued state has already been handed to
                            // sendNewLampState above, which does not requeue it because sending is
                            // false.
                            nextToSendLampState = null;
                        }
                    },
                    lampId,
                    lampDeviceModel.getState(),
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            sending = false;

                            //Only when not have more to send, revert back
                            if(!haveNextState(lampDeviceModel))
                            {
                                // With nothing queued, dropping the in-flight state and redrawing
                                // shows the stored device again, undoing the tap's immediate
                                // update.
                                currentlySendingState = null;

                                updateView();
                                App.getInstance().setShouldPauseSyncWithDelay(false, SYNC_DELAY);
                            }
                            else if(itemView.getContext() != null) //Send next
                            {
                                // A queued state is still sent after a failure, so the latest tap
                                // is what reaches the lamp.
                                sendNewLampState(LedTileViewHolder.this.nextToSendLampState);
                                nextToSendLampState = null;
                            }

                            if(itemView.getContext() != null)
                            {
                                Utils.sendEndRequest(itemView.getContext(), requestId);
                            }
                        }
                    }
            );
        }
        else
        {
            // Overwrites any earlier queued state.
            nextToSendLampState = lampDeviceModel;
        }
    }
}
