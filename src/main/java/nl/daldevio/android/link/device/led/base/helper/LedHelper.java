/*
 * Configures how LED devices appear across the app: default and selectable icons, tile helper,
 * settings activity, type name and the list of detail pages. Each method extends or overrides the
 * base device helper, and subclasses add a control page by overriding getNewLedControlFragment.
 */
package nl.daldevio.android.link.device.led.base.helper;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.base.details.history.v3.full.fragment.FullHistoryDetailsFragment;
import nl.daldevio.android.link.device.base.helper.DefaultDeviceHelper;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsActivity;
import nl.daldevio.android.link.device.led.base.details.LedDetailErrorStatusFragment;
import nl.daldevio.android.link.device.led.base.settings.LedSettingsActivity;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;
import nl.daldevio.android.link.tile.TileHelper;

public class LedHelper <T extends DeviceModel<LedStateModel>> extends DefaultDeviceHelper<T> {

    @Override
    public DeviceIconEnum getDefaultDeviceIconType() {
        return DeviceIconEnum.ICON_BULB;
    }

    @Override
    public List<DeviceIconEnum> getAvailableIconTypes()
    {
        // The LED-specific icons are appended after whatever the base helper returns, so they come
        // after the shared ones in the picker order.
        List<DeviceIconEnum> types = super.getAvailableIconTypes();
        types.add(DeviceIconEnum.ICON_TV);
        types.add(DeviceIconEnum.ICON_FISHBOWL);
        types.add(DeviceIconEnum.ICON_TREE);
        types.add(DeviceIconEnum.ICON_MUSIC);
        types.add(DeviceIconEnum.ICON_FLOOR_LAMP);
        types.add(DeviceIconEnum.ICON_DESK_LAMP);
        types.add(DeviceIconEnum.ICON_TABLE_LAMP);
        types.add(DeviceIconEnum.ICON_CEILING_LAMP);

        return types;
    }

    @Override
    public TileHelper getTileHelper() {
        return new LedTileHelper();
    }

    @Override
    public List<DetailsBaseFragment> getDetailsPagesList(T device) {
        List<DetailsBaseFragment> result = super.getDetailsPagesList(device);

        // The history page is always added right after the base pages; which page follows depends
        // on the device status.
        result.add(new FullHistoryDetailsFragment());

        // Any status other than Ok gets the error page instead of controls; a null device skips
        // this test and falls through to the control branch.
        if(device != null && device.getStatus() != DeviceStatusEnum.Ok)
        {
            result.add(new LedDetailErrorStatusFragment());
        }
        else if(getNewLedControlFragment() != null)
        {
            // A control page is added only when a subclass returns one; the base returns null, so
            // a plain LedHelper's pages end with history.
            result.add(getNewLedControlFragment());
        }

        return result;
    }

    @Override
    public Class<? extends DeviceSettingsActivity> getDeviceSettingsActivity() {
        return LedSettingsActivity.class;
    }

    /**
     * Hook for subclasses; returning null means no control page is added.
     */
    protected DetailsBaseFragment getNewLedControlFragment()
    {
        return null;
    }

    @Override
    public int getTypeNameResource() {
        return R.string.device_name_led_light;
    }

    @Override
    public boolean isActionable() {
        return true;
    }
}
