package nl.daldevio.android.link.library.link.device.model.base;

import java.util.List;

/**
 * A device that completes itself from the full device list of a core response, such as a scene
 * whose actions need the types of the devices they name.
 */
public interface DeviceResponseDataCollector {

    void collectDataFromResponse(List<DeviceModel> deviceResponseDataList);
}
