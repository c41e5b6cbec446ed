/*
 * Describes the water leak detector device type to the rest of the app. It supplies the default
 * icon and the extra icon choices, and the tile helper that draws its overview tile. It also
 * builds the detail pages and the add-device wizard pages. Each list method appends to a list it
 * receives, either from the superclass or from the caller, and returns that same list. The order
 * of appending is the order the pages appear.
 */
package nl.daldevio.android.link.device.water.helper;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceRoomSelectFragment;
import nl.daldevio.android.link.device.base.add.fragment.BaseAddDeviceFragment;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.base.details.history.v3.full.fragment.FullHistoryDetailsFragment;
import nl.daldevio.android.link.device.base.helper.SensorHelper;
import nl.daldevio.android.link.device.water.add.AddFragmentWaterComplete;
import nl.daldevio.android.link.device.water.add.AddFragmentWaterNotifications;
import nl.daldevio.android.link.device.water.add.AddFragmentWaterPairing;
import nl.daldevio.android.link.device.water.add.AddFragmentWaterPrepare;
import nl.daldevio.android.link.device.water.details.WaterDetailsStatusFragment;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.library.link.device.model.water.base.WaterDetectorModel;
import nl.daldevio.android.link.tile.TileHelper;

public class LeakHelper extends SensorHelper<WaterDetectorModel> {

    @Override
    public DeviceIconEnum getDefaultDeviceIconType() {
        return DeviceIconEnum.ICON_WATER_DETECTOR;
    }

    @Override
    public List<DeviceIconEnum> getAvailableIconTypes() {
        // Adds three water-related icon choices after whatever the base sensor helper already
        // offers.
        List<DeviceIconEnum> iconTypes = super.getAvailableIconTypes();
        iconTypes.add(DeviceIconEnum.ICON_FISHBOWL);
        iconTypes.add(DeviceIconEnum.ICON_WASHING_MACHINE);
        iconTypes.add(DeviceIconEnum.ICON_REFRIGERATOR);
        return iconTypes;
    }

    /**
     * A new tile helper is created on each call rather than cached.
     */
    @Override
    public TileHelper getTileHelper() {
        return new LeakTileHelper();
    }

    @Override
    public List<DetailsBaseFragment> getDetailsPagesList(WaterDetectorModel deviceModel) {

        // The history page and then the status page come after the base sensor pages, so their
        // positions depend on how many pages the superclass adds.
        final List<DetailsBaseFragment> detailsPages = super.getDetailsPagesList(deviceModel);

        detailsPages.add(new FullHistoryDetailsFragment());
        detailsPages.add(new WaterDetailsStatusFragment());

        return detailsPages;
    }


    /**
     * Mutates the caller's list: the prepare step is appended before the pairing step, so the user
     * sees preparation instructions first.
     */
    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListBeforePairing(final ArrayList<BaseAddDeviceFragment> pageList) {

        pageList.add(new AddFragmentWaterPrepare());
        pageList.add(new AddFragmentWaterPairing());

        return pageList;
    }

    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListAfterPairing(final ArrayList<BaseAddDeviceFragment> pageList, final Bundle arguments, final boolean isUpdate) {
        // Only the completion page receives the wizard arguments; the other pages appended here
        // get none.
        final AddFragmentWaterComplete addFragmentComplete = new AddFragmentWaterComplete();
        addFragmentComplete.setArguments(arguments);

        final AddFragmentWaterNotifications notifications = new AddFragmentWaterNotifications();

        // Room selection is skipped when an existing device is being updated. For example,
        // isUpdate true appends notifications and then complete, while false appends room,
        // notifications and complete.
        if(!isUpdate) {
            pageList.add(new AddDeviceRoomSelectFragment());
        }

        pageList.add(notifications);
        pageList.add(addFragmentComplete);

        return pageList;
    }

    @Override
    public int getDefaultDetailPageNumber() {
        return 1;
    }

    @Override
    public int getTypeNameResource() {
        return R.string.device_name_water_detector;
    }

}
