/*
 * Supplies the details-screen body for a dimmer in the out-of-order state. It inflates the fixed
 * layout R.layout.device_details_hw_dimmer_out_of_order and ignores the device passed in.
 */
package nl.daldevio.android.link.device.dimmer.details.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketModel;

public class DimmerInfoBadFlashContentHandler extends DefaultStatusInfoContentHandler<DimmerSocketModel> {

    @Override
    public View inflateMainContent(DimmerSocketModel device, Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the parent only supplies layout params and the caller decides
        // where the view is added.
        return inflater.inflate(R.layout.device_details_hw_dimmer_out_of_order, parent, false);
    }

}
