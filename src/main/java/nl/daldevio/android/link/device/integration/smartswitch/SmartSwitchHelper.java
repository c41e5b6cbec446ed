/*
 * Configures how smart switch integrations are shown and which detail pages they get, by extending
 * DefaultDeviceHelper. It supplies a dedicated tile helper for list tiles, extends the icon and
 * detail-page lists that come from the base class, and returns fixed drawable and string resources
 * for the type.
 */
package nl.daldevio.android.link.device.integration.smartswitch;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.base.details.history.v3.full.fragment.FullHistoryDetailsFragment;
import nl.daldevio.android.link.device.base.helper.DefaultDeviceHelper;
import nl.daldevio.android.link.device.integration.smartswitch.details.SmartSwitchDetailsStatusFragment;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.library.link.device.model.integration.smartswitch.SmartSwitchModel;
import nl.daldevio.android.link.tile.TileHelper;

public class SmartSwitchHelper extends DefaultDeviceHelper<SmartSwitchModel> {

    @Override
    public DeviceIconEnum getDefaultDeviceIconType() {
        return DeviceIconEnum.ICON_SMART_SWITCH;
    }

    @Override
    public List<DeviceIconEnum> getAvailableIconTypes() {
        // Starts from the base class's list and appends to it, so the base entries come first and
        // the seven extra icons follow in the order below; the returned list must be mutable for
        // add to succeed.
        List<DeviceIconEnum> list = super.getAvailableIconTypes();
        list.add(DeviceIconEnum.ICON_BULB);
        list.add(DeviceIconEnum.ICON_TV);
        list.add(DeviceIconEnum.ICON_WASHING_MACHINE);
        list.add(DeviceIconEnum.ICON_REFRIGERATOR);
        list.add(DeviceIconEnum.ICON_FISHBOWL);
        list.add(DeviceIconEnum.ICON_TREE);
        list.add(DeviceIconEnum.ICON_MUSIC);

        return list;
    }

    @Override
    public TileHelper getTileHelper() {
        // A new tile helper is created on each call; it produces SmartSwitchTileViewHolder
        // instances for the tiles.
        return new SmartSwitchTileHelper();
    }

    @Override
    public List<DetailsBaseFragment> getDetailsPagesList(SmartSwitchModel device) {
        // Base pages come first, then the full history page, then the status page; this order
        // fixes each page's position in the list.
        List<DetailsBaseFragment> list = super.getDetailsPagesList(device);
        list.add(new FullHistoryDetailsFragment());
        list.add(new SmartSwitchDetailsStatusFragment());
        return list;
    }

    @Override
    public int getDefaultDetailPageNumber() {
        // Fixed value, independent of the device; it does not change when pages are added to or
        // reordered in the list above.
        return 1;
    }

    @Override
    public int getDeviceImageResource() {
        return R.drawable.ic_image_smart_switch;
    }

    @Override
    public int getTypeDescriptionResource() {
        return R.string.integrations_smart_switch_value;
    }

    @Override
    public int getTypeNameResource() {
        return R.string.integrations_smart_switch_label;
    }

    @Override
    public boolean isIntegrations() {
        // Flags this helper's type as an integration.
        return true;
    }
}
