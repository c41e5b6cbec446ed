/*
 * Base for device actions, holding a device id and a device type. When reading JSON, Jackson uses
 * the existing device_type key to pick the light, energy, dimmer or cleaner subclass. For any
 * other name, or a missing one, it falls back to this class, and visible = true lets the same key
 * also fill deviceType. Equality adds the id and type to ActionModel's checks and logs at verbose
 * level which one differs. This base action reports that it does nothing, and AutoDeviceOff
 * overrides that.
 */
package nl.daldevio.android.link.library.link.automation.model.action.device;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.cleaner.CleanerDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.action.device.dimmer.DimmerSocketDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.action.device.energy.EnergySwitchDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.FiveChLightDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.TwoChLightDeviceAction;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "device_type", defaultImpl = DeviceActionModel.class, visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = FiveChLightDeviceAction.class, name = "hw_led_light_5ch"),
        @JsonSubTypes.Type(value = TwoChLightDeviceAction.class, name = "hw_led_light_2ch"),
        @JsonSubTypes.Type(value = EnergySwitchDeviceAction.class, name = "hw_energy_switch"),
        @JsonSubTypes.Type(value = DimmerSocketDeviceAction.class, name = "hw_dimmer"),
        @JsonSubTypes.Type(value = CleanerDeviceAction.class, name = "cleaner")
})
public class DeviceActionModel extends ActionModel {

    private static final String TAG = DeviceActionModel.class.getSimpleName();

    // Same string as the JSON value of ActionType.DeviceAction.
    public static final String DEVICE_ACTION_KEY = "device";

    @JsonProperty(value = "device_id")
    protected int deviceId;

    @JsonProperty(value = "device_type")
    protected DeviceTypeEnum deviceType;

    public int getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public ActionType getType() {
        return ActionType.DeviceAction;
    }

    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        return "DeviceActionModel{" +
                "deviceId=" + deviceId +
                ", deviceType=" + deviceType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof DeviceActionModel)) return false;

        if (!super.equals(o)) return false;

        DeviceActionModel actionModel = (DeviceActionModel) o;

        // A differing id is logged and returns false at once.
        if (getDeviceId() != actionModel.getDeviceId()) {
            Log.v(TAG, "unequal, device id  " + actionModel.getDeviceId() + " is not equal to device id " + getDeviceId());
            return false;
        }

        // A differing type is only logged here; the return below decides. Enum values are compared
        // by identity, and two null types count as equal.
        if (actionModel.getDeviceType() != getDeviceType()) {
            Log.v(TAG, "unequal, device type " + actionModel.getDeviceType() + " is not equal to device type " + getDeviceType());
        }
        return !(getDeviceType() != actionModel.getDeviceType());

    }

    @Override
    public int hashCode() {
        // Starts from the ActionModel hash, then adds the id and the type's hash (0 when null),
        // matching the fields equals checks.
        int result = super.hashCode();
        result = 31 * result + getDeviceId();
        result = 31 * result + (getDeviceType() != null ? getDeviceType().hashCode() : 0);
        return result;
    }

    @Override
    public boolean doesSomething() {
        return false;
    }
}
