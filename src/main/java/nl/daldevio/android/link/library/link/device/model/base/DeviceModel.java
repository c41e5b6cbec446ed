/*
 * Holds one device as read from JSON: shared fields such as id, name, room and favourite
 * placement, status and timestamps, plus a device-specific state of type T. The Jackson
 * annotations pick a concrete subclass from the raw "type" string and also feed that same string
 * into the type field, so the subclass and the enum are resolved separately; a type name not
 * listed below falls back to DeviceModel itself. Three static comparators order lists by room
 * position, favourite position or name, and deepClone copies a model through Java serialization.
 * equals and hashCode both cover the same sixteen fields, so they stay consistent.
 */
package nl.daldevio.android.link.library.link.device.model.base;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Comparator;

import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketModel;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchModel;
import nl.daldevio.android.link.library.link.device.model.integration.alexa.AlexaModel;
import nl.daldevio.android.link.library.link.device.model.integration.camera.CameraModel;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerModel;
import nl.daldevio.android.link.library.link.device.model.integration.smartswitch.SmartSwitchModel;
import nl.daldevio.android.link.library.link.device.model.led.fivechled.FiveChLedLightModel;
import nl.daldevio.android.link.library.link.device.model.led.twochled.TwoChLedLightModel;
import nl.daldevio.android.link.library.link.device.model.scene.SceneDeviceModel;
import nl.daldevio.android.link.library.link.device.model.smoke.base.SmokeDetectorModel;
import nl.daldevio.android.link.library.link.device.model.water.base.WaterDetectorModel;
import nl.daldevio.android.link.library.link.device.response.SectionDateTimeDeserializer;

import org.joda.time.DateTime;

/**
 * Keys in the JSON that match no property are skipped instead of failing the read, so new server
 * fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSubTypes({
        // These names equal the first names of the matching DeviceTypeEnum constants. Example:
        // "hw_dimmer" yields a DimmerSocketModel whose type is HWDimmer, while
        // "rf868_dimmer_socket" is not listed here, so it yields a plain DeviceModel even though
        // fromString still sets type to HWDimmer. "google_assistant" has no entry and also yields
        // DeviceModel.
        @JsonSubTypes.Type(name = "hw_led_light_2ch", value = TwoChLedLightModel.class),
        @JsonSubTypes.Type(name = "hw_led_light_5ch", value = FiveChLedLightModel.class),
        @JsonSubTypes.Type(name = "hw_contact_sensor", value = ContactSensorModel.class),
        @JsonSubTypes.Type(name = "hw_dimmer", value = DimmerSocketModel.class),
        @JsonSubTypes.Type(name = "hw_energy_switch", value = EnergySwitchModel.class),
        @JsonSubTypes.Type(name = "sw_leak_detector", value = WaterDetectorModel.class),
        @JsonSubTypes.Type(name = "sw_smoke_detector", value = SmokeDetectorModel.class),
        @JsonSubTypes.Type(name = "cleaner", value = CleanerModel.class),
        @JsonSubTypes.Type(name = "plug_outlet", value = SmartSwitchModel.class),
        @JsonSubTypes.Type(name = "alexa", value = AlexaModel.class),
        @JsonSubTypes.Type(name = "scene", value = SceneDeviceModel.class),
        @JsonSubTypes.Type(name = "camera", value = CameraModel.class)
})
@JsonTypeInfo(
        defaultImpl=DeviceModel.class,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type",
        use = JsonTypeInfo.Id.NAME,
        visible = true)
@JsonSerialize( include = JsonSerialize.Inclusion.NON_NULL )
public class DeviceModel<T extends DeviceState> implements Serializable {

    private static final String TAG = DeviceModel.class.getSimpleName();

    private int id;

    private String name;

    // Starts as Unknown so a model read from JSON without a type key still has a non-null type.
    private DeviceTypeEnum type = DeviceTypeEnum.Unknown;

    // Defaults to 1 when room_id is absent from the JSON.
    @JsonProperty("room_id")
    private int roomId = 1;

    @JsonProperty("room_position")
    private int roomPosition;

    @JsonProperty("favorite_position")
    private int favoritePosition;

    private boolean favorite;

    private DeviceIconEnum icon;

    // Parsed by SectionDateTimeDeserializer rather than the default Joda handling; lastEvent and
    // lowBatterySince below are read the same way.
    @JsonDeserialize(using = SectionDateTimeDeserializer.class)
    private DateTime lastSeen;

    @JsonDeserialize(using = SectionDateTimeDeserializer.class)
    private DateTime lastEvent;

    private DeviceStatusEnum status;

    private boolean preventive;

    private boolean security;

    private boolean alarmLight;

    @JsonDeserialize(using = SectionDateTimeDeserializer.class)
    private DateTime lowBatterySince;

    // Protected so subclasses can reach it directly; each subclass fixes T to its own DeviceState
    // type.
    protected T state;

    // Sorts ascending by room position. Example: positions 3 and 1 give 1 first, and equal
    // positions return 0 so a stable sort such as Collections.sort keeps their input order.
    public static Comparator<DeviceModel> COMPARE_BY_ROOM_POSITION = new Comparator<DeviceModel>() {
        public int compare(DeviceModel one, DeviceModel other) {
            if (one.getRoomPosition() == other.getRoomPosition()) {
                return 0;
            }
            if (one.getRoomPosition() < other.getRoomPosition()) {
                return -1;
            } else {
                return 1;
            }
        }
    };
    // Same ascending ordering as above, but on favoritePosition, for arranging the favourites
    // list.
    public static Comparator<DeviceModel> COMPARE_BY_FAVOURITE_POSITION = new Comparator<DeviceModel>() {
        public int compare(DeviceModel one, DeviceModel other) {
            if (one.getFavoritePosition() == other.getFavoritePosition()) {
                return 0;
            }
            if (one.getFavoritePosition() < other.getFavoritePosition()) {
                return -1;
            } else {
                return 1;
            }

        }
    };
    // Case-insensitive by name. A null model or null name sorts after named ones.
    public static Comparator COMPARE_BY_NAME = new Comparator<DeviceModel>() {
        @Override
        public int compare(DeviceModel one, DeviceModel other) {
            if(one == null || one.getName() == null)
                return other == null || other.getName() == null ? 0 : 1;
            if(other == null || other.getName() == null)
                return -1;
            // Case is ignored, so "attic" sorts before "Lamp" although 'L' precedes 'a' in plain
            // String order.
            return one.getName().compareToIgnoreCase(other.getName());
        }
    };

    @Override
    public String toString() {
        return "DeviceModel{" + "id=" + id + ", name='" + name + '\''
                + ", type=" + type + ", roomId=" + roomId
                + ", roomPosition=" + roomPosition + ", favoritePosition="
                + favoritePosition + ", favorite=" + favorite + ", icon=" + icon
                + ", lastSeen=" + lastSeen + ", lastEvent=" + lastEvent
                + ", status=" + status + ", preventive=" + preventive
                + ", security=" + security + ", alarmLight=" + alarmLight + ", state="
                + state + ", lowBatterySince="+ lowBatterySince + '}';
    }

    public DeviceModel() {
    }

    // The base model supports none of the alarm-light, preventive or security roles; a subclass
    // overrides these to return true when the device allows the matching flag.
    public boolean canBeAlarmLight() {
        return false;
    }

    public boolean canBePreventive() {
        return false;
    }

    public boolean canBeSecurity() {
        return false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public DeviceTypeEnum getType() {
        return type;
    }

    // The getter is hidden from serialization while the annotated setter accepts "state", so state
    // is read from JSON but not written back out.
    @JsonIgnore
    public T getState() {
        return state;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(DeviceTypeEnum type) {
        this.type = type;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomPosition() {
        return roomPosition;
    }

    public void setRoomPosition(int roomPosition) {
        this.roomPosition = roomPosition;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public DeviceIconEnum getIcon() {
        return icon;
    }

    public void setIcon(DeviceIconEnum icon) {
        this.icon = icon;
    }

    // Same split as for state: last_seen is accepted on input through the setter, and the getter
    // is kept out of output.
    @JsonIgnore
    public DateTime getLastSeen() {
        return lastSeen;
    }

    @JsonProperty("last_seen")
    public void setLastSeen(DateTime lastSeen) {
        this.lastSeen = lastSeen;
    }

    @JsonIgnore
    public DateTime getLastEvent() {
        return lastEvent;
    }

    @JsonProperty("last_event")
    public void setLastEvent(DateTime lastEvent) {
        this.lastEvent = lastEvent;
    }

    public DeviceStatusEnum getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(DeviceStatusEnum status) {
        this.status = status;
    }

    public boolean isPreventive() {
        return preventive;
    }

    public void setPreventive(boolean preventive) {
        this.preventive = preventive;
    }

    // Both accessors use optical_alarm, so the flag is read and written under that one name.
    @JsonProperty("optical_alarm")
    public boolean isAlarmLight() {
        return alarmLight;
    }

    @JsonProperty("optical_alarm")
    public void setAlarmLight(boolean alarmLight) {
        this.alarmLight = alarmLight;
    }

    @JsonProperty
    public void setState(T state) {
        this.state = state;
    }

    public int getFavoritePosition() {
        return favoritePosition;
    }

    public void setFavoritePosition(int favoritePosition) {
        this.favoritePosition = favoritePosition;
    }

    public boolean isSecurity() {
        return security;
    }

    public void setSecurity(boolean security) {
        this.security = security;
    }

    @JsonIgnore
    public DateTime getLowBatterySince() {
        return lowBatterySince;
    }

    @JsonProperty("low_battery_since")
    public void setLowBatterySince(DateTime lowBatterySince) {
        this.lowBatterySince = lowBatterySince;
    }

    // Writes the model to a byte array and reads it back, giving a copy of the same runtime
    // subclass that shares no mutable objects with the original. Every reachable field must be
    // Serializable; on any exception the stack trace is printed and null is returned, so callers
    // have to check the result.
    public static DeviceModel deepClone(DeviceModel object) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            return (DeviceModel) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can equal a plain DeviceModel when all compared
        // fields match.
        if (!(o instanceof DeviceModel)) return false;

        DeviceModel that = (DeviceModel) o;

        if (getId() != that.getId()) return false;
        if (getRoomId() != that.getRoomId()) return false;
        if (getRoomPosition() != that.getRoomPosition()) return false;
        if (getFavoritePosition() != that.getFavoritePosition()) return false;
        if (isFavorite() != that.isFavorite()) return false;
        if (isPreventive() != that.isPreventive()) return false;
        if (isSecurity() != that.isSecurity()) return false;
        if (isAlarmLight() != that.isAlarmLight()) return false;
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null)
            return false;
        if (getType() != that.getType()) return false;
        if (getIcon() != null ? !getIcon().equals(that.getIcon()) : that.getIcon() != null)
            return false;
        if (getLastSeen() != null ? !getLastSeen().equals(that.getLastSeen()) : that.getLastSeen() != null)
            return false;
        if (getLastEvent() != null ? !getLastEvent().equals(that.getLastEvent()) : that.getLastEvent() != null)
            return false;
        if (getStatus() != that.getStatus()) return false;
        // State equality is delegated to the state class's own equals, such as SensorStateModel's.
        if (getState() != null ? !getState().equals(that.getState()) : that.getState() != null)
            return false;
        return getLowBatterySince() != null ? getLowBatterySince().equals(that.getLowBatterySince()) : that.getLowBatterySince() == null;

    }

    @Override
    public int hashCode() {
        // Combines the same sixteen fields that equals compares, with the usual multiply-by-31
        // step, so equal models always share a hash code.
        int result = getId();
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + getRoomId();
        result = 31 * result + getRoomPosition();
        result = 31 * result + getFavoritePosition();
        result = 31 * result + (isFavorite() ? 1 : 0);
        result = 31 * result + (getIcon() != null ? getIcon().hashCode() : 0);
        result = 31 * result + (getLastSeen() != null ? getLastSeen().hashCode() : 0);
        result = 31 * result + (getLastEvent() != null ? getLastEvent().hashCode() : 0);
        result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
        result = 31 * result + (isPreventive() ? 1 : 0);
        result = 31 * result + (isSecurity() ? 1 : 0);
        result = 31 * result + (isAlarmLight() ? 1 : 0);
        result = 31 * result + (getState() != null ? getState().hashCode() : 0);
        result = 31 * result + (getLowBatterySince() != null ? getLowBatterySince().hashCode() : 0);
        return result;
    }
}
