/*
 * Supplies the energy socket parts of the generic device flow: the default and selectable icons,
 * the tile helper, the detail pages, the add-device wizard pages before and after pairing, the
 * automation action type, the settings screen and the type name. Each page-list method appends to
 * the list it is given and returns that same list. Callers therefore see these pages after
 * whatever the base helper or earlier steps already added.
 */
package nl.daldevio.android.link.device.energy.helper;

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
import nl.daldevio.android.link.device.energy.add.AddFragmentEnergyAutomation;
import nl.daldevio.android.link.device.energy.add.AddFragmentEnergyComplete;
import nl.daldevio.android.link.device.energy.add.AddFragmentEnergyPairing;
import nl.daldevio.android.link.device.energy.add.AddFragmentEnergyPrepare;
import nl.daldevio.android.link.device.energy.add.AddFragmentEnergyPreventive;
import nl.daldevio.android.link.device.energy.details.EnergySocketDetailErrorStatusFragment;
import nl.daldevio.android.link.device.energy.details.expanded.EnergySocketDetailsOkFragment;
import nl.daldevio.android.link.device.energy.settings.EnergySocketSettingsActivity;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchModel;
import nl.daldevio.android.link.tile.TileHelper;

public class EnergySocketHelper extends DefaultDeviceHelper<EnergySwitchModel>
{
    @Override
    public DeviceIconEnum getDefaultDeviceIconType()
    {
        return DeviceIconEnum.ICON_ENERGY;
    }

    @Override
    public List<DeviceIconEnum> getAvailableIconTypes()
    {
        // Extends the base icon list in place, so the seven energy icons follow whatever the base
        // helper offers; the base list must therefore be modifiable.
        List<DeviceIconEnum> iconList = super.getAvailableIconTypes();

        iconList.add(DeviceIconEnum.ICON_BULB);
        iconList.add(DeviceIconEnum.ICON_TV);
        iconList.add(DeviceIconEnum.ICON_WASHING_MACHINE);
        iconList.add(DeviceIconEnum.ICON_REFRIGERATOR);
        iconList.add(DeviceIconEnum.ICON_FISHBOWL);
        iconList.add(DeviceIconEnum.ICON_TREE);
        iconList.add(DeviceIconEnum.ICON_MUSIC);

        return iconList;
    }

    @Override
    public TileHelper getTileHelper()
    {
        // A new tile helper is created on every call.
        return new EnergySocketTileHelper();
    }

    @Override
    public List<DetailsBaseFragment> getDetailsPagesList(EnergySwitchModel device)
    {
        // The history page always comes after the base pages. Exactly one status page follows it:
        // the OK details page for an Ok status, and the error page for any other status, including
        // null.
        List<DetailsBaseFragment> detailPages = super.getDetailsPagesList(device);
  		detailPages.add(new FullHistoryDetailsFragment());

        if( DeviceStatusEnum.Ok == device.getStatus() )
        {
            detailPages.add(new EnergySocketDetailsOkFragment());
        }
        else
        {
            detailPages.add(new EnergySocketDetailErrorStatusFragment());
        }

        return detailPages;
    }

    //pages shown before pairing
    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListBeforePairing(ArrayList<BaseAddDeviceFragment> allPageList)
    {
        // The preparation page is added before the pairing page, so the wizard shows it first.
        allPageList.add(new AddFragmentEnergyPrepare());
        allPageList.add(new AddFragmentEnergyPairing());

        return allPageList;
    }

    //pages shown after pairing, with room selection if there is no home view
    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListAfterPairing(ArrayList<BaseAddDeviceFragment> allPageList, Bundle extras, boolean hasHomeView)
    {
        // The completion page receives the extras bundle as its fragment arguments, so data passed
        // into the wizard reaches the last step.
        AddFragmentEnergyComplete finishPage = new AddFragmentEnergyComplete();
        finishPage.setArguments(extras);

        // Example: without a home view, four pages are appended (room select, preventive,
        // automation and finish). With a home view, the room step is skipped and three pages are
        // appended.
        if(!hasHomeView)
        {
            allPageList.add(new AddDeviceRoomSelectFragment());
        }
        allPageList.add(new AddFragmentEnergyPreventive());
        allPageList.add(new AddFragmentEnergyAutomation());
        allPageList.add(finishPage);

        return allPageList;
    }

    @Override
    public ActionType getActionType()
    {
        return ActionType.EnergySocketDeviceAction;
    }

    @Override
    public Class<? extends DeviceSettingsActivity> getDeviceSettingsActivity()
    {
        return EnergySocketSettingsActivity.class;
    }

    @Override
    public int getDefaultDetailPageNumber()
    {
        return 1;
    }

    @Override
    public int getTypeNameResource()
    {
        return R.string.device_name_energy_socket;
    }

    @Override
    public boolean isActionable()
    {
        return true;
    }
}
