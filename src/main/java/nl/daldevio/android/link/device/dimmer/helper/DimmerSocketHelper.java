/*
 * Configures how dimmer sockets appear and behave across the app: icon choices, tile, detail
 * pages, add-device wizard pages, settings screen, automation action type and type name. Each
 * list-building method takes the list it gets from the superclass or the caller, appends dimmer
 * pages in a fixed order and returns that same list. The details pages depend on the device status
 * at the moment the list is built. The add wizard is split around pairing: prepare and pairing
 * come before it, and the optional room step, preventive, automation and complete pages come
 * after.
 */
package nl.daldevio.android.link.device.dimmer.helper;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceRoomSelectFragment;
import nl.daldevio.android.link.device.base.add.fragment.BaseAddDeviceFragment;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.base.details.history.v3.full.fragment.FullHistoryDetailsFragment;
import nl.daldevio.android.link.device.base.helper.DefaultDeviceHelper;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsActivity;
import nl.daldevio.android.link.device.dimmer.add.AddFragmentDimmerAutomation;
import nl.daldevio.android.link.device.dimmer.add.AddFragmentDimmerComplete;
import nl.daldevio.android.link.device.dimmer.add.AddFragmentDimmerPairing;
import nl.daldevio.android.link.device.dimmer.add.AddFragmentDimmerPrepare;
import nl.daldevio.android.link.device.dimmer.add.AddFragmentDimmerPreventive;
import nl.daldevio.android.link.device.dimmer.details.DimmerControlFragment;
import nl.daldevio.android.link.device.dimmer.details.DimmerDetailErrorStatusFragment;
import nl.daldevio.android.link.device.dimmer.settings.DimmerSocketSettingsActivity;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketModel;
import nl.daldevio.android.link.tile.TileHelper;

public class DimmerSocketHelper extends DefaultDeviceHelper<DimmerSocketModel> {
    private static final String TAG = "DimmerSocketHelper";

    @Override
    public DeviceIconEnum getDefaultDeviceIconType() {
        return DeviceIconEnum.ICON_SOCKET;
    }

    @Override
    public List<DeviceIconEnum> getAvailableIconTypes() {
        // The list returned by super is extended in place, so it must be mutable, or add throws
        // UnsupportedOperationException. These seven icons come after whatever the base offers.
        List<DeviceIconEnum> iconTypes = super.getAvailableIconTypes();
        iconTypes.add(DeviceIconEnum.ICON_BULB);
        iconTypes.add(DeviceIconEnum.ICON_TV);
        iconTypes.add(DeviceIconEnum.ICON_WASHING_MACHINE);
        iconTypes.add(DeviceIconEnum.ICON_REFRIGERATOR);
        iconTypes.add(DeviceIconEnum.ICON_FISHBOWL);
        iconTypes.add(DeviceIconEnum.ICON_TREE);
        iconTypes.add(DeviceIconEnum.ICON_MUSIC);

      return iconTypes;
    }

    @Override
    public TileHelper getTileHelper() {
        return new DimmerSocketTileHelper();
    }

    @Override
    public List<DetailsBaseFragment> getDetailsPagesList(DimmerSocketModel device) {
        // Dimmer pages are appended after the base pages: history always comes first, then exactly
        // one of control or error.
        List<DetailsBaseFragment> pageList = super.getDetailsPagesList(device);

        FullHistoryDetailsFragment historyFragment = new FullHistoryDetailsFragment();
        pageList.add(historyFragment);

      // Only status Ok gives the control page. Any other status, including null, shows the error
      // page instead.
      if (DeviceStatusEnum.Ok == device.getStatus()) {
        DetailsBaseFragment controlFragment = new DimmerControlFragment();
        pageList.add(controlFragment);
      } else {
        DetailsBaseFragment errorFragment = new DimmerDetailErrorStatusFragment();
        pageList.add(errorFragment);
      }

        return pageList;
    }

    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListBeforePairing(ArrayList<BaseAddDeviceFragment> pages) {
        AddFragmentDimmerPrepare prepareFragment = new AddFragmentDimmerPrepare();
        pages.add(prepareFragment);

        AddFragmentDimmerPairing pairingFragment = new AddFragmentDimmerPairing();
        pages.add(pairingFragment);
        return pages;
    }

    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListAfterPairing(ArrayList<BaseAddDeviceFragment> pages, Bundle arguments, boolean hasDeviceReceivedRoom) {

        // The complete page gets the wizard arguments and is created first, but it is appended
        // last. The resulting order is: room select (optional), preventive, automation, complete.
        BaseAddDeviceFragment completeFragment = new AddFragmentDimmerComplete();
        completeFragment.setArguments(arguments);

        // The room selection page is added only when the device has not yet received a room.
        if(!hasDeviceReceivedRoom){
            AddDeviceRoomSelectFragment roomPage = new AddDeviceRoomSelectFragment();
            pages.add(roomPage);
        }

        pages.add(new AddFragmentDimmerPreventive());
        pages.add(new AddFragmentDimmerAutomation());
        pages.add(completeFragment);

        return pages;
    }

    @Override
    public ActionType getActionType(){return ActionType.DimmerDeviceAction;}

    @Override
    public Class<? extends DeviceSettingsActivity> getDeviceSettingsActivity() {
        return DimmerSocketSettingsActivity.class;
    }

    /**
     * Fixed page index 1 within the list built by getDetailsPagesList, so reordering that list
     * changes which page this selects.
     */
    @Override
    public int getDefaultDetailPageNumber() {
        return 1;
    }

    @Override
    public int getTypeNameResource() {
        return R.string.device_name_dimmer;
    }

    @Override
    public boolean isActionable() {
        return true;
    }
}
