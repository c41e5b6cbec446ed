/*
 * Hosts the contact sensor settings pages and defines which fragment is shown for each page type:
 * the general settings, the device's tasks and the role list. goToRoleSelect and goToTasks switch
 * pages by setting currentPage and then loading it.
 */
package nl.daldevio.android.link.device.contact.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import nl.daldevio.android.link.device.base.settings.DeviceSettingsActivity;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsPageType;
import nl.daldevio.android.link.device.contact.role.fragment.RoleSelectFragment;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.timer.overview.fragment.DeviceTasksFragment;

public class ContactSensorSettingsActivity extends DeviceSettingsActivity<ContactSensorModel> {

    @Override
    protected SettingsFlowMap getSettingsFlow() {
        return new ContactSensorFlow();
    }

    /**
     * The overview entry has null as its first argument, while the task and role pages name
     * SETTINGS_OVERVIEW there.
     */
    public class ContactSensorFlow extends SettingsFlowMap {
        public ContactSensorFlow() {
            super();

            Fragment fragment = new ContactSensorSettingsFragment();

            //Load General Settings Screen
            this.put(DeviceSettingsPageType.SETTINGS_OVERVIEW, new FragmentMapEntry(null, fragment, null));

            //Load Task Screen
            Bundle bundle = new Bundle();
            // getOldDevice must already return a device when the flow is built, since its id is
            // passed to the task fragment under the key device.
            bundle.putInt("device", getOldDevice().getId());
            DeviceTasksFragment deviceTasksFragment = new DeviceTasksFragment();
            deviceTasksFragment.setArguments(bundle);
            this.put(DeviceSettingsPageType.AUTOMATION_OVERVIEW, new FragmentMapEntry(DeviceSettingsPageType.SETTINGS_OVERVIEW, deviceTasksFragment , null));

            //Device Role
            Fragment roleSelectFragment = new RoleSelectFragment();
            this.put(DeviceSettingsPageType.CONTACT_SENSOR_ROLE_SELECT, new FragmentMapEntry(DeviceSettingsPageType.SETTINGS_OVERVIEW, roleSelectFragment, null));

        }
    }

    /**
     * Called from the role row in ContactSensorSettingsFragment.
     */
    public void goToRoleSelect()
    {
        currentPage = DeviceSettingsPageType.CONTACT_SENSOR_ROLE_SELECT;
        loadPageType(currentPage, false, false);
    }

    public void goToTasks() {
        currentPage = DeviceSettingsPageType.AUTOMATION_OVERVIEW;
        loadPageType(currentPage, false, false);
    }
}
