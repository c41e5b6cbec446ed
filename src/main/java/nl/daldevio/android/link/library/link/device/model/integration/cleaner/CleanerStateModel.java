/*
 * Holds a cleaner's integration state as one nullable SwitchStateStatus on top of the inherited
 * state. That status leaves the object in two forms: an org.json object from toJSONObject, and
 * Jackson output through the nested serializer named in the class annotation. Both forms write
 * only a "status" string taken from getType(), and both omit the key when status is null. No
 * superclass fields appear in either form.
 */
package nl.daldevio.android.link.library.link.device.model.integration.cleaner;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.base.integration.IntegrationDeviceState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cleaner machine state model
 */
@JsonSerialize(using = CleanerStateModel.CustomStateSerializer.class)
public class CleanerStateModel extends IntegrationDeviceState implements Serializable {

    private SwitchStateStatus status;

    public CleanerStateModel() {
        super();
    }

    public CleanerStateModel(SwitchStateStatus status) {
        this.status = status;
    }

    /**
     * Copies only status, and the reference is shared. Inherited fields keep whatever the implicit
     * super() sets.
     */
    public CleanerStateModel(CleanerStateModel toDuplicate) {
        status = toDuplicate.status;
    }

    public SwitchStateStatus getStatus() {
        return status;
    }

    public void setStatus(SwitchStateStatus status) {
        this.status = status;
    }

    /**
     * Returns an empty object when status is null. A JSONException is printed, and the object
     * built so far is still returned.
     */
    public JSONObject toJSONObject() {
        JSONObject state = new JSONObject();
        try {

            if (status != null) {
                state.put("status", getStatus().getType());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return state;
    }

    /**
     * Two states are equal only when the inherited equals passes and both statuses are the same
     * reference.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CleanerStateModel)) return false;
        if (!super.equals(o)) return false;

        CleanerStateModel that = (CleanerStateModel) o;

        return getStatus() == that.getStatus();
    }

    @Override
    public String toString() {
        return "CleanerStateModel{" +
                "status=" + status + " " +
                super.toString() +
                '}';
    }

    /**
     * Jackson creates this serializer through the no-argument constructor, which passes a null
     * handled class to StdSerializer.
     */
    static class CustomStateSerializer extends StdSerializer<CleanerStateModel> {

        public CustomStateSerializer() {
            this(null);
        }

        public CustomStateSerializer(Class<CleanerStateModel> clz) {
            super(clz);
        }

        /**
         * Writes nothing for a null value. Otherwise it writes an object that holds at most the
         * status field. An IOException from the generator is rethrown unchecked.
         */
        @Override
        public void serialize(CleanerStateModel value, JsonGenerator jgen, SerializerProvider provider) {
            if (value != null) {
                try {
                    jgen.writeStartObject();

                    if (value.getStatus() != null) {
                        jgen.writeStringField("status", value.getStatus().getType());
                    }

                    jgen.writeEndObject();

                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
