/*
 * Inflates the normal main content for the water details status tab and remembers the last
 * inflated view.
 */
package nl.daldevio.android.link.device.water.details.status;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.water.base.WaterDetectorModel;

public class WaterInfoNormalContentHandler extends DefaultStatusInfoContentHandler<WaterDetectorModel> {

	/**
	 * Replaced on each inflateMainContent call; it refers only to the view from the latest call.
	 */
	View expandedContent;
	/**
	 * Taken from the App singleton when this handler is constructed; the fragment creates a new
	 * handler for each view it builds.
	 */
	Activity activity = App.getInstance().getCurrentActivity();

	@Override
	public View inflateMainContent(WaterDetectorModel apiCard, Context context, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		expandedContent = inflater.inflate(R.layout.device_details_water_normal_content, parent, false);
		return expandedContent;
	}

}
