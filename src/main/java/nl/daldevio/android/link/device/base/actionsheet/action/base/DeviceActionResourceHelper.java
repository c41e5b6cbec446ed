/*
 * Turns an action row type into a new object that supplies that row's icon and label resource ids.
 * The action sheet adapter calls it once for each id it needs, so every lookup builds a fresh
 * instance and no state is shared between calls.
 */
package nl.daldevio.android.link.device.base.actionsheet.action.base;

import nl.daldevio.android.link.device.base.actionsheet.action.AbracadabraActionResource;
import nl.daldevio.android.link.device.base.actionsheet.action.CancelActionResource;
import nl.daldevio.android.link.device.base.actionsheet.action.DetailsActionResource;
import nl.daldevio.android.link.device.base.actionsheet.action.EditActionResource;
import nl.daldevio.android.link.device.base.actionsheet.action.HistoryActionResource;
import nl.daldevio.android.link.device.base.actionsheet.action.UnknownActionResource;

public class DeviceActionResourceHelper {

    public static DeviceActionResource getDataResource(DeviceActionRowType actionRowType) {
        // A null row type makes this enum switch throw NullPointerException before the fallback
        // below is reached.
        switch (actionRowType) {
            case ABRACADABRA:
                return new AbracadabraActionResource();
            case HISTORY:
                return new HistoryActionResource();
            case DETAILS:
                return new DetailsActionResource();
            case EDIT:
                return new EditActionResource();
            case CANCEL:
                return new CancelActionResource();
        }
        // Every current constant has a case above, so only a constant added to the enum without a
        // matching case gets here.
        return new UnknownActionResource();
    }

}
