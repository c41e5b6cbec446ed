/*
 * Holds one receiver as Jackson reads it from JSON, skipping unknown properties, with an id, name,
 * type, target and presets. Equality and hash codes cover all five fields, and the presets array
 * is compared element by element. The nested enum maps the wire string to a type without case
 * sensitivity and falls back to Unknown.
 */
package nl.daldevio.android.link.library.link.contact.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.util.Arrays;

import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

/**
 * A receiver of the Link's messages: where they go (target) and in which presets.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiverModel implements Serializable {

    private int id;

    private String name;

    private ReceiverType type;

    private String target;

    /**
     * The getter and setter pass this array itself, so a caller that changes it also changes
     * equals and hashCode here.
     */
    private LinkPresetEnum[] presets;

    public ReceiverModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ReceiverType getType() {
        return type;
    }

    public void setType(ReceiverType type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public LinkPresetEnum[] getPresets() {
        return presets;
    }

    public void setPresets(LinkPresetEnum[] presets) {
        this.presets = presets;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReceiverModel)) return false;

        ReceiverModel that = (ReceiverModel) o;

        if (getId() != that.getId()) return false;
        // Enum constants are compared by reference; two null types match.
        if (getType() != that.getType()) return false;
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) return false;
        if (getTarget() != null ? !getTarget().equals(that.getTarget()) : that.getTarget() != null) return false;
        // Arrays.equals treats two null arrays as equal, but null and an empty array as different.
        return Arrays.equals(getPresets(), that.getPresets());
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal models hash alike; e.g. id 3 with
        // everything else null gives 3, 93, 2883, 89373, then 2770563.
        int result = getId();
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getTarget() != null ? getTarget().hashCode() : 0);
        result = 31 * result + Arrays.hashCode(getPresets());
        return result;
    }

    @Override
    public String toString() {
        return "ReceiverModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", target='" + target + '\'' +
                ", presets=" + Arrays.toString(presets) +
                '}';
    }

    /**
     * Kind of receiver. Only Sms is named by the app; an unmatched string reads as Unknown.
     */
    public enum ReceiverType implements Serializable {

        Sms("sms"),
        Unknown("unknown");

        private String type;

        ReceiverType(String type) {
            this.type = type;
        }

        @JsonCreator
        public static ReceiverType fromString(String value) {
            // equalsIgnoreCase(null) is false, so a null value matches no constant and ends at
            // Unknown; "SMS" gives Sms.
            for (ReceiverType t : values()) {
                if (t.getTypeString().equalsIgnoreCase(value)) {
                    return t;
                }
            }
            return Unknown;
        }

        /**
         * Jackson writes the lowercase wire string rather than the constant name.
         */
        @JsonValue
        final String type() {
            return type;
        }

        /**
         * The wire string, as the receiver requests put it.
         */
        public String getTypeString() {
            return type;
        }
    }
}
