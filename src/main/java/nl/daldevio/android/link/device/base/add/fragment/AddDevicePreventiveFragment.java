/*
 * Asks whether the new device should use preventive lighting and stores the answer in
 * AddDeviceActivity before moving on with next(). The first button answers yes, but only while
 * Utils.isOnline() returns true. The second button answers no without any connectivity check.
 * onResume calls the empty updateView hook and then sets a fixed image, title and button labels,
 * so any changes a subclass makes to these views in updateView are replaced.
 */
package nl.daldevio.android.link.device.base.add.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.activity.AddDeviceActivity;
import nl.daldevio.android.link.util.Utils;

public class AddDevicePreventiveFragment extends BaseAddDeviceFragment
{
    // Property(ies)
    protected static final String TAG = AddDevicePreventiveFragment.class.getSimpleName();

    // Method(s) Override
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_add_device_option, container, false);
        image = (AppCompatImageView) view.findViewById(R.id.deviceImage);
        title = (AppCompatTextView) view.findViewById(R.id.deviceTitle);
        description = (AppCompatTextView) view.findViewById(R.id.deviceDescription);
        button = (AppCompatButton) view.findViewById(R.id.nextButton);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Offline taps on the yes button are ignored, so nothing is stored and the flow
                // does not advance.
                if (Utils.isOnline())
                {
                    sendingPreventiveValue(true);
                }
            }
        });
        button1 = (AppCompatButton) view.findViewById(R.id.secondButton);
        button1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Declining skips the online check, so the flow can continue offline.
                sendingPreventiveValue(false);
            }
        });

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs before the fixed texts below, so these four views end up with the values set here.
        updateView();

        image.setImageResource(R.drawable.image_preventive_lighting);
        title.setText(R.string.card_preventive_lighting_status_normal);
        button.setText(R.string.setup_led_bulb_preventive_lighting_button);
        button1.setText(R.string.setup_device_not_now_button);
    }

    // Method(s) Protected
    protected void sendingPreventiveValue(boolean bool)
    {
        // The choice is stored only when the host is an AddDeviceActivity.
        if (getActivity() instanceof AddDeviceActivity)
        {
            ((AddDeviceActivity) getActivity()).setPreventiveDevice(bool);

            Log.d(TAG, "preventive is : " + ((AddDeviceActivity) getActivity()).isPreventiveDevice());
        }

        // Advances even when the host is not an AddDeviceActivity and the choice was not stored.
        next();
    }

    // Method(s) Protected
    protected void updateView()
    {

    }
}
