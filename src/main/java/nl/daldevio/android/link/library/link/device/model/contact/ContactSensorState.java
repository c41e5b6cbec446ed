/*
 * Holds a contact sensor's state: the low-battery flag inherited from SensorStateModel plus a
 * status that starts as Unknown. Unknown JSON properties are ignored, and equals and hashCode fold
 * both values into the inherited checks.
 */
package nl.daldevio.android.link.library.link.device.model.contact;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.SensorStateModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactSensorState extends SensorStateModel implements Serializable {
	private ContactStateModelStatus status = ContactStateModelStatus.Unknown;

	public ContactStateModelStatus getStatus() {
		return status;
	}

	public void setStatus(final ContactStateModelStatus status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "ContactSensorState{" +
				"lowBattery=" + lowBattery +
				", status=" + status +
				'}';
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof ContactSensorState)) return false;
		if (!super.equals(o)) return false;

		final ContactSensorState that = (ContactSensorState) o;

		// Statuses are enum constants, so == compares them; two null statuses count as equal.
		return isLowBattery() == that.isLowBattery() && getStatus() == that.getStatus();
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (isLowBattery() ? 1 : 0);
		// A null status contributes 0 to the hash, matching equals, which treats two nulls as
		// equal.
		result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
		return result;
	}
}
