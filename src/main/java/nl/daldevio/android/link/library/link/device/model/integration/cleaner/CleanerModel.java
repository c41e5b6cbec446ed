/*
 * Describes a cleaner integration device. It pairs the generic integration model with
 * CleanerStateModel as its state type, reports DeviceTypeEnum.Cleaner from getType, and wraps the
 * inherited toString output in a CleanerModel label.
 */
package nl.daldevio.android.link.library.link.device.model.integration.cleaner;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.integration.IntegrationDeviceModel;

/**
 * Cleaner machine model
 */
public class CleanerModel extends IntegrationDeviceModel<CleanerStateModel> implements Serializable {

    public static final String CLEANER_KEY = "cleaner";

    @Override
    public DeviceTypeEnum getType() {
        return DeviceTypeEnum.Cleaner;
    }

    @Override
    public String toString() {
        return "CleanerModel{" +
                super.toString() +
                '}';
    }
}
