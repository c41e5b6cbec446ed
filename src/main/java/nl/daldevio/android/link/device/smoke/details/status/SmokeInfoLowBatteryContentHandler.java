/*
 * Supplies the low-battery view for a smoke detector whose status is Ok but whose state reports a
 * low battery. The view is returned unattached.
 */
package nl.daldevio.android.link.device.smoke.details.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.smoke.base.SmokeDetectorModel;

public class SmokeInfoLowBatteryContentHandler extends DefaultStatusInfoContentHandler<SmokeDetectorModel>
{
    @Override
    public View inflateMainContent(SmokeDetectorModel model, Context context, ViewGroup parent)
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot false, the view is not added to parent. The details fragment adds it
        // to its statusContent container.
        return layoutInflater.inflate(R.layout.device_details_smoke_low_battery_content, parent, false);
    }
}
