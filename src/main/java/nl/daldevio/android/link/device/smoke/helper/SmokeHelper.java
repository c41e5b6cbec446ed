/*
 * Supplies the smoke-detector details to the generic sensor framework: the default icon, a tile
 * helper, the type name string and two page lists. Detail pages are added after those from the
 * parent class. The add-device flow is split into pages shown before pairing and pages shown after
 * it, and each is appended in order to the list the caller passes in.
 */
package nl.daldevio.android.link.device.smoke.helper;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceRoomSelectFragment;
import nl.daldevio.android.link.device.base.add.fragment.BaseAddDeviceFragment;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.base.details.history.v3.full.fragment.FullHistoryDetailsFragment;
import nl.daldevio.android.link.device.base.helper.SensorHelper;
import nl.daldevio.android.link.device.smoke.add.AddFragmentSmokeComplete;
import nl.daldevio.android.link.device.smoke.add.AddFragmentSmokeNotifications;
import nl.daldevio.android.link.device.smoke.add.AddFragmentSmokePairing;
import nl.daldevio.android.link.device.smoke.add.AddFragmentSmokePrepare;
import nl.daldevio.android.link.device.smoke.details.SmokeDetailsStatusFragment;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.library.link.device.model.smoke.base.SmokeDetectorModel;
import nl.daldevio.android.link.tile.TileHelper;

public class SmokeHelper extends SensorHelper<SmokeDetectorModel> {

    @Override
    public DeviceIconEnum getDefaultDeviceIconType() {
        return DeviceIconEnum.ICON_SMOKE_DETECTOR;
    }

    @Override
    public TileHelper getTileHelper() {
        return new SmokeTileHelper();
    }

    @Override
    public int getDefaultDetailPageNumber() {
        return 1;
    }

    @Override
    public List<DetailsBaseFragment> getDetailsPagesList(SmokeDetectorModel device) {
        // Adds the history page and then the status page after whatever pages the parent class
        // provides, so their positions depend on how many pages the parent adds.
        List<DetailsBaseFragment> pages = super.getDetailsPagesList(device);
        pages.add(new FullHistoryDetailsFragment());
        pages.add(new SmokeDetailsStatusFragment());
        return pages;
    }

    @Override
    public int getTypeNameResource() {
        return R.string.device_name_smoke_detector;
    }

    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListBeforePairing(ArrayList<BaseAddDeviceFragment> pageList) {
        // Appends the preparation page and then the pairing page to the given list and returns
        // that same list, so any pages already in it stay in front.
        pageList.add(new AddFragmentSmokePrepare());
        pageList.add(new AddFragmentSmokePairing());
        return pageList;
    }

    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListAfterPairing(ArrayList<BaseAddDeviceFragment> pageList, Bundle bundle, boolean hasSingleRoom) {
        AddFragmentSmokeComplete completeFragment = new AddFragmentSmokeComplete();
        // Only the completion page gets the caller's bundle as its arguments; the other pages
        // appended here get none.
        completeFragment.setArguments(bundle);

        // The room picker is left out when there is only one room; otherwise the order is room
        // selection, notifications, completion.
        if (!hasSingleRoom) {
            pageList.add(new AddDeviceRoomSelectFragment());
        }
        pageList.add(new AddFragmentSmokeNotifications());
        pageList.add(completeFragment);
        return pageList;
    }

}
