/*
 * Settings screen for a dimmer socket. It gives the base settings activity a page map with two
 * pages: the settings overview and the automation tasks page. It also lets the settings fragment
 * jump straight to the tasks page. The tasks page names the settings overview as the page before
 * it, and it receives the old device's id under the "device" argument key.
 */
package nl.daldevio.android.link.device.dimmer.settings;

import android.os.Bundle;

import nl.daldevio.android.link.device.base.settings.DeviceSettingsActivity;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsPageType;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketModel;
import nl.daldevio.android.link.timer.overview.fragment.DeviceTasksFragment;

public class DimmerSocketSettingsActivity extends DeviceSettingsActivity<DimmerSocketModel>
{
	@Override
	protected SettingsFlowMap getSettingsFlow()
	{
		return new DimmerSocketFlow();
	}

	/**
	 * currentPage is updated first, so the activity's tracked page matches the page that
	 * loadPageType then shows.
	 */
	public void goToTasks()
	{
		currentPage = DeviceSettingsPageType.AUTOMATION_OVERVIEW;
		loadPageType(currentPage, false, false);
	}

	public class DimmerSocketFlow extends SettingsFlowMap
	{
		public DimmerSocketFlow()
		{
			super();

			DimmerSocketSettingsFragment sensorSettingsFragment = new DimmerSocketSettingsFragment();
			put(DeviceSettingsPageType.SETTINGS_OVERVIEW, new FragmentMapEntry(null, sensorSettingsFragment, null));

			Bundle bundle = new Bundle();
			// getOldDevice must already return a device when this flow is built, because its id is
			// read here in the constructor.
			bundle.putInt("device", getOldDevice().getId());
			DeviceTasksFragment deviceTasksFragment = new DeviceTasksFragment();
			deviceTasksFragment.setArguments(bundle);
			put(DeviceSettingsPageType.AUTOMATION_OVERVIEW, new FragmentMapEntry(DeviceSettingsPageType.SETTINGS_OVERVIEW, deviceTasksFragment, null));
		}
	}
}
