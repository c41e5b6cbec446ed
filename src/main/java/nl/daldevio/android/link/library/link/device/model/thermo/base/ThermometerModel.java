/*
 * Thermometer device whose state is a ThermoStateModel; the Jackson annotations read the type name
 * from the existing "type" field, keep that field visible on the model, and fall back to this
 * class when no subtype matches.
 */
package nl.daldevio.android.link.library.link.device.model.thermo.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

/**
 * Client-side Thermometer device representation
 * Has an ID constant {@value THERMOMETER_KEY}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(defaultImpl = ThermometerModel.class, use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
public class ThermometerModel extends DeviceModel<ThermoStateModel> implements Serializable {
	/**
	 * Public constant holding the thermometer's type key string.
	 */
	public static final String THERMOMETER_KEY = "hw_thermometer";
}
