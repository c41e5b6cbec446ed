/*
 * Extends the generic device model with the time the device was added and a metadata block that
 * identifies it on its bridge, and Jackson fills in both. equals, hashCode and toString each start
 * from the parent's version and add these two fields. Two models are therefore equal only when the
 * parent fields, the metadata and the date all match.
 */
package nl.daldevio.android.link.library.link.device.model.base.integration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.response.SectionDateTimeDeserializer;

import org.joda.time.DateTime;

public class IntegrationDeviceModel<T extends IntegrationDeviceState> extends DeviceModel<T> {

    private static final String TAG = IntegrationDeviceModel.class.getSimpleName();

    public static final String INTEGRATION_DEVICE_KEY = "web_device";

    /**
     * Read from the JSON key date_added and parsed by SectionDateTimeDeserializer instead of
     * Jackson's default date handling.
     */
    @JsonProperty("date_added")
    @JsonDeserialize(using = SectionDateTimeDeserializer.class)
    private DateTime dateAdded;
    private MetaDataModel metadata;

    /**
     * Constructor
     */
    public IntegrationDeviceModel() { /* Do nothing */ }

    public MetaDataModel getMetadata() {
        return metadata;
    }

    public void setMetadata(MetaDataModel metadata) {
        this.metadata = metadata;
    }

    /**
     * Getter for dateAdded
     *
     * @return Datetime when this device was added
     */
    public DateTime getDateAdded() {
        return dateAdded;
    }

    /**
     * Setter for dateAdded
     *
     * @param dateAdded Datetime when this device was added
     */
    public void setDateAdded(DateTime dateAdded) {
        this.dateAdded = dateAdded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IntegrationDeviceModel)) return false;
        if (!super.equals(o)) return false;

        IntegrationDeviceModel that = (IntegrationDeviceModel) o;

        // Null-safe comparison: two nulls count as equal, but a null and a non-null value do not.
        if (getMetadata() != null ? !getMetadata().equals(that.getMetadata()) : that.getMetadata() != null)
            return false;
        // Joda DateTime equality also compares the chronology, including the time zone, so the
        // same instant held in two different zones is not equal here.
        return !(getDateAdded() != null ? !getDateAdded().equals(that.getDateAdded()) : that.getDateAdded() != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashes the same fields that equals compares, so equal models produce the same hash.
        result = 31 * result + (getMetadata() != null ? getMetadata().hashCode() : 0);
        result = 31 * result + (getDateAdded() != null ? getDateAdded().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "IntegrationDeviceModel{" + super.toString() +
                ", metadata=" + metadata +
                ", dateAdded=" + dateAdded +
                '}';
    }
}
