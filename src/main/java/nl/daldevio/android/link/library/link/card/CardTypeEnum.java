/*
 * Lists each card kind with the exact string used for it in card JSON. A constant is serialised
 * back to that string, and strings resolve to constants case-insensitively, with Unknown as the
 * fallback.
 */
package nl.daldevio.android.link.library.link.card;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

public enum CardTypeEnum implements Serializable {

    FirmwareUpdate("firmware_update"),
    DeviceUpdate("device_update"),
    PresetChanged("preset_changed"),
    UpcomingTimers("upcoming_timers"),
    DoorWindowCard("door_window"),
    MultipleSmokeCard("smoke_detector"),
    MultipleWaterCard("leakage_detector"),
    SecuritySystemCard("security_system"),
    PreventiveLighting("preventive_lighting"),
    NotificationError("notification_error"),
    UnregisteredReceiver("unregistered_receiver"),
    ConnectionError("connection_error"),
    Loading("loading"),
    AddNewDevices("add_new_devices"),
    Unknown("unknown"),
    /**
     * These two kinds have no subtype entry in CardModel's annotations, so they still deserialize
     * as InternalUnknownCardModel.
     */
    SingleThermo("single_thermometer"),
    SingleExpandedThermo("single_thermo_expanded"),

    ExpandedDoorWindowCard("expanded_door_window"),
    ExpandedMultipleSmoke("expanded_smoke_detector"),
    ExpandedMultipleWater("expanded_water_detector"),
    ExpandedSecuritySystem("expanded_security_system"),
    ExpandedPreventiveLightingCard("expanded_preventive_lighting");

    private String type;

    private CardTypeEnum(final String type) {
        this.type = type;
    }

    /**
     * Jackson writes a constant as this string; for example, MultipleWaterCard becomes
     * "leakage_detector".
     */
    @JsonValue
    final String type() {
        return this.type;
    }

    /**
     * A linear scan that ignores case. Null or unmatched input returns Unknown, so callers never
     * receive null.
     */
    @JsonCreator
    public static CardTypeEnum fromString(final String string) {
        for (final CardTypeEnum cardTypeEnum : CardTypeEnum.values()) {
            if (cardTypeEnum.getType().equalsIgnoreCase(string)) {
                return cardTypeEnum;
            }
        }
        return CardTypeEnum.Unknown;
    }

    public String getType() {
        return type;
    }


}
