/*
 * Inflates the open-state layout for a contact sensor and fills its description with a sentence
 * that names the sensor's role.
 */
package nl.daldevio.android.link.device.contact.details.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorRole;

public class ContactSensorInfoOpenContentHandler extends DefaultStatusInfoContentHandler<ContactSensorModel> {
    @Override
    public View inflateMainContent(ContactSensorModel device, Context context, ViewGroup container) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated unattached, and the caller adds it to its container.
        View v = inflater.inflate(R.layout.device_details_contact_sensor_open, container, false);

        // Only a Door role gives the door description; every other role, and a null device, gives
        // the window description.
        String role = container.getResources().getString(device != null && device.getRole() == ContactSensorRole.Door
                ? R.string.contact_sensor_role_door_description
                : R.string.contact_sensor_role_window_description);
        // The role text is placed into the open-state format string, and the result needs at least
        // one character for the capitalization below.
        String description = container.getResources().getString(R.string.details_contact_sensor_normal_open_description, role);

        // Capitalize the first letter of the description
        ((TextView)v.findViewById(R.id.description)).setText(description.substring(0, 1).toUpperCase() + description.substring(1));

        return v;
    }
}
