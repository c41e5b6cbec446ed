/*
 * Names the kinds of page within a device's settings.
 */
package nl.daldevio.android.link.device.base.settings;

public enum DeviceSettingsPageType {
  SETTINGS_OVERVIEW,
  AUTOMATION_OVERVIEW,
  ROOM_SELECT,
  CONTACT_SENSOR_ROLE_SELECT
}
