package nl.daldevio.android.link.library.link.device.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to removing a device. The app reads nothing from it, so any JSON object will do.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceRemoveResponse {

    public DeviceRemoveResponse() {
        /* Do nothing */
    }
}
