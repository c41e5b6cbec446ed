package nl.daldevio.android.link.library.link.device.model.integration.alexa;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.integration.IntegrationDeviceState;

/**
 * Alexa integration state model
 */
public class AlexaStateModel extends IntegrationDeviceState implements Serializable {

}
