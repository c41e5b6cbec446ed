/*
 * Supplies the card body for a cleaner that cannot be reached. It inflates the no-contact layout
 * and puts the device name into its title text.
 */
package nl.daldevio.android.link.device.integration.cleaner.details.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerModel;

public class CleanerInfoNoContactContentHandler extends DefaultStatusInfoContentHandler<CleanerModel> {

	@Override
	public View inflateMainContent(CleanerModel device, Context context, ViewGroup container) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// attachToRoot is false because the fragment adds the returned view into its statusContent
		// slot itself.
		View mainContent = inflater.inflate(R.layout.device_details_cleaner_no_contact_content, container, false);

		((TextView) mainContent.findViewById(R.id.title)).setText(context.getResources().getString(R.string.integrations_cleaner_no_connect_title, device.getName()));

		return mainContent;
	}
}
