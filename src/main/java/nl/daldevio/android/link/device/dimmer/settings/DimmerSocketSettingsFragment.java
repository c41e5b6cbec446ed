/*
 * Settings page for a dimmer socket. It reuses the LED settings layout and wires that layout's
 * tasks row to open the automation page. It must be hosted by DimmerSocketSettingsActivity,
 * because the click handler casts getActivity to that type.
 */
package nl.daldevio.android.link.device.dimmer.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsFragment;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketModel;

public class DimmerSocketSettingsFragment extends DeviceSettingsFragment<DimmerSocketModel>
{
	protected final static String TAG = DimmerSocketSettingsFragment.class.getSimpleName();

	protected View dimmerTasksRow;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The row id comes from the shared LED layout, so fragment_led_settings must keep a view
		// with this id for the listener to attach.
		dimmerTasksRow = view.findViewById(R.id.ledTasksRow);
		dimmerTasksRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DimmerSocketSettingsActivity)getActivity()).goToTasks();
			}
		});

		return view;
	}

	@Override
	protected int getLayoutResource()
	{
		return R.layout.fragment_led_settings;
	}
}
