/*
 * Camera device from an integration. It has no fields of its own beyond IntegrationDeviceModel,
 * and uses the generic IntegrationDeviceState as its state.
 */
package nl.daldevio.android.link.library.link.device.model.integration.camera;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.integration.IntegrationDeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.integration.IntegrationDeviceState;

/**
 * Camera integration model
 */
public class CameraModel extends IntegrationDeviceModel<IntegrationDeviceState> implements Serializable {

    public static final String CAMERA_KEY = "camera";

    /**
     * The type is fixed per class and never varies between instances.
     */
    @Override
    public DeviceTypeEnum getType() {
        return DeviceTypeEnum.Camera;
    }

    /**
     * Wraps the parent's text so the output shows the concrete class. There are no camera fields
     * to add.
     */
    @Override
    public String toString() {
        return "CameraModel{" +
                super.toString() +
                '}';
    }
}
