/*
 * Water (leak) detector device with no fields beyond the common device ones. Its state is a
 * WaterStateModel and its type is always SWLeakDetector.
 */
package nl.daldevio.android.link.library.link.device.model.water.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

/**
 * Water (leak) detector.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, visible = true, property = "type", defaultImpl = WaterDetectorModel.class)
public class WaterDetectorModel extends DeviceModel<WaterStateModel> implements Serializable {

    public static final String WATER_DETECTOR_KEY = "sw_leak_detector";

    /**
     * Fixed per class. The JSON "type" stays visible on the object, and a type name with no
     * matching subtype falls back to this class.
     */
    @Override
    public DeviceTypeEnum getType() {
        return DeviceTypeEnum.SWLeakDetector;
    }

    @Override
    public String toString() {
        return "WaterDetectorModel{" +
                super.toString() +
                '}';
    }
}
