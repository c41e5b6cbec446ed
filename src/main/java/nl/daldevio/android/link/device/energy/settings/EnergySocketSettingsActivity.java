/*
 * Settings screen for an energy switch device. It gives the shared device settings activity a
 * two-page flow: a general settings page and a page listing the device's tasks. The settings page
 * calls goToTasks to switch to the second page.
 */
package nl.daldevio.android.link.device.energy.settings;

import android.os.Bundle;

import nl.daldevio.android.link.device.base.settings.DeviceSettingsActivity;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsPageType;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchModel;
import nl.daldevio.android.link.timer.overview.fragment.DeviceTasksFragment;

public class EnergySocketSettingsActivity extends DeviceSettingsActivity<EnergySwitchModel> {

    @Override
    protected SettingsFlowMap getSettingsFlow() {
        return new EnergySocketFlow();
    }

    /**
     * Makes the tasks page the current page before loading it, so the activity's page state and
     * the shown fragment stay in step.
     */
    public void goToTasks() {
        currentPage = DeviceSettingsPageType.AUTOMATION_OVERVIEW;
        loadPageType(currentPage, false, false);
    }

    /**
     * Inner, non-static class, so it can call getOldDevice on the enclosing activity while the map
     * is being built.
     */
    public class EnergySocketFlow extends SettingsFlowMap {

        public EnergySocketFlow() {
            EnergySocketSettingsFragment settingsFragment = new EnergySocketSettingsFragment();
            put(DeviceSettingsPageType.SETTINGS_OVERVIEW, new FragmentMapEntry(null, settingsFragment, null));

            Bundle b = new Bundle();
            // The tasks fragment is told which device to list by its id under the "device" key.
            // getOldDevice must already return a device at this point, because it is dereferenced
            // here.
            b.putInt("device", getOldDevice().getId());
            DeviceTasksFragment deviceTasksFragment = new DeviceTasksFragment();
            deviceTasksFragment.setArguments(b);
            // The tasks entry links to the settings overview page, while the settings entry above
            // links to none.
            put(DeviceSettingsPageType.AUTOMATION_OVERVIEW,
                    new FragmentMapEntry(DeviceSettingsPageType.SETTINGS_OVERVIEW, deviceTasksFragment, null));
        }

    }
}
