/*
 * Input screen tied to one device. On attach it takes the current device from a TaskEditInterface
 * activity, along with the task the base class loads, and uses that device for the toolbar title
 * and icon.
 */
package nl.daldevio.android.link.automation.task.edit.input.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.automation.task.edit.TaskEditInterface;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public abstract class DeviceInputScreen<D extends DeviceModel> extends InputScreen {
	private static final String TAG = "DeviceInputScreen";
	protected D device;

	public D getDevice() {
		return this.device;
	}

	public void setDevice(D device) {
		this.device = device;
	}

	@Override
	public void getInitialValueFromActivity() {
		// Loads the task first, so the initial value is set even when the device lookup fails.
		super.getInitialValueFromActivity();
		// Any other host leaves the device unchanged.
		if (getActivity() instanceof TaskEditInterface) {
			try {
				setDevice((D) ((TaskEditInterface) getActivity()).getCurrentDevice());
			} catch (ClassCastException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override protected String getTitle(){
		DeviceHelper helper = DeviceHelpers.get(device);

		// Uses the device name when there is a device; with no device it falls back to the type
		// name of the helper that DeviceHelpers returns for null.
		return device != null ? device.getName() : getString(helper.getTypeNameResource());
	}

	@Override protected int getIconResource() {
		return DeviceHelpers.get(device).getDeviceIconResource(device);
	}
}
