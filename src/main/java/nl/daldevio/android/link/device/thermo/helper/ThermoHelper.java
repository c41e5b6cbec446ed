/*
 * Supplies the thermometer-specific parts of the sensor helper: a tile helper, extra icon choices,
 * extra detail pages and the device type name, with the list results built by extending what the
 * superclass returns.
 */
package nl.daldevio.android.link.device.thermo.helper;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.base.details.history.v3.full.fragment.FullHistoryDetailsFragment;
import nl.daldevio.android.link.device.base.helper.SensorHelper;
import nl.daldevio.android.link.device.thermo.details.expanded.ThermoDetailsOkFragment;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.tile.TileHelper;

public class ThermoHelper extends SensorHelper {

    @Override
    public TileHelper getTileHelper() {
        return new ThermoTileHelper();
    }

    @Override
    public List<DeviceIconEnum> getAvailableIconTypes() {
        // Relies on the superclass returning a list that can be added to; the fishbowl and
        // refrigerator icons are appended after the base icons.
        List<DeviceIconEnum> iconTypes = super.getAvailableIconTypes();
        iconTypes.add(DeviceIconEnum.ICON_FISHBOWL);
        iconTypes.add(DeviceIconEnum.ICON_REFRIGERATOR);
        return iconTypes;
    }

    @Override
    public List<DetailsBaseFragment> getDetailsPagesList(DeviceModel deviceModel) {
        // Base pages come first, then the full history page, then the thermometer status page, so
        // the position of each added page depends on how many pages the superclass supplies.
        List<DetailsBaseFragment> detailsPages = super.getDetailsPagesList(deviceModel);
        detailsPages.add(new FullHistoryDetailsFragment());
        detailsPages.add(new ThermoDetailsOkFragment());

        return detailsPages;
    }

    @Override
    public int getDefaultDetailPageNumber() {
        return 1;
    }

    @Override
    public int getTypeNameResource() {
        return R.string.device_name_thermometer;
    }
}
