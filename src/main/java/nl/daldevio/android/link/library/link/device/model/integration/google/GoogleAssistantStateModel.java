package nl.daldevio.android.link.library.link.device.model.integration.google;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.integration.IntegrationDeviceState;

/**
 * Google Assistant integration state model
 */
public class GoogleAssistantStateModel extends IntegrationDeviceState implements Serializable {

}
