/*
 * Preparation step of the add-device flow with one next button. The button advances only when
 * Utils.isOnline() returns true; otherwise the tap is silently ignored. updateView is an empty
 * hook that runs on every resume, so subclasses can set the image and texts.
 */
package nl.daldevio.android.link.device.base.add.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.util.Utils;

public class AddDevicePrepareFragment extends BaseAddDeviceFragment
{
    // Method(s) Override
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_add_device, container, false);
        image = (AppCompatImageView) view.findViewById(R.id.deviceImage);
        title = (AppCompatTextView) view.findViewById(R.id.deviceTitle);
        description = (AppCompatTextView) view.findViewById(R.id.deviceDescription);
        button = (AppCompatButton) view.findViewById(R.id.nextButton);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // No feedback is given when offline; the user simply stays on this step.
                if (Utils.isOnline())
                {
                    next();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Called after super.onResume, so views from onCreateView are ready for subclass
        // overrides.
        updateView();
    }

    // Method(s) Protected
    protected void updateView()
    { }
}
