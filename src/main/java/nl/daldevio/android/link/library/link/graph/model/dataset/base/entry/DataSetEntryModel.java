/*
 * Generic Jackson target for one data point: a timestamp read by SectionDateTimeDeserializer and a
 * value whose type each subclass fixes. Equality and hashing use both fields and the exact runtime
 * class, so points of different subclasses are never equal, even with the same time and value.
 */
package nl.daldevio.android.link.library.link.graph.model.dataset.base.entry;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import nl.daldevio.android.link.library.link.device.response.SectionDateTimeDeserializer;

import org.joda.time.DateTime;

/**
 * One point of a data set: a timestamp and a value. The value may be null (no measurement).
 *
 * @param <V> type of the value
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class DataSetEntryModel<V> {

    /**
     * An empty or unparseable timestamp string is read as null, not as an error.
     */
    @JsonDeserialize(using = SectionDateTimeDeserializer.class)
    private DateTime timestamp;

    private V value;

    public DateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(DateTime timestamp) {
        this.timestamp = timestamp;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() instead of using instanceof keeps equals symmetric between
        // subclasses.
        if (o == null || getClass() != o.getClass()) return false;

        DataSetEntryModel<?> that = (DataSetEntryModel<?>) o;

        // Null-aware: two null timestamps count as equal.
        if (getTimestamp() != null ? !getTimestamp().equals(that.getTimestamp()) : that.getTimestamp() != null)
            return false;
        // Example: two points at the same time, both with null values, are equal; one with null
        // and one with 0.0 are not.
        return getValue() != null ? getValue().equals(that.getValue()) : that.getValue() == null;
    }

    @Override
    public int hashCode() {
        int result = getTimestamp() != null ? getTimestamp().hashCode() : 0;
        // Combines the same two fields that equals compares with the 31 multiplier, using 0 for
        // null, so equal points hash alike.
        result = 31 * result + (getValue() != null ? getValue().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DataSetEntryModel{" +
                "timestamp=" + timestamp +
                ", value=" + value +
                '}';
    }
}
