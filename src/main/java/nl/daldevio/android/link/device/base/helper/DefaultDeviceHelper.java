/*
 * Supplies the fallback answers for a device type: one icon choice, no detail pages, not
 * actionable, generic name strings and unchanged pairing page lists. Icon lookups go through
 * getDefaultDeviceIconType and IconHelpers, so a subclass that overrides only the default icon
 * type changes the fallback icon, the large icon and the single offered icon choice together. The
 * Drawable methods first resolve a resource id and then load it from the given Context, returning
 * null when the Context is null.
 */
package nl.daldevio.android.link.device.base.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.BaseAddDeviceFragment;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.base.icon.helper.IconHelpers;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsActivity;
import nl.daldevio.android.link.device.base.tile.DeviceTileHelper;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.tile.TileHelper;

public class DefaultDeviceHelper<T extends DeviceModel> extends DeviceHelper<T> {

	public DefaultDeviceHelper() {
	}

	@Override
	public TileHelper getTileHelper() {
		return new DeviceTileHelper();
	}

	@Override
	public DeviceIconEnum getDefaultDeviceIconType() {
		return DeviceIconEnum.ICON_DEFAULT;
	}

	@Override
	public List<DeviceIconEnum> getAvailableIconTypes() {
		// A new mutable one-element list is built on each call, so a caller may add to it without
		// affecting later calls.
		List<DeviceIconEnum> list = new ArrayList<>();
		list.add(getDefaultDeviceIconType());
		return list;
	}

	@Override
	public List<DeviceIconEnum> getAvailableIconTypes(T device) {
		// The device is not read; every device of this type is offered the same list.
		return getAvailableIconTypes();
	}

	@Override
	public int getDefaultDeviceIconResource() {
		// With ICON_DEFAULT this resolves through the IconHelpers table to the question-mark
		// drawable.
		return IconHelpers.get(getDefaultDeviceIconType()).getIconResource();
	}

	@Override
	public int getDefaultLargeDeviceIconResource() {
		return IconHelpers.get(getDefaultDeviceIconType()).getLargeIconResource();
	}

	@Override
	public int getDeviceIconResource(T device) {
		// A null device, a null icon or an explicit ICON_DEFAULT all fall back to the type's
		// default. For example, a device with ICON_BED gets R.drawable.ic_bed, while ICON_DEFAULT
		// in a subclass whose default type is ICON_SOCKET gets R.drawable.ic_socket instead of the
		// question mark.
		if (device != null && device.getIcon() != null && !device.getIcon().equals(DeviceIconEnum.ICON_DEFAULT)) {
			return IconHelpers.get(device.getIcon()).getIconResource();
		} else return getDefaultDeviceIconResource();
	}

	@Override
	public int getLargeDeviceIconResource(T device) {
		if (device != null && device.getIcon() != null && !device.getIcon().equals(DeviceIconEnum.ICON_DEFAULT)) {
			return IconHelpers.get(device.getIcon()).getLargeIconResource();
		} else return getDefaultLargeDeviceIconResource();
	}

	@Override
	public Drawable getDeviceIcon(Context context, T device) {
		if (context != null) {
			return context.getResources().getDrawable(getDeviceIconResource(device));
		} else return null;
	}

	@Override
	public Drawable getLargeDeviceIcon(Context context, T device) {
		if (context != null) {
			return context.getResources().getDrawable(getLargeDeviceIconResource(device));
		} else return null;
	}

	@Override
	public Drawable getDefaultDeviceIcon(Context context) {
		if (context != null) {
			// Reads the icon table directly instead of calling getDefaultDeviceIconResource, so a
			// subclass that overrides only that method does not change what is drawn here.
			return context.getResources().getDrawable(IconHelpers.get(getDefaultDeviceIconType()).getIconResource());
		} else return null;
	}

	@Override
	public Drawable getDefaultLargeDeviceIcon(Context context) {
		if (context != null) {
			return context.getResources().getDrawable(IconHelpers.get(getDefaultDeviceIconType()).getLargeIconResource());
		} else return null;
	}

	@Override
	public List<DetailsBaseFragment> getDetailsPagesList(T device) {
		// A fresh empty list, so the details screen gets no extra pages for this type.
		return new ArrayList<>();
	}

	@Override
	public Class<? extends DeviceSettingsActivity> getDeviceSettingsActivity() {
		return DeviceSettingsActivity.class;
	}

	@Override
	public boolean isActionable() {
		return false;
	}

	@Override
	public boolean isActionableInScene() {
		// Follows isActionable, so overriding that one method changes both answers.
		return isActionable();
	}

	@Override
	public ActionType getActionType() {
		// No action type is given, which matches isActionable returning false.
		return null;
	}

	@Override
	public int getDefaultDetailPageNumber() {
		return 0;
	}

	@Override
	public int getDeviceImageResource() {
		return R.drawable.ic_action_questionmark;
	}

	@Override
	public ArrayList<BaseAddDeviceFragment> getPageListAfterPairing(ArrayList<BaseAddDeviceFragment> currentPageList, Bundle bundle, boolean scanForDevices) {
		// The caller's list is returned as the same instance, unchanged; the bundle and the scan
		// flag are not read.
		return currentPageList;
	}

	@Override
	public ArrayList<BaseAddDeviceFragment> getPageListBeforePairing(ArrayList<BaseAddDeviceFragment> currentPageList) {
		return currentPageList;
	}

	@Override
	public int getTypeDescriptionResource() {
		// The description and the name share one generic string here.
		return R.string.device_name_generic;
	}

	@Override
	public int getTypeNameResource() {
		return R.string.device_name_generic;
	}

	@Override
	public boolean isIntegrations() {
		return false;
	}
}
