/*
 * Builds the no-contact status view, putting the model's name into the title text through a
 * formatted string resource.
 */
package nl.daldevio.android.link.device.integration.smartswitch.details.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerModel;

public class SmartSwitchNoContactContentHandler extends DefaultStatusInfoContentHandler<CleanerModel> {

	@Override
	public View inflateMainContent(CleanerModel model, Context context, ViewGroup container) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated unattached, because the caller adds the returned view to its own container.
		View item = inflater.inflate(R.layout.device_details_cleaner_no_contact_content, container, false);

		((TextView) item.findViewById(R.id.title)).setText(context.getResources().getString(R.string.integrations_cleaner_no_connect_title, model.getName()));

		return item;
	}
}
