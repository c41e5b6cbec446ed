/*
 * Describes an Alexa integration device. It binds the generic integration model to AlexaStateModel
 * as its state type, reports DeviceTypeEnum.Alexa as its type, and wraps the inherited toString
 * output in an AlexaModel label.
 */
package nl.daldevio.android.link.library.link.device.model.integration.alexa;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.integration.IntegrationDeviceModel;

/**
 * Alexa integration model
 */
public class AlexaModel extends IntegrationDeviceModel<AlexaStateModel> implements Serializable {

    public static final String ALEXA_KEY = "alexa";

    @Override
    public DeviceTypeEnum getType() {
        return DeviceTypeEnum.Alexa;
    }

    @Override
    public String toString() {
        return "AlexaModel{" +
                super.toString() +
                '}';
    }
}
