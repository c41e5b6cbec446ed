/*
 * Inflates the main content for the water details status tab when an Ok detector reports low
 * battery.
 */
package nl.daldevio.android.link.device.water.details.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.water.base.WaterDetectorModel;

public class WaterInfoLowBatteryContentHandler extends DefaultStatusInfoContentHandler<WaterDetectorModel> {

    @Override
    public View inflateMainContent(WaterDetectorModel device, Context context, ViewGroup container) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot false returns the inflated layout itself rather than the container, which
        // is what the fragment then adds to statusContent.
        return inflater.inflate(R.layout.device_details_water_low_battery_content, container, false);
    }

}
