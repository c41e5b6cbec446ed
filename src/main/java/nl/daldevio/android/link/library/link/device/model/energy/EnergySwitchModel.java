/*
 * Models an energy switch for Jackson binding. The subtype is taken from the existing "type"
 * property, with this class as the fallback, and the state is an EnergySwitchStateModel. It
 * reports that it can be preventive, and its type is HWEnergySwitch.
 */
package nl.daldevio.android.link.library.link.device.model.energy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, visible = true, property = "type", defaultImpl = EnergySwitchModel.class)
public class EnergySwitchModel extends DeviceModel<EnergySwitchStateModel>  implements Serializable {
	public static final String ENERGY_SWITCH_KEY = "hw_energy_switch";

	@Override
	public boolean canBePreventive() {
		return true;
	}

	@Override
	public DeviceTypeEnum getType() {
		return DeviceTypeEnum.HWEnergySwitch;
	}

	@Override
	public String toString() {
		// The "optical" label shows the inherited alarm-light flag.
		return "EnergySwitchModel{" +
				"id=" + getId() +
				"state=" + state +
				"optical=" + isAlarmLight() +
				", preventive=" + isPreventive() +
				'}';
	}
}
