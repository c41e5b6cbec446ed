/*
 * Inflates the main content for the water details status tab when the detector reports a leak. The
 * view is returned detached, so the fragment adds it into its statusContent container itself.
 */
package nl.daldevio.android.link.device.water.details.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.water.base.WaterDetectorModel;

public class WaterInfoAlertContentHandler extends DefaultStatusInfoContentHandler<WaterDetectorModel> {

	@Override
	public View inflateMainContent(WaterDetectorModel device, Context context, ViewGroup container) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.device_details_water_alert_content, container, false);
	}

}
