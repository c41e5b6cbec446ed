package nl.daldevio.android.link.device.base.add.interfaces;

import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorRole;

public interface IDeviceSensorRole {
    /**
     * Get the ContactSensor the device is used for
     *
     * @return
     */
    ContactSensorRole getSensorRole();

    /**
     * Set the device's ContactSensor use
     *
     * @param sensorRole
     */
    void setSensorRole(ContactSensorRole sensorRole);
}
