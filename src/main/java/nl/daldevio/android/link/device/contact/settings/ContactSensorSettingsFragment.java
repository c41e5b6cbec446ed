/*
 * Extends the base device settings screen with a row for the contact sensor role. The row shows
 * the current role's label and, when tapped, asks ContactSensorSettingsActivity to open the role
 * list. The label is refreshed in updateView from updatedDevice.
 */
package nl.daldevio.android.link.device.contact.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsFragment;
import nl.daldevio.android.link.device.contact.role.RoleHelper;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;

public class ContactSensorSettingsFragment extends DeviceSettingsFragment<ContactSensorModel> {

    protected static final String TAG = ContactSensorSettingsFragment.class.getSimpleName();

    protected TextView contactSensorTypeValue;
    protected TextView contactSensorTypeLabel;
    protected View contactSensorTypeRow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view; the role row is then looked up inside it.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        contactSensorTypeRow = v.findViewById(R.id.contactSensorType);
        contactSensorTypeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the host is ContactSensorSettingsActivity.
                if(getActivity() != null && getActivity() instanceof ContactSensorSettingsActivity)
                {
                    ((ContactSensorSettingsActivity)getActivity()).goToRoleSelect();
                }
            }
        });

        // The row's label is fixed; only valueText changes with the role.
        contactSensorTypeLabel = (TextView) contactSensorTypeRow.findViewById(R.id.valueLabel);
        contactSensorTypeLabel.setText(R.string.device_settings_contact_sensor_role);

        contactSensorTypeValue = (TextView) contactSensorTypeRow.findViewById(R.id.valueText);

        return v;
    }

    protected void updateView(boolean reload)
    {
        super.updateView(reload);

        // The label is only written when both updatedDevice and room are set; RoleHelper turns
        // Door into its door string and Unknown into the unknown string.
        if(updatedDevice != null && room != null) {
            contactSensorTypeValue.setText(RoleHelper.get(updatedDevice.getRole()));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_contact_sensor_settings;
    }
}
