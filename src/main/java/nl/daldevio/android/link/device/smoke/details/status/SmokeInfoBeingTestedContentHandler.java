/*
 * Supplies the view shown while a smoke detector is being tested. The layout is inflated without
 * attaching it, and the caller adds the returned view where it belongs.
 */
package nl.daldevio.android.link.device.smoke.details.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.smoke.base.SmokeDetectorModel;

public class SmokeInfoBeingTestedContentHandler extends DefaultStatusInfoContentHandler<SmokeDetectorModel>
{
    @Override
    public View inflateMainContent(SmokeDetectorModel model, Context context, ViewGroup parent)
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing false keeps the view out of parent. Parent is used only to size the view's
        // layout parameters.
        return layoutInflater.inflate(R.layout.device_details_smoke_tested_content, parent, false);
    }
}
