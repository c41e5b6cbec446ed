/*
 * Declares the per-device-type contract that is queried for a device's tile, icons, detail pages,
 * settings screen, automation support and add-device flow. T narrows which device model the
 * per-device methods accept. Every method is abstract, so a concrete helper must answer all of
 * them. DefaultDeviceHelper gives baseline answers that other helpers extend.
 */
package nl.daldevio.android.link.device.base.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.device.base.add.fragment.BaseAddDeviceFragment;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsActivity;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.tile.TileHelper;

public abstract class DeviceHelper<T extends DeviceModel> {

	public abstract TileHelper getTileHelper();

	public abstract DeviceIconEnum getDefaultDeviceIconType();

	public abstract List<DeviceIconEnum> getAvailableIconTypes();

	public abstract List<DeviceIconEnum> getAvailableIconTypes(T device);

	public abstract int getDefaultDeviceIconResource();

	public abstract int getDefaultLargeDeviceIconResource();

	/**
	 * Resolves a drawable resource id for one device, which may carry its own icon choice; the
	 * Drawable variants below load such ids through a Context.
	 */
	public abstract int getDeviceIconResource(T device);

	public abstract int getLargeDeviceIconResource(T device);

	public abstract Drawable getDeviceIcon(Context context, T device);

	public abstract Drawable getLargeDeviceIcon(Context context, T device);

	public abstract Drawable getDefaultDeviceIcon(Context context);

	public abstract Drawable getDefaultLargeDeviceIcon(Context context);

	public abstract List<DetailsBaseFragment> getDetailsPagesList(T device);

	/**
	 * Marked non-null, so an implementation must always name some settings activity class.
	 */
	@NonNull
	public abstract Class<? extends DeviceSettingsActivity> getDeviceSettingsActivity();

	public abstract boolean isActionable();

	public abstract boolean isActionableInScene();

	public abstract ActionType getActionType();

	public abstract int getDefaultDetailPageNumber();

	public abstract int getDeviceImageResource();

	/**
	 * Receives the current add-device page list and returns the list to use; an implementation may
	 * return it unchanged.
	 */
	public abstract ArrayList<BaseAddDeviceFragment> getPageListAfterPairing(ArrayList<BaseAddDeviceFragment> currentPageList, Bundle bundle, boolean scanForDevices);

	public abstract ArrayList<BaseAddDeviceFragment> getPageListBeforePairing(ArrayList<BaseAddDeviceFragment> currentPageList);

	public abstract int getTypeDescriptionResource();

	public abstract int getTypeNameResource();

	public abstract boolean isIntegrations();

}
