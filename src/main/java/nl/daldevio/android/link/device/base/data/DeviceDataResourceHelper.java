/*
 * Picks a DeviceDataResource subclass for a device or a device type. Smoke and leak detectors and
 * the two- and five-channel LED lights each get their own subclass. Every other type falls back to
 * UnknownDeviceDataResource.
 */
package nl.daldevio.android.link.device.base.data;

import nl.daldevio.android.link.device.led.fivech.HWLedLight5chDataResource;
import nl.daldevio.android.link.device.led.twoch.HWLedLight2chDataResource;
import nl.daldevio.android.link.device.smoke.SWSmokeDetectorDataResource;
import nl.daldevio.android.link.device.water.SWLeakDetectorDataResource;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class DeviceDataResourceHelper {

    public static DeviceDataResource getDataResource(DeviceModel device) {
        // Delegates to the type-based overload, using the device's type.
        return getDataResource(device.getType());
    }


    public static DeviceDataResource getDataResource(DeviceTypeEnum type) {
        // A new instance is created on each call; nothing is cached or shared.
        switch (type) {
            case SWSmokeDetector:
                return new SWSmokeDetectorDataResource();
            case SWLeakDetector:
                return new SWLeakDetectorDataResource();
            case HWLed2Ch:
                return new HWLedLight2chDataResource();
            case HWLed5Ch:
                return new HWLedLight5chDataResource();
            default:
                return new UnknownDeviceDataResource();
        }
    }
}
