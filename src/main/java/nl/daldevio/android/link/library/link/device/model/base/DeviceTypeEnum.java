/*
 * Maps device type strings to constants: each constant keeps a primary name, which is written to
 * JSON, and an optional second name accepted on input. fromString serves as the Jackson creator
 * and type() as the JSON value, so reading either name and writing it back yields the primary
 * name.
 */
package nl.daldevio.android.link.library.link.device.model.base;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

public enum DeviceTypeEnum implements Serializable {

    SWSmokeDetector("sw_smoke_detector", "rf868_smoke_detector"),
    SWLeakDetector("sw_leak_detector", "rf868_water_detector"),
    HWLed2Ch("hw_led_light_2ch", "rf868_led_light_2ch"),
    HWLed5Ch("hw_led_light_5ch", "rf868_led_light_5ch"),
    HWContactSensor("hw_contact_sensor", "rf868_contact_sensor"),
    HWEnergySwitch("hw_energy_switch", "rf868_energy_switch"),
    HWDimmer("hw_dimmer", "rf868_dimmer_socket"),
    Cleaner("cleaner", "cleaner"),
    SmartSwitch("plug_outlet"),
    Alexa("alexa"),
    Scene("scene"),
    Camera("camera"),
    GoogleAssistant("google_assistant"),
    Unknown("Unknown");

    private String[] type;


    DeviceTypeEnum(String... type) {
        this.type = type;
    }

    /**
     * Checks constants in declaration order, case-insensitively, against both names; no match,
     * null included, gives Unknown. Example: "RF868_DIMMER_SOCKET" returns HWDimmer.
     */
    @JsonCreator
    public static DeviceTypeEnum fromString(String s) {
        for (DeviceTypeEnum dte: DeviceTypeEnum.values()) {
            if (dte.getType().equalsIgnoreCase(s) || dte.getUpdateDeviceType().equalsIgnoreCase(s)) {
                return dte;
            }
        }
        return Unknown;
    }

    @JsonValue final String type() { return getType(); }

    public String getType() {
        return type[0];
    }

    /**
     * Falls back to the primary name for one-name constants, so Alexa gives "alexa".
     */
    public String getUpdateDeviceType() {
        return type.length > 1 ? type[1] : type[0];
    }
}
