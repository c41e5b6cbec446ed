package nl.daldevio.android.link.device.energy.helper;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.Format;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.tile.DeviceStatusTileViewHolder;
import nl.daldevio.android.link.graph.base.valuetype.DataValueTypeHelper;
import nl.daldevio.android.link.graph.base.valuetype.DataValueTypeHelpers;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchModel;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchStateModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;
import nl.daldevio.android.link.util.Utils;

/**
 * Socket tile: shows on/off or wattage, toggles on click, and holds at most one queued state while
 * a request is in flight.
 */
public class EnergySocketTileViewHolder extends DeviceStatusTileViewHolder<EnergySwitchModel>
{
    private String TAG = EnergySocketTileViewHolder.class.getSimpleName();

    DataValueTypeHelper helper = DataValueTypeHelpers.get(DataSetValueType.watt);
    Format formatter = helper.getFormatter(true);

	//Define a delay of 2 seconds, that we consider 'syncing' to still be ongoing
	protected static final int SYNC_DELAY = (2 * 1000);

	protected EnergySwitchModel nextToSendState;
	protected EnergySwitchModel currentlySendingState;
	private boolean sending = false;

	public EnergySocketTileViewHolder(View itemView)
	{
		super(itemView);
	}

	@Override
	public void updateView(EnergySwitchModel device)
	{
		super.updateView(device);

		// Without a device or a state, only the base class update applies.
		if (device != null && device.getState() != null)
		{
			DeviceStatusEnum deviceStatus = device.getStatus();

			//only update the tile for the switch state if the device status is Ok
			if (DeviceStatusEnum.Ok == deviceStatus)
			{
                boolean turnedOff = (SwitchStateStatus.Off == device.getState().getStatus());
                // Only Off dims the tile to 0.3. Unknown or a null status stays fully opaque.
                itemView.setAlpha(turnedOff ? 0.3f : 1.0f);

				SwitchStateStatus status = SwitchStateStatus.Unknown;

                if(device.getState().getStatus() != null)
                {
                    status = device.getState().getStatus();
                }

				switch (status)
				{
				case On:
                    if(device.getState().getEnergy() != null && device.getState().getEnergy().getWattage() != null)
                    {
						// Zero or negative wattage shows the "on" label instead of a number.
						boolean haveUsage = (device.getState().getEnergy() != null && device.getState().getEnergy().getWattage().doubleValue() > 0.0);
						this.status.setText(haveUsage ? formatter.format(device.getState().getEnergy().getWattage()) : itemView.getContext().getString(R.string.led_lamp_on_button));
                    }
					break;
				case Off:
                    this.status.setText(R.string.led_lamp_off_button);
					break;
				case Unknown:
                    this.status.setText(R.string.unknown);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected float getTransparency(EnergySwitchModel device)
	{
		// With status Ok and a state, only On is fully opaque. Off and Unknown return 0.3.
		// Otherwise the base class decides.
		if (this.device != null)
		{
			DeviceStatusEnum deviceStatus = device.getStatus();

			if (DeviceStatusEnum.Ok == deviceStatus)
			{
				if(device.getState() != null)
				{
					boolean turnOn = (SwitchStateStatus.On == device.getState().getStatus());
					return turnOn ? 1f : 0.3f;
				}
			}
		}

		return super.getTransparency(device);
	}

	@Override
	protected boolean isClickable()
	{
		return true;
	}

	@Override
	protected void onClick()
	{
		// Toggles from the newest known state: the queued one, then the one being sent, then the
		// stored device.
		if (getDevice() != null)
		{
			//same device(state) we currently show
			EnergySwitchModel clonedDevice = (EnergySwitchModel) EnergySwitchModel.deepClone(getCurrentStateToUse(true));

			//make a copy of the switch state
			EnergySwitchStateModel clonedState = new EnergySwitchStateModel(clonedDevice.getState());
			SwitchStateStatus currentState = clonedState.getStatus();

			//If the state is currently on, and the device NEW-STATUS is called OK, we simply want to turn OFF
			// If the state is currently unknown OR off, and the device NEW-STATUS is called OK, we simply want to turn ON
			// In other cases, turn on
			boolean turnOn = !(SwitchStateStatus.On == currentState && clonedDevice.getStatus() == DeviceStatusEnum.Ok);

			//set the state itself, so it is turned on or off
			SwitchStateStatus newState = (turnOn ? SwitchStateStatus.On : SwitchStateStatus.Off);

			//construct a copy of the current state, and assign the new value to it
			EnergySwitchStateModel newModel = new EnergySwitchStateModel(clonedState);
			newModel.setStatus(newState);

			//set that new state into the cloned device
			clonedDevice.setState(newModel);

			// The clone is marked Ok, so a second click before the reply toggles from this state
			// and turns the socket off again.
			clonedDevice.setStatus(DeviceStatusEnum.Ok);

			//update the UI
			updateView(clonedDevice);
			
			//send this new state to the socket
			sendNewLampState(clonedDevice);
		}
	}

	/**
	 * Priority: the queued state, then the in-flight state, then the device. Returns null if
	 * nothing is pending and assumeOn is false or there is no device.
	 */
	protected EnergySwitchModel getCurrentStateToUse(boolean assumeOn)
	{
		if (nextToSendState != null)
		{
			return nextToSendState;
		}
		else if (currentlySendingState != null)
		{
			return currentlySendingState;
		}
		else if (getDevice() != null && assumeOn)
		{
			return getDevice();
		}

		return null;
	}

	/**
	 * True only for the reply to the request in flight when a newer state is queued.
	 */
	protected boolean haveNextState(EnergySwitchModel sentState)
	{
		return sentState == currentlySendingState && nextToSendState != null;
	}

	/**
	 * Only one request runs at a time. Calls made while sending just replace the queued state.
	 * Example: three clicks during one request send the first state and then only the third.
	 */
	protected void sendNewLampState(EnergySwitchModel newState)
	{
		if (!sending)
		{
			// Background sync stays paused while sending. It resumes SYNC_DELAY (2000 ms) after a
			// request with nothing queued behind it.
			App.getInstance().setShouldPauseSync(true);
			sending = true;

			currentlySendingState = newState;

			Integer integId = getDevice().getId();
			final String requestId = Utils.getUniqueID();

			Utils.sendStartRequest(itemView.getContext(), requestId);

			LinkRequestHandler.setEnergySwitchState(App.getInstance().getGatewayConnection(), new Response.Listener<EnergySwitchModel>()
					{
						@Override
						public void onResponse(EnergySwitchModel response)
						{
							// Cleared first, so the follow-up send below starts a request instead
							// of being queued.
							sending = false;
							boolean hadNextState = haveNextState(newState);

							if (itemView.getContext() != null)
							{
								Utils.sendEndRequest(itemView.getContext(), requestId);

								// When a state is queued, the server reply is ignored. The sent
								// state is stored and the queued one goes out next.
								if (haveNextState(newState))
								{
									//replace the currently stored state
									setDevice(newState);
									replaceDeviceStateInDataStore(newState);

									// The queued state is passed here, before the field is cleared
									// below.
									sendNewLampState(nextToSendState);
								}
								else if (response != null && response.getState() != null)
								{
									//store the returned state and show it
									replaceDeviceStateInDataStore(response);
									setDevice(response);
									updateView();
								}
							}

							if (!hadNextState)
							{
								//resume syncing after SYNC_DELAY
								App.getInstance().setShouldPauseSyncWithDelay(false, SYNC_DELAY);
								currentlySendingState = null;
							}

							nextToSendState = null;
						}
					}, integId, newState.getState(), new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							sending = false;

							// On failure the optimistic state is never written to the data store.
							// With nothing queued, the in-flight state is dropped and sync resumes
							// after the delay.
							if (!haveNextState(newState))
							{
								currentlySendingState = null;
								updateView();

								//resume syncing after SYNC_DELAY
								App.getInstance().setShouldPauseSyncWithDelay(false, SYNC_DELAY);
							}
							else if(itemView.getContext() != null)
							{
								// A queued state is still sent after a failed request.
								sendNewLampState(nextToSendState);
								nextToSendState = null;
							}

							if (itemView.getContext() != null)
							{
								Utils.sendEndRequest(itemView.getContext(), requestId);
							}
						}
					});
		}
		else
		{
			// Overwrites any earlier queued state, so only the latest click is sent.
			nextToSendState = newState;
		}
	}
}
