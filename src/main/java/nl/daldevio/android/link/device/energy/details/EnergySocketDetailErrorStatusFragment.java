/*
 * Status card for an energy socket. It picks a content handler from the device's current status
 * and inflates that handler's main content into the card's status area. EnergySocketMap ties the
 * Ok, OutOfReach and BadFlash statuses to their handlers. onCreateView looks up the handler in the
 * inherited map after the base view is built.
 */
package nl.daldevio.android.link.device.energy.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.DetailsCardStatusFragment;
import nl.daldevio.android.link.device.energy.details.status.EnergySocketInfoBadFlashContentHandler;
import nl.daldevio.android.link.device.energy.details.status.EnergySocketInfoNoContactContentHandler;
import nl.daldevio.android.link.device.energy.details.status.EnergySocketInfoNormalContentHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchModel;

public class EnergySocketDetailErrorStatusFragment extends DetailsCardStatusFragment<EnergySwitchModel>
{
	@Override
	public int getLayoutResource()
	{
		return R.layout.fragment_device_sensor_status;
	}

	@Override
	public ContentHandlerMap getContentMap()
	{
		return new EnergySocketMap();
	}

	/**
	 * Keyed by DeviceStatusEnum; a status not put here has no content handler in this card.
	 */
	protected class EnergySocketMap extends DetailsCardStatusFragment<EnergySwitchModel>.ContentHandlerMap
	{
		public EnergySocketMap()
		{
			super();

			put(DeviceStatusEnum.Ok, new EnergySocketInfoNormalContentHandler());
			put(DeviceStatusEnum.OutOfReach, new EnergySocketInfoNoContactContentHandler());
			put(DeviceStatusEnum.BadFlash, new EnergySocketInfoBadFlashContentHandler());
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View statusView = super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup contentContainer = (ViewGroup) statusView.findViewById(R.id.statusContent);
		// The device's status must be one of the three keys put in EnergySocketMap, because the
		// handler returned by map.get is called directly. The parent container supplies the
		// context, so it must not be null.
		contentContainer.addView(map.get(device.getStatus()).inflateMainContent(getDevice(), container.getContext(), container));

		return statusView;
	}
}
