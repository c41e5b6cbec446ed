/*
 * Inflates the water details content for a detector that recently detected water. Like the other
 * handlers, it passes the container with attachToRoot false, so the returned view is unattached
 * and the caller adds it where it belongs.
 */
package nl.daldevio.android.link.device.water.details.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.water.base.WaterDetectorModel;

public class WaterInfoRecentAlertContentHandler extends DefaultStatusInfoContentHandler<WaterDetectorModel> {

	@Override
	public View inflateMainContent(WaterDetectorModel device, Context context, ViewGroup container) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.device_details_water_recent_alert_content, container, false);
	}

}
