/*
 * Inflates the water details status content shown when the detector's status is OutOfReach. The
 * fragment registers this handler in its map under that status and adds the returned, still
 * detached view itself.
 */
package nl.daldevio.android.link.device.water.details.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.water.base.WaterDetectorModel;

public class WaterInfoNoContactContentHandler extends DefaultStatusInfoContentHandler<WaterDetectorModel> {

    @Override
    public View inflateMainContent(WaterDetectorModel device, Context context, ViewGroup container) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.device_details_water_no_contact_content, container, false);
    }

}
