package nl.daldevio.android.link.library.link.automation.model.action;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import nl.daldevio.android.link.library.link.automation.model.action.device.AutoDeviceOff;

/**
 * Base of all automation actions. The subclass is chosen from the existing "type" property, which
 * getType writes. "device" is not listed here: in a plain parse it falls back to this class, whose
 * type is Unknown, and TaskModel's ActionModelDeserializer reads those entries again as
 * DeviceActionModel, where device_type picks the concrete class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", defaultImpl = ActionModel.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = AutoSleepActionModel.class, name = AutoSleepActionModel.AUTO_SLEEP_ACTION_KEY),
        @JsonSubTypes.Type(value = AutoDeviceOff.class, name = AutoDeviceOff.AUTOMATIC_OFF_ACTION_KEY)
})
public class ActionModel implements Serializable {

    public ActionModel() {
    }

    /**
     * Subclasses report their own type; the base is Unknown.
     */
    public ActionType getType() {
        return ActionType.Unknown;
    }

    /**
     * Whether the action changes anything when it runs. The base does nothing.
     */
    public boolean doesSomething() {
        return false;
    }

    /**
     * Copies through Java serialization, so every field value must be Serializable. Any failure is
     * printed and gives null, as does a null argument.
     */
    public static ActionModel deepClone(ActionModel actionModel) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(actionModel);

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);

            return (ActionModel) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Actions of the same type are equal here; subclasses add their own fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActionModel)) return false;

        ActionModel that = (ActionModel) o;
        return getType() == that.getType();
    }

    @Override
    public int hashCode() {
        return getType() != null ? getType().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ActionModel{" +
                "type=" + getType() +
                '}';
    }
}
