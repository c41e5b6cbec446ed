/*
 * Hosts the cleaner's settings pages: a settings overview and an automation overview reached from
 * it. CleanerFlow maps each page type to its fragment, and goToAutomation switches the current
 * page to the automation one.
 */
package nl.daldevio.android.link.device.integration.cleaner.settings.activity;

import android.os.Bundle;

import nl.daldevio.android.link.device.base.settings.DeviceSettingsActivity;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsPageType;
import nl.daldevio.android.link.device.integration.cleaner.settings.fragment.CleanerAutomationSettingsFragment;
import nl.daldevio.android.link.device.integration.cleaner.settings.fragment.CleanerSettingsFragment;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerModel;

public class CleanerSettingsActivity extends DeviceSettingsActivity<CleanerModel>
{
    public void goToAutomation()
    {
        currentPage = DeviceSettingsPageType.AUTOMATION_OVERVIEW;
        loadPageType(currentPage, false, false);
    }

    protected SettingsFlowMap getSettingsFlow()
    {
        return new CleanerFlow();
    }

    public class CleanerFlow extends SettingsFlowMap
    {
        public CleanerFlow()
        {
            CleanerSettingsFragment cleanerSettingsFragment = new CleanerSettingsFragment();
            put(DeviceSettingsPageType.SETTINGS_OVERVIEW, new FragmentMapEntry(null, cleanerSettingsFragment, null));

            // add automation screen
            Bundle bundle = new Bundle();
            // The device id goes under "device", the key CleanerAutomationSettingsFragment reads
            // in onCreate, and getOldDevice() must already be non-null when the flow is built.
            bundle.putInt("device", getOldDevice().getId());

            CleanerAutomationSettingsFragment automationOverviewFragment = new CleanerAutomationSettingsFragment();
            automationOverviewFragment.setArguments(bundle);

            // SETTINGS_OVERVIEW is passed as the first value of this entry, tying the automation
            // page to the settings overview, while the overview's own entry passes null there.
            put(DeviceSettingsPageType.AUTOMATION_OVERVIEW, new FragmentMapEntry(DeviceSettingsPageType.SETTINGS_OVERVIEW, automationOverviewFragment, null));
        }
    }
}
