/*
 * Per-device-type source of UI resources: the name string, the room-details and action-sheet
 * icons, and the actions the action sheet may show for that type. Each instance takes the App
 * singleton when it is constructed.
 */
package nl.daldevio.android.link.device.base.data;

import java.util.List;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionRowType;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public abstract class DeviceDataResource {

    protected DeviceModel device;
    protected App app;

    protected DeviceDataResource() {
        this.app = App.getInstance();
    }

	public abstract int getDeviceNameResource();

    public abstract int getRoomDetailsIconResource();

	public abstract int getActionSheetIconResource();

    public abstract List<DeviceActionRowType> getAllowedActionSheetActions();
}
