/*
 * Builds the status tab of the water detector details screen. It takes the base fragment's view
 * and adds one main content view into its statusContent container. Any device status other than Ok
 * is rendered through the status-keyed handler map, where this class adds an OutOfReach handler.
 * For an Ok device, the water state picks a handler: leak first, then low battery, else normal.
 */
package nl.daldevio.android.link.device.water.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.DetailsCardStatusFragment;
import nl.daldevio.android.link.device.water.details.status.WaterInfoAlertContentHandler;
import nl.daldevio.android.link.device.water.details.status.WaterInfoLowBatteryContentHandler;
import nl.daldevio.android.link.device.water.details.status.WaterInfoNoContactContentHandler;
import nl.daldevio.android.link.device.water.details.status.WaterInfoNormalContentHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.water.base.WaterDetectorModel;
import nl.daldevio.android.link.library.link.device.model.water.base.WaterStateModel;

public class WaterDetailsStatusFragment extends DetailsCardStatusFragment<WaterDetectorModel> {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  super.onCreateView(inflater, container, savedInstanceState);

		View mainContent;
		// Non-Ok statuses bypass the water state entirely; e.g. an out-of-reach device that also
		// reports a leak still shows the no-contact content.
		if(device.getStatus() != DeviceStatusEnum.Ok) {
			mainContent = map.get(device.getStatus()).inflateMainContent(getDevice(), container.getContext(), container);
		} else {
			WaterStateModel state = device.getState();

			// Leak is tested before low battery, so a leaking detector with a weak battery shows
			// the alert view.
			if(state.isLeak()) {
				WaterInfoAlertContentHandler handler = new WaterInfoAlertContentHandler();
				mainContent = handler.inflateMainContent(getDevice(), container.getContext(), container);
			} else if(state.isLowBattery()) {
				WaterInfoLowBatteryContentHandler handler = new WaterInfoLowBatteryContentHandler();
				mainContent = handler.inflateMainContent(getDevice(), container.getContext(), container);
			} else {
				WaterInfoNormalContentHandler normalHandler = new WaterInfoNormalContentHandler();
				mainContent = normalHandler.inflateMainContent(getDevice(), container.getContext(), container);
			}
		}

		ViewGroup statusContent = (ViewGroup) view.findViewById(R.id.statusContent);
		// Added here because every handler inflates with attachToRoot false and returns a detached
		// view.
		statusContent.addView(mainContent);
		return view;
	}

	/**
	 * Starts from the entries the base ContentHandlerMap constructor puts and then sets
	 * OutOfReach, replacing any base entry for that key.
	 */
	protected class WaterContentHandlerMap extends ContentHandlerMap {
		public WaterContentHandlerMap() {
			super();

			put(DeviceStatusEnum.OutOfReach, new WaterInfoNoContactContentHandler());
		}
	}

	@Override
	public ContentHandlerMap getContentMap() {
		// Returns a fresh map with new handler instances on every call.
		return new WaterContentHandlerMap();
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_device_sensor_status;
	}

	@Override
	public int getHeaderIconResource() {
		return R.drawable.ic_water_detector_large;
	}
}
