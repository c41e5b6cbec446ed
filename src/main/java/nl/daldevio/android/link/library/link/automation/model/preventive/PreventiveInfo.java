/*
 * Holds a preventive window read from JSON: the "on" and "off" keys reach setOnTime and
 * setOffTime, both fields are parsed by SectionDateTimeDeserializer, and "status" becomes a
 * PreventiveInfoStatusEnum through that enum's creator. equals and hashCode cover the same three
 * fields and handle nulls, so instances built from identical JSON compare equal and hash alike.
 */
package nl.daldevio.android.link.library.link.automation.model.preventive;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.response.SectionDateTimeDeserializer;

import org.joda.time.DateTime;

@SuppressWarnings("WeakerAccess")
public class PreventiveInfo implements Serializable {

    @JsonDeserialize(using = SectionDateTimeDeserializer.class)
    private DateTime onTime;

    @JsonDeserialize(using = SectionDateTimeDeserializer.class)
    private DateTime offTime;

    private PreventiveInfoStatusEnum status;

    @Override
    @SuppressWarnings({"SimplifiableIfStatement"})
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof PreventiveInfo)) return false;

        PreventiveInfo pInfo = (PreventiveInfo) o;

        // Null-aware check: two null on times count as equal, while a null against a set time
        // returns false.
        if (getOnTime() != null ? !getOnTime().equals(pInfo.getOnTime()) : pInfo.getOnTime() != null) return false;
        if (getOffTime() != null ? !getOffTime().equals(pInfo.getOffTime()) : pInfo.getOffTime() != null) return false;
        // Enum constants are single instances, so == is correct here and also treats two null
        // statuses as equal.
        return getStatus() == pInfo.getStatus();
    }

    @Override
    public int hashCode() {
        int result = (getOnTime() != null ? getOnTime().hashCode() : 0);
        // Null fields contribute 0, which keeps the hash consistent with equals treating two nulls
        // as equal.
        result = 31 * result + (getOffTime() != null ? getOffTime().hashCode() : 0);
        result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
        return result;
    }

    public DateTime getOnTime() {
        return onTime;
    }

    @JsonProperty("on")
    public void setOnTime(DateTime onTime) {
        this.onTime = onTime;
    }

    public DateTime getOffTime() {
        return offTime;
    }

    @JsonProperty("off")
    public void setOffTime(DateTime offTime) {
        this.offTime = offTime;
    }

    public PreventiveInfoStatusEnum getStatus() {
        return status;
    }

    public void setStatus(PreventiveInfoStatusEnum status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PreventiveInfo{" +
                "onTime=" + onTime +
                ", offTime=" + offTime +
                ", status=" + status +
                '}';
    }
}
