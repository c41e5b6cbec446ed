/*
 * Smoke detector device model whose JSON also carries a "last_tested" time, read with the section
 * date-time deserializer. Equality and hashing extend the parent's with that time, and the state
 * is a SmokeStateModel.
 */
package nl.daldevio.android.link.library.link.device.model.smoke.base;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.response.SectionDateTimeDeserializer;

import org.joda.time.DateTime;

/**
 * Smoke detector. Besides the common device fields it knows when it was last tested.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, visible = true, property = "type", defaultImpl = SmokeDetectorModel.class)
public class SmokeDetectorModel extends DeviceModel<SmokeStateModel> implements Serializable {

    public static final String SMOKE_DETECTOR_KEY = "sw_smoke_detector";

    /**
     * Read from "last_tested" through its setter, like the other device timestamps.
     */
    @JsonDeserialize(using = SectionDateTimeDeserializer.class)
    private DateTime lastTested;

    @Override
    public DeviceTypeEnum getType() {
        return DeviceTypeEnum.SWSmokeDetector;
    }

    /**
     * The getter is ignored while the setter is bound to "last_tested", so Jackson reads the value
     * but leaves it out when a detector is written to JSON.
     */
    @JsonIgnore
    public DateTime getLastTested() {
        return lastTested;
    }

    @JsonProperty("last_tested")
    public void setLastTested(DateTime lastTested) {
        this.lastTested = lastTested;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This is an instanceof test rather than an exact class test, so a subclass with equal
        // parent data and time also counts as equal.
        if (!(o instanceof SmokeDetectorModel)) return false;
        if (!super.equals(o)) return false;

        SmokeDetectorModel that = (SmokeDetectorModel) o;

        // Null-safe, so two null times are equal. Joda's DateTime equality also compares the
        // chronology, so the same instant in another time zone is not equal.
        return getLastTested() != null ? getLastTested().equals(that.getLastTested()) : that.getLastTested() == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes the time into the parent hash with factor 31 and uses 0 for null, so equal
        // detectors keep equal hashes.
        result = 31 * result + (getLastTested() != null ? getLastTested().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SmokeDetectorModel{" +
                super.toString() +
                ", lastTested=" + lastTested +
                '}';
    }
}
