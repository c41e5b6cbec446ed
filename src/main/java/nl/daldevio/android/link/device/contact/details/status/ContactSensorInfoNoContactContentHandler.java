/*
 * Inflates the fixed no-contact layout shown for an out-of-reach contact sensor, and the device
 * argument is not read.
 */
package nl.daldevio.android.link.device.contact.details.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;

public class ContactSensorInfoNoContactContentHandler extends DefaultStatusInfoContentHandler<ContactSensorModel> {
    @Override
    public View inflateMainContent(ContactSensorModel device, Context context, ViewGroup container) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false, so the view comes back unattached and the caller adds it to its
        // container itself.
        return inflater.inflate(R.layout.device_details_contact_sensor_no_contact, container, false);
    }
}
