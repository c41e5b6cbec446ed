/*
 * Maps a card JSON object onto one of the card subclasses listed in the annotations. It picks the
 * subclass from the object's "type" key and falls back to InternalUnknownCardModel when that key
 * is missing or matches no listed name. Because the type property stays visible, the same "type"
 * string also reaches setIdentifier, which stores it raw and resolves it to a CardTypeEnum. The
 * "status", "priority" and "notification_id" keys fill the other fields. equals, hashCode and
 * getVersion all derive from the same five fields, so two equal cards always report the same
 * version string.
 */
package nl.daldevio.android.link.library.link.card;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.IOException;
import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.cards.UpdateDeviceFirmwareCardModel;
import nl.daldevio.android.link.library.link.device.model.contact.card.DoorWindowCardModel;
import nl.daldevio.android.link.library.link.device.model.contact.card.InternalExpandedDoorWindowCardModel;
import nl.daldevio.android.link.library.link.device.model.led.base.card.InternalExpandedPreventiveLightingCardModel;
import nl.daldevio.android.link.library.link.device.model.led.base.card.PreventiveLightingCardModel;
import nl.daldevio.android.link.library.link.device.model.smoke.card.InternalExpandedMultipleSmokeCardModel;
import nl.daldevio.android.link.library.link.device.model.smoke.card.MultipleSmokeCardModel;
import nl.daldevio.android.link.library.link.device.model.water.card.InternalExpandedMultipleWaterCardModel;
import nl.daldevio.android.link.library.link.device.model.water.card.MultipleWaterCardModel;
import nl.daldevio.android.link.library.link.home.model.card.FirmwareUpdateCardModel;
import nl.daldevio.android.link.library.link.home.model.card.InternalAddDevicesModel;
import nl.daldevio.android.link.library.link.home.model.card.InternalConnectionErrorCardModel;
import nl.daldevio.android.link.library.link.home.model.card.InternalExpandedSecuritySystemCardModel;
import nl.daldevio.android.link.library.link.home.model.card.InternalLoadingCardModel;
import nl.daldevio.android.link.library.link.home.model.card.InternalUnknownCardModel;
import nl.daldevio.android.link.library.link.home.model.card.InternalUnregisteredReceiverCardModel;
import nl.daldevio.android.link.library.link.home.model.card.SecuritySystemCardModel;
import nl.daldevio.android.link.library.link.home.model.card.notificationerror.InternalNotificationErrorCardModel;
import nl.daldevio.android.link.library.link.home.model.card.presetchanged.PresetChangedCardModel;
import nl.daldevio.android.link.library.link.home.model.card.upcomingtimers.UpcomingTimersCardModel;

/**
 * Keys with no matching property are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSubTypes({
                      // Only the names listed here select a subclass. Any other "type" value is
                      // built as InternalUnknownCardModel through defaultImpl, and that includes a
                      // CardTypeEnum string with no entry here, such as "single_thermometer".
                      // setIdentifier still sets type to the matching enum constant, so such a
                      // card reads SingleThermo while being an InternalUnknownCardModel.
                      @JsonSubTypes.Type(name = "device_update", value = UpdateDeviceFirmwareCardModel.class),
                      @JsonSubTypes.Type(name = "firmware_update", value = FirmwareUpdateCardModel.class),
                      @JsonSubTypes.Type(name = "preset_changed", value = PresetChangedCardModel.class),
                      @JsonSubTypes.Type(name = "upcoming_timers", value = UpcomingTimersCardModel.class),
                      @JsonSubTypes.Type(name = "door_window", value = DoorWindowCardModel.class),
                      @JsonSubTypes.Type(name = "smoke_detector", value = MultipleSmokeCardModel.class),
                      @JsonSubTypes.Type(name = "leakage_detector", value = MultipleWaterCardModel.class),
                      @JsonSubTypes.Type(name = "security_system", value = SecuritySystemCardModel.class),
                      @JsonSubTypes.Type(name = "preventive_lighting", value = PreventiveLightingCardModel.class),
                      @JsonSubTypes.Type(name = "unregistered_receiver", value = InternalUnregisteredReceiverCardModel.class),
                      @JsonSubTypes.Type(name = "connection_error", value = InternalConnectionErrorCardModel.class),
                      @JsonSubTypes.Type(name = "notification_error", value = InternalNotificationErrorCardModel.class),
                      @JsonSubTypes.Type(name = "loading", value = InternalLoadingCardModel.class),
                      @JsonSubTypes.Type(name = "add_new_devices", value = InternalAddDevicesModel.class),
                      @JsonSubTypes.Type(name = "unknown", value = InternalUnknownCardModel.class),
                      @JsonSubTypes.Type(name = "expanded_smoke_detector", value = InternalExpandedMultipleSmokeCardModel.class),
                      @JsonSubTypes.Type(name = "expanded_water_detector", value = InternalExpandedMultipleWaterCardModel.class),
                      @JsonSubTypes.Type(name = "expanded_security_system", value = InternalExpandedSecuritySystemCardModel.class),
                      @JsonSubTypes.Type(name = "expanded_door_window", value = InternalExpandedDoorWindowCardModel.class),
                      @JsonSubTypes.Type(name = "expanded_preventive_lighting", value = InternalExpandedPreventiveLightingCardModel.class),

              })
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true,
        defaultImpl = InternalUnknownCardModel.class)
public class CardModel implements Serializable {

    // Stays Unknown when the key is absent. Set from the "type" key by setIdentifier, which maps
    // unmatched strings to Unknown rather than throwing.
    @JsonIgnore
    private CardTypeEnum type                    = CardTypeEnum.Unknown;
    // The raw "type" string exactly as received, kept even when it resolves to Unknown; equals
    // compares it case-sensitively.
    private String       identifier;
    // Goes through StatusDeserializer, so any alias or letter case of a status key becomes its
    // constant, and an unrecognised value becomes Status.Unknown instead of a parse error.
    @JsonDeserialize(using = StatusDeserializer.class)
    private Status       status;
    private CardLevel    level;
    // Keeps -1 when the JSON has no "notification_id" key; it takes part in equals and hashCode,
    // so it affects whether two cards match.
    private int          notificationId          = -1;

    // Reads the current token as text and resolves it with CardTypeEnum.fromString, so unmatched
    // text yields Unknown rather than an exception.
    public static class TypeDeserializer extends JsonDeserializer<CardTypeEnum> {
        @Override public CardTypeEnum deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws
                IOException, JsonProcessingException {
            return CardTypeEnum.fromString(jsonParser.getValueAsString());
        }
    }

    // Same approach for statuses: the token text goes to Status.fromString, which returns Unknown
    // for anything it cannot match.
    public static class StatusDeserializer extends JsonDeserializer<Status> {
        @Override public Status deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException,
                JsonProcessingException {
            return Status.fromString(jsonParser.getValueAsString());
        }
    }

    public CardModel() {
        //Default Constructor
    }

    // Copies only the five fields declared in CardModel; state held by a subclass is not carried
    // over by this constructor.
    public CardModel(CardModel cardModel) {
        identifier = cardModel.identifier;
        type = cardModel.type;
        status = cardModel.status;
        level = cardModel.level;
        notificationId = cardModel.notificationId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setType(CardTypeEnum type) {
        this.type = type;
    }

    public CardTypeEnum getType() {
        return type;
    }

    public Status getStatus() {
        return status;
    }

    // Decimal text of hashCode(), called virtually so a subclass override is used. For example, a
    // fresh card with all fields null and notificationId -1 hashes to 31*0 + (-1) = -1 and reports
    // "-1".
    public String getVersion() {
        return String.valueOf(hashCode());
    }

    // Bound to the JSON "type" key, not "identifier". One call stores the raw string and resolves
    // the enum: "Smoke_Detector" is kept verbatim as identifier, while type becomes
    // MultipleSmokeCard through the case-insensitive lookup.
    @JsonProperty("type")
    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
        this.type = CardTypeEnum.fromString(identifier);
    }

    @Override
    public String toString() {
        // notificationId is left out of this text even though equals and hashCode use it.
        return "CardModel{" +
                "identifier='" + getIdentifier() + '\'' +
                ", type=" + getType() +
                ", status=" + getStatus() +
                ", level=" + getLevel() +
                '}';
    }

    public void setStatus(final Status status) {
        this.status = status;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rather than a class check, so a subclass instance can equal a plain CardModel
        // or another subclass whenever the five base fields match.
        if (!(o instanceof CardModel)) {
            return false;
        }

        final CardModel cardModel = (CardModel)o;

        if (getNotificationId() != cardModel.getNotificationId()) {
            return false;
        }
        // Two null identifiers count as equal. The comparison is case-sensitive even though the
        // type lookup ignores case, so "Loading" and "loading" give the same type but unequal
        // cards.
        if (getIdentifier() != null ? !getIdentifier().equals(cardModel.getIdentifier()) : cardModel.getIdentifier() != null) {
            return false;
        }
        // Type and status are enums, so == compares them by identity.
        if (getType() != cardModel.getType()) {
            return false;
        }
        if (getStatus() != cardModel.getStatus()) {
            return false;
        }
        return getLevel() == cardModel.getLevel();

    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, using a 31-multiplier chain with 0 for
        // nulls, which keeps equal cards hashing alike.
        int    result = getIdentifier() != null ? getIdentifier().hashCode() : 0;
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
        result = 31 * result + (getLevel() != null ? getLevel().hashCode() : 0);
        result = 31 * result + getNotificationId();
        return result;
    }

    public CardLevel getLevel() {
        return level;
    }

    // Filled from the JSON "priority" key, not "level".
    @JsonProperty("priority")
    public void setLevel(final CardLevel level) {
        this.level = level;
    }

    public int getNotificationId() {
        return notificationId;
    }

    // Filled from the JSON "notification_id" key.
    @JsonProperty("notification_id")
    public void setNotificationId(final int notificationId) {
        this.notificationId = notificationId;
    }

    // Each constant lists every wire string that maps to it. fromString treats all of a constant's
    // strings alike, so "tested" and "being_tested" both give BeingTested.
    public enum Status implements Serializable {
        Active("active"),
        Alert("alert"),
        AllClosed("all_closed"),
        BeingTested("being_tested", "tested"),
        BeingTestedLowBattery("being_tested_low_battery"),
        ContactOpen("contact_open"),
        ContactOpened("contact_opened"),
        ContactOpenedAlarm("contact_opened_alarm"),
        HomeAllClosed("home_all_closed"),
        HomeOpen("home_contact_open", "home_open"),
        LowBattery("battery_low", "low_battery"),
        Normal("normal"),
        NotActive("not_active"),
        OutOfOrder("out_of_order"),
        OutOfReach("out_of_reach", "no_contact"),
        RecentAlert("recent_alert"),
        SmokeDetected("smoke_detected"),
        SmokeWasDetected("smoke_was_detected"),
        TestRequired("test_required", "test_overdue"),
        TestSuccess("test_success"),
        TriggeredAlarm("triggered_alarm"),
        TriggeredEntryDelay("triggered_entry_delay"),
        WaterDetected("water_detected"),
        WaterWasDetected("water_was_detected"),
        LightingIsOn("lighting_on"),
        LightingActive("lighting_active"),
        Unknown("unknown");

        /**
         * Accepted spellings for this constant, in the order given to the constructor; every
         * constant above passes at least one.
         */
        private String[] status;

        public String[] getStatusKeys() {
            return status;
        }

        private Status(final String... status) {
            this.status = status;
        }

        /**
         * Scans constants in declaration order and returns the first whose key list contains the
         * input, ignoring case. For example, "TEST_OVERDUE" gives TestRequired and "no_contact"
         * gives OutOfReach. A null or unmatched input returns Unknown, because
         * equalsIgnoreCase(null) is false.
         */
        @JsonCreator
        @JsonDeserialize
        public static Status fromString(final String string) {
            for (final Status status : Status.values()) {
                for (final String string1 : status.getStatusKeys()) {
                    if (string1.equalsIgnoreCase(string)) {
                        return status;
                    }
                }
            }
            return Status.Unknown;
        }

    }
}
