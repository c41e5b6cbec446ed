/*
 * A five-channel LED light device that reports the HWLed5Ch type and says it can act as an alarm
 * light. Jackson picks the class from the existing "type" property, keeps that property visible to
 * the object, falls back to this class when no subtype matches, and ignores unknown JSON fields.
 */
package nl.daldevio.android.link.library.link.device.model.led.fivechled;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.led.base.LedLightModel;

/**
 * LED light with 5 channels.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        visible = true,
        property = "type",
        defaultImpl = FiveChLedLightModel.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FiveChLedLightModel extends LedLightModel implements Serializable {

    public static final String SINGLE_5CH_LED_KEY = "hw_led_light_5ch";

    @Override
    public DeviceTypeEnum getType() {
        return DeviceTypeEnum.HWLed5Ch;
    }

    /**
     * Always true for this device type, whatever the light's state.
     */
    @Override
    public boolean canBeAlarmLight() {
        return true;
    }
}
