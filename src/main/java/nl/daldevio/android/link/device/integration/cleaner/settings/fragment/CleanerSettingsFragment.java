/*
 * Adds an automation row to the generic device settings page; tapping it asks the host activity to
 * switch to its automation overview page.
 */
package nl.daldevio.android.link.device.integration.cleaner.settings.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsFragment;
import nl.daldevio.android.link.device.integration.cleaner.settings.activity.CleanerSettingsActivity;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerModel;

public class CleanerSettingsFragment extends DeviceSettingsFragment<CleanerModel>
{
    protected static final String TAG = "CleanerSettingsFragment";

    protected View automationRow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The view from super.onCreateView must contain an automationRow view, which this class
        // gets from the fragment_cleaner_settings layout, or the click listener cannot be
        // attached.
        automationRow = view.findViewById(R.id.automationRow);
        // The click handler casts the host to CleanerSettingsActivity, so this fragment works only
        // inside that activity.
        automationRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((CleanerSettingsActivity) getActivity()).goToAutomation();
            }
        });

        return view;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_cleaner_settings;
    }
}
