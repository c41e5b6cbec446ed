/*
 * LED settings page: supplies the fragment_led_settings layout and wires its tasks row to open the
 * automation page of the hosting LedSettingsActivity.
 */
package nl.daldevio.android.link.device.led.base.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsFragment;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;

public class LedSettingsFragment extends DeviceSettingsFragment<ContactSensorModel>
{
    protected static final String TAG = "LedSettingsFragment";
    protected View ledTasksRow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        // The view from the base class must contain ledTasksRow; findViewById returns null
        // otherwise and the next call throws.
        ledTasksRow = result.findViewById(R.id.ledTasksRow);
        // The click casts the host to LedSettingsActivity, so this fragment works only inside that
        // activity and would throw a ClassCastException elsewhere.
        ledTasksRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((LedSettingsActivity)getActivity()).goToTasks();
            }
        });


        return result;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_led_settings;
    }
}
