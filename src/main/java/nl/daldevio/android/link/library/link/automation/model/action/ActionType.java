/*
 * Lists the kinds of automation action together with their JSON strings. Reading goes through
 * fromString, which matches those strings ignoring case. Writing goes through ItemSerializer,
 * which writes the six single-device light, energy, dimmer and cleaner kinds as the generic
 * "device" string. As a result, a value such as DimmerDeviceAction comes back as DeviceAction
 * after a write and read.
 */
package nl.daldevio.android.link.library.link.automation.model.action;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.io.Serializable;

@JsonSerialize(using = ActionType.ItemSerializer.class)
public enum ActionType implements Serializable {

    AutoSleepAction("auto_sleep"),
    FiveChLightDeviceAction("device_5ch"),
    TwoChLightDeviceAction ("device_2ch"),
    DeviceAction("device"),
    LightDeviceAction("device_led"),
    EnergySocketDeviceAction("device_energy"),
    DimmerDeviceAction("device_dimmer"),
    DeviceAutoOff("device_auto_off"),
    CleanerHWDeviceAction("device_cleaner"),
    Unknown("unknown");

    @JsonCreator
    public static ActionType fromString(String value) {
        for (ActionType type : ActionType.values()) {
            if (type.getType().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return Unknown;
    }

    private String type;

    ActionType(String type) {
        this.type = type;
    }

    @JsonValue
    final String type() {
        return this.type;
    }

    public String getType() {
        return this.type;
    }

    public static class ItemSerializer extends StdSerializer<ActionType> {

        public ItemSerializer() {
            this(null);
        }

        public ItemSerializer(Class<ActionType> type) {
            super(type);
        }

        @Override
        public void serialize(ActionType actionType, JsonGenerator generator, SerializerProvider provider) throws IOException {
            boolean isSingleDeviceAction = actionType == LightDeviceAction
                    || actionType == FiveChLightDeviceAction
                    || actionType == TwoChLightDeviceAction
                    || actionType == DimmerDeviceAction
                    || actionType == EnergySocketDeviceAction
                    || actionType == CleanerHWDeviceAction;
            // Example: EnergySocketDeviceAction writes "device", while DeviceAutoOff writes
            // "device_auto_off".
            generator.writeString(isSingleDeviceAction ? DeviceAction.getType() : actionType.getType());
        }
    }
}
