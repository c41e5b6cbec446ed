/*
 * Models a dimmer socket for Jackson binding. The subtype is resolved from the existing "type"
 * property, with this class as the fallback, and the state is a DimmerSocketStateModel. It reports
 * that it can be preventive, and its type is HWDimmer.
 */
package nl.daldevio.android.link.library.link.device.model.dimmer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, visible = true, property = "type", defaultImpl = DimmerSocketModel.class)
public class DimmerSocketModel extends DeviceModel<DimmerSocketStateModel> implements Serializable {
	public static final String DIMMER_SOCKET_KEY = "hw_dimmer";

	@Override
	public boolean canBePreventive() {
		return true;
	}

	@Override
	public DeviceTypeEnum getType() {
		return DeviceTypeEnum.HWDimmer;
	}

	@Override
	public String toString() {
		// The "optical" label shows the inherited alarm-light flag.
		return "DimmerSocketModel{" +
				"id=" + getId() +
				"state=" + state +
				"optical=" + isAlarmLight() +
				", preventive=" + isPreventive() +
				'}';
	}
}
