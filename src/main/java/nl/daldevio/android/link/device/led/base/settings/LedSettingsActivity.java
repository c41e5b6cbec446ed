/*
 * Settings screen for LED lights: builds a page flow holding the LED settings page and an
 * automation page listing the device's tasks, and lets the settings page jump straight to the
 * automation page through goToTasks.
 */
package nl.daldevio.android.link.device.led.base.settings;

import android.os.Bundle;

import nl.daldevio.android.link.device.base.settings.DeviceSettingsActivity;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsPageType;
import nl.daldevio.android.link.library.link.device.model.led.base.LedLightModel;
import nl.daldevio.android.link.timer.overview.fragment.DeviceTasksFragment;

public class LedSettingsActivity extends DeviceSettingsActivity<LedLightModel>
{
    @Override
    protected SettingsFlowMap getSettingsFlow()
    {
        return new LedSettingsFlow();
    }

    public void goToTasks()
    {
        // currentPage is set first so the activity's page state matches the page being loaded.
        currentPage = DeviceSettingsPageType.AUTOMATION_OVERVIEW;

        loadPageType(currentPage, false, false);
    }

    /**
     * An inner class so the constructor can read the activity's device; getOldDevice() must
     * already return a device when getSettingsFlow runs, or getId() throws.
     */
    public class LedSettingsFlow extends SettingsFlowMap
    {
        public LedSettingsFlow()
        {
            super();

            LedSettingsFragment fragment = new LedSettingsFragment();
            put(DeviceSettingsPageType.SETTINGS_OVERVIEW, new FragmentMapEntry(null, fragment, null));

            //Automation
            Bundle bundle = new Bundle();
            // The task list receives the device id under the "device" key.
            bundle.putInt("device", getOldDevice().getId());

            DeviceTasksFragment automationFragment = new DeviceTasksFragment();
            automationFragment.setArguments(bundle);

            // The automation entry names SETTINGS_OVERVIEW as its first argument, where the
            // overview entry passes null.
            put(DeviceSettingsPageType.AUTOMATION_OVERVIEW, new FragmentMapEntry(DeviceSettingsPageType.SETTINGS_OVERVIEW, automationFragment, null));
        }
    }
}
