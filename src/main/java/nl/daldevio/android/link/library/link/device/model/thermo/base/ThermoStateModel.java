/*
 * Device state for a thermometer that carries a temperature reading and a humidity reading as
 * doubles; equality and hashing add both readings to the superclass's, using bit-level double
 * handling so the two stay consistent.
 */
package nl.daldevio.android.link.library.link.device.model.thermo.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceState;

/**
 * This is a special case of {@link DeviceState} with two extra attributes:
 * value: temperature measured by a thermometer
 * humidity: humidity measured by a thermometer
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThermoStateModel extends DeviceState implements Serializable {

	/**
	 * Primitive doubles start at 0.0, so a state whose reading was never set reports zero.
	 */
	private double value;
	private double humidity;

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getHumidity() {
		return humidity;
	}

	public void setHumidity(double humidity) {
		this.humidity = humidity;
	}

	@Override
	public String toString() {
		return "ThermoStateModel{" +
				"value=" + value +
				", humidity=" + humidity +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ThermoStateModel)) return false;
		if (!super.equals(o)) return false;

		ThermoStateModel that = (ThermoStateModel) o;

		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
		// the bit patterns hashed in hashCode.
		if (Double.compare(that.getValue(), getValue()) != 0) return false;
		return Double.compare(that.getHumidity(), getHumidity()) == 0;

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		long temp;
		temp = Double.doubleToLongBits(getValue());
		// Folds the 64-bit pattern into 32 bits by XORing its two halves, the same mix
		// Double.hashCode uses; a value of 0.0 has all-zero bits and adds nothing beyond 31 *
		// result.
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(getHumidity());
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
}
