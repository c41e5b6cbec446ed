/*
 * Supplies the card body for a cleaner in Ok status by inflating the normal layout with no data
 * bound. The fragment then finds the start, stop and charge buttons in it by id.
 */
package nl.daldevio.android.link.device.integration.cleaner.details.status;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerModel;

public class CleanerInfoNormalContentHandler extends DefaultStatusInfoContentHandler<CleanerModel> {

	Activity activity;

	public CleanerInfoNormalContentHandler() {
		// Takes whatever activity App reports as current at construction, so each new handler may
		// hold a different one.
		this.activity = App.getInstance().getCurrentActivity();
	}

	@Override
	public View inflateMainContent(CleanerModel cleaner, Context context, ViewGroup container) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Not attached here, because the caller adds the view to its own container.
		View mainContent = inflater.inflate(R.layout.device_details_cleaner_normal_content, container, false);

		return mainContent;
	}
}
