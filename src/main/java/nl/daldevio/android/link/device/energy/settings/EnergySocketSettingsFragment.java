/*
 * Settings page for an energy switch. It reuses the base device settings fragment with its own
 * layout and wires one row so that a click opens the hosting activity's tasks page.
 */
package nl.daldevio.android.link.device.energy.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsFragment;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchModel;

public class EnergySocketSettingsFragment extends DeviceSettingsFragment<EnergySwitchModel> {

    protected static final String TAG = EnergySocketSettingsFragment.class.getSimpleName();

    protected View energyTasksRow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The row must exist in the inflated layout, or setting the listener throws a
        // NullPointerException.
        energyTasksRow = view.findViewById(R.id.ledTasksRow);
        energyTasksRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EnergySocketSettingsActivity) getActivity()).goToTasks();
            }
        });

        return view;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_led_settings;
    }

}
