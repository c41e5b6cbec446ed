/*
 * Describes a Google Assistant integration device. It ties the generic integration model to
 * GoogleAssistantStateModel as its state type, reports DeviceTypeEnum.GoogleAssistant from
 * getType, and wraps the inherited toString output in a GoogleAssistantModel label.
 */
package nl.daldevio.android.link.library.link.device.model.integration.google;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.integration.IntegrationDeviceModel;

/**
 * Google Assistant integration model
 */
public class GoogleAssistantModel extends IntegrationDeviceModel<GoogleAssistantStateModel> implements Serializable {

    public static final String GOOGLE_ASSISTANT_KEY = "google_assistant";

    @Override
    public DeviceTypeEnum getType() {
        return DeviceTypeEnum.GoogleAssistant;
    }

    @Override
    public String toString() {
        return "GoogleAssistantModel{" +
                super.toString() +
                '}';
    }
}
