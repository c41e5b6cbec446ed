/*
 * Builds the no-contact status content for an LED device from one fixed layout; as in the other
 * LED status handler, the device argument is ignored and only the context's layout inflater is
 * used.
 */
package nl.daldevio.android.link.device.led.base.details.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;

public class LedInfoNoContactContentHandler extends DefaultStatusInfoContentHandler<DeviceModel<? extends LedStateModel>>
{

    @Override
    public View inflateMainContent(DeviceModel device, Context context, ViewGroup container)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot false the view is returned unattached but sized by the container's
        // layout parameters.
        return inflater.inflate(R.layout.device_details_two_ch_led_no_contact, container, false);
    }
}
