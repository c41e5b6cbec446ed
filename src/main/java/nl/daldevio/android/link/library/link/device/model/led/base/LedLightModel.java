/*
 * Models an LED light device whose state type is LedStateModel. Jackson reads the existing "type"
 * property to pick the concrete subclass, keeps that property visible for normal binding, and
 * falls back to this class when no subtype matches. Unknown JSON fields are ignored.
 */
package nl.daldevio.android.link.library.link.device.model.led.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

/**
 * Device model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type",
        visible = true,
        defaultImpl = LedLightModel.class
)
public class LedLightModel extends DeviceModel<LedStateModel> implements Serializable {

    /**
     * The "optical" entry prints the value of isAlarmLight().
     */
    @Override
    public String toString() {
        return "LedLightModel{" +
                "id=" + getId() +
                ", name=" + getName() +
                ", roomId=" + getRoomId() +
                ", roomPosition=" + getRoomPosition() +
                ", favoritePosition=" + getFavoritePosition() +
                ", favorite=" + isFavorite() +
                ", state=" + state +
                ", optical=" + isAlarmLight() +
                ", preventive=" + isPreventive() +
                '}';
    }

    /**
     * Lets an LED light take the preventive role that DeviceModel checks through this method.
     */
    @Override
    public boolean canBePreventive() {
        return true;
    }

}
