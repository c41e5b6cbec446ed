/*
 * Status card fragment for an LED device in an error state. The card body comes from a content
 * handler chosen by the device's current status: getContentMap maps each status to its handler,
 * and onCreateView adds that handler's view to the base layout's statusContent container.
 */
package nl.daldevio.android.link.device.led.base.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.DetailsCardStatusFragment;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.device.led.base.details.status.LedInfoBadFlashContentHandler;
import nl.daldevio.android.link.device.led.base.details.status.LedInfoNoContactContentHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;

/**
 * Subclass of ``DetailsCardStatusFragment`` for LED devices in an error status.
 */
public class LedDetailErrorStatusFragment<T extends DeviceModel> extends DetailsCardStatusFragment<T> {

	private static final String TAG = "LedDetailErrorStatusFragment";

	@Override
	public int getHeaderIconResource() {
		return DeviceHelpers.get(device).getDeviceIconResource(device);
	}

	@Override
	public String getTitle() {
		// If no device is set yet, the title is empty.
		return device != null ? getDevice().getName() : "";
	}

	@Override
	public String getFragmentTag() {
		return LedDetailErrorStatusFragment.class.getSimpleName();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup statusContent = (ViewGroup) content.findViewById(R.id.statusContent);
		// The device must already be set and its status must be a key of the content map; the
		// handler inflates its view unattached, into this container's context.
		statusContent.addView(map.get(device.getStatus()).inflateMainContent(getDevice(), container.getContext(), container));

		return content;
	}

	@Override
	public ContentHandlerMap getContentMap() {
		// Each call builds a new map with fresh handler instances.
		return new LedErrorInfoContentMap();
	}

	class LedErrorInfoContentMap extends ContentHandlerMap {
		public LedErrorInfoContentMap() {
			// A device that is out of reach shows the no-contact content, and one with a bad flash
			// shows the bad-flash content.
			put(DeviceStatusEnum.OutOfReach, new LedInfoNoContactContentHandler());
			put(DeviceStatusEnum.BadFlash, new LedInfoBadFlashContentHandler());
		}
	}
}
