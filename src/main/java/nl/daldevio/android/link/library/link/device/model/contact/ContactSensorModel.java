/*
 * Models a contact sensor device for Jackson binding. The subtype is chosen from the existing
 * "type" property, which stays visible to the bean, and the class itself is the fallback when no
 * subtype matches. The model carries a ContactSensorState and a role. It reports that it can serve
 * as a security device, and its equality extends the inherited DeviceModel equality with the role.
 */
package nl.daldevio.android.link.library.link.device.model.contact;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, visible = true, property = "type", defaultImpl = ContactSensorModel.class)
public class ContactSensorModel extends DeviceModel<ContactSensorState> implements Serializable {
	public static final String CONTACT_SENSOR_KEY = "hw_contact_sensor";
	/**
	 * Starts as Unknown, so a payload without a role still yields a non-null role unless
	 * setRole(null) is called.
	 */
	private ContactSensorRole role = ContactSensorRole.Unknown;

	@Override
	public boolean canBeSecurity() {
		return true;
	}

	public ContactSensorRole getRole() {
		return role;
	}

	public void setRole(ContactSensorRole role) {
		this.role = role;
	}

	@Override
	public DeviceTypeEnum getType() {
		return DeviceTypeEnum.HWContactSensor;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof ContactSensorModel)) return false;
		if (!super.equals(o)) return false;

		final ContactSensorModel model = (ContactSensorModel) o;

		// Roles are enum constants, so identity comparison is enough; a null role on both sides
		// counts as equal.
		return getRole() == model.getRole();

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (getRole() != null ? getRole().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// The role is not part of this text, although equals and hashCode use it.
		return "ContactSensorModel{" +
				"id=" + getId() +
				"state=" + state +
				"security=" + isSecurity() +
				'}';
	}
}
