/*
 * Supplies the detail status content for an energy socket that cannot be reached by inflating the
 * no-contact layout.
 */
package nl.daldevio.android.link.device.energy.details.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchModel;

public class EnergySocketInfoNoContactContentHandler  extends DefaultStatusInfoContentHandler<EnergySwitchModel> {

    @Override
	public View inflateMainContent(EnergySwitchModel device, Context context, ViewGroup rootView) {
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// rootView only supplies layout params here; attachToRoot is false, so the caller adds the
		// returned view itself.
		return vi.inflate(R.layout.device_details_hw_energy_socket_no_contact, rootView, false);
	}
}
