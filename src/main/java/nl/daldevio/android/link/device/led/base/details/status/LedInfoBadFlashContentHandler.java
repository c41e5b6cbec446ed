/*
 * Supplies the main content of an LED device's status details for this error case by inflating one
 * fixed layout; the device argument is not read, so every LED device gets the same view.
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

public class LedInfoBadFlashContentHandler extends DefaultStatusInfoContentHandler<DeviceModel<? extends LedStateModel>>
{

    @Override
    public View inflateMainContent(DeviceModel oldDevice, Context context, ViewGroup container)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing false uses the container only for layout parameters and leaves attaching the
        // returned view to the caller.
        return inflater.inflate(R.layout.device_details_two_ch_led_out_of_order, container, false);
    }
}
