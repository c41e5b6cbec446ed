/*
 * A two-channel LED light device that reports the HWLed2Ch type and exposes its type key through a
 * static method. Jackson chooses the class from the existing, still visible "type" property, falls
 * back to this class when nothing else matches, and skips unknown fields. Each new instance writes
 * a debug log line.
 */
package nl.daldevio.android.link.library.link.device.model.led.twochled;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.led.base.LedLightModel;

/**
 * LED light with 2 channels.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        visible = true,
        property = "type",
        defaultImpl = TwoChLedLightModel.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwoChLedLightModel extends LedLightModel implements Serializable {
    public static final String SINGLE_2CH_LED_KEY = "hw_led_light_2ch";

    public TwoChLedLightModel() {
        // Runs on every construction, so each Jackson deserialization of such a light logs one
        // line.
        Log.d("Api2chLedLight", "we have a led light");
    }

    @Override
    public DeviceTypeEnum getType() {
        return DeviceTypeEnum.HWLed2Ch;
    }


    /**
     * Static access to the same string as SINGLE_2CH_LED_KEY.
     */
    public static String TYPE_Key(){return SINGLE_2CH_LED_KEY;}
}
