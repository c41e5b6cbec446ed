/*
 * Holds an energy switch's status and an optional set of voltage, amperage and wattage readings,
 * and can export both through org.json. For Jackson, a null status is left out on write. Energy
 * readings are read in through the @JsonProperty setter but never written, because the getter is
 * @JsonIgnore. The copy constructor builds a fresh EnergyValueModel rather than sharing the
 * source's, and equals and hashCode combine the inherited checks with status and energy.
 */
package nl.daldevio.android.link.library.link.device.model.energy;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceState;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;

import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EnergySwitchStateModel extends DeviceState implements Serializable {
	private static final String TAG = "EnergySwitchStateModel";

	private SwitchStateStatus status;
	private EnergyValueModel energy;

	public EnergySwitchStateModel() {
	}

	public EnergySwitchStateModel(EnergySwitchStateModel state) {
		if (null != state) {
			this.status = state.status;
			// This always creates a new value object, so a source with null energy yields an empty
			// EnergyValueModel, not null.
			this.energy = new EnergyValueModel(state.energy);
		}
	}

	/**
	 * With NON_NULL, a null status produces no "status" key in Jackson output.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public SwitchStateStatus getStatus() {
		return status;
	}

	public void setStatus(SwitchStateStatus status) {
		this.status = status;
	}

	/**
	 * Ignoring the getter while annotating the setter makes energy input-only for Jackson.
	 */
	@JsonIgnore
	public EnergyValueModel getEnergy() {
		return energy;
	}

	@JsonProperty
	public void setEnergy(EnergyValueModel energy) {
		this.energy = energy;
	}

	public JSONObject toJSONObject() {
		final JSONObject jsonObject = new JSONObject();

		try {
			if (null != status) {
				jsonObject.put("status", getStatus().getType());
			}

			// With null energy, no "energy" key is written.
			if (null != energy) {
				// The nested call throws on a NaN or infinite reading; the catch below then
				// returns what was built so far.
				jsonObject.put("energy", energy.toJSONObject());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof EnergySwitchStateModel)) return false;
		if (!super.equals(o)) return false;

		EnergySwitchStateModel that = (EnergySwitchStateModel) o;

		// Null-safe comparison, so two null energy values are equal and one null side is not.
		if (energy != null ? !energy.equals(that.energy) : that.energy != null) return false;
		return getStatus() == that.getStatus();
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
		result = 31 * result + (energy != null ? energy.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "EnergySwitchStateModel{" +
				"status=" + status +
				", energy=" + energy +
				", " + super.toString() + '}';
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing EnergySwitchStateModel.
	 */
	public class EnergyValueModel implements Serializable {
		private Double voltage;
		private Double amperage;
		private Double wattage;

		public EnergyValueModel() {
		}

		/**
		 * A null source leaves all three readings null; Double values are immutable, so sharing
		 * them is enough.
		 */
		public EnergyValueModel(EnergyValueModel energy) {
			if (null != energy) {
				this.voltage = null != energy.voltage ? energy.getVoltage() : null;
				this.amperage = null != energy.amperage ? energy.getAmperage() : null;
				this.wattage = null != energy.wattage ? energy.getWattage() : null;
			}
		}

		public Double getVoltage() {
			return voltage;
		}

		public void setVoltage(Double voltage) {
			this.voltage = voltage;
		}

		public Double getAmperage() {
			return amperage;
		}

		public void setAmperage(Double amperage) {
			this.amperage = amperage;
		}

		public Double getWattage() {
			return wattage;
		}

		public void setWattage(Double wattage) {
			this.wattage = wattage;
		}

		public JSONObject toJSONObject() throws JSONException {
			final JSONObject jsonObject = new JSONObject();

			// org.json drops a key whose value is null, so a missing reading produces no key.
			jsonObject.put("voltage", getVoltage());
			jsonObject.put("amperage", getAmperage());
			jsonObject.put("wattage", getWattage());

			return jsonObject;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof EnergyValueModel)) return false;

			EnergyValueModel that = (EnergyValueModel) o;

			// Double.equals compares bit patterns, so 0.0 and -0.0 differ while NaN equals NaN.
			if (getVoltage() != null ? !getVoltage().equals(that.getVoltage()) : that.getVoltage() != null)
				return false;
			if (getAmperage() != null ? !getAmperage().equals(that.getAmperage()) : that.getAmperage() != null)
				return false;
			return getWattage() != null ? getWattage().equals(that.getWattage()) : that.getWattage() == null;

		}

		@Override
		public int hashCode() {
			// Null readings contribute 0, and each step multiplies by 31 before adding the next
			// hash.
			int result = getVoltage() != null ? getVoltage().hashCode() : 0;
			result = 31 * result + (getAmperage() != null ? getAmperage().hashCode() : 0);
			result = 31 * result + (getWattage() != null ? getWattage().hashCode() : 0);
			return result;
		}
	}
}
