/*
 * Row view holder for a connected device type. The constructor caches the views of the inflated
 * row once, and update fills them: the type's name and image come from the DeviceHelper, the
 * status line is a formatted string built from the device count, and the row gets the section's
 * click listener.
 */
package nl.daldevio.android.link.integrations.overview.adapter.rows;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class ConnectedDeviceViewHolder extends RecyclerView.ViewHolder {
	public View parent;
	public ImageView image;
	public TextView name;
	public TextView status;
	public View divider;

	public ConnectedDeviceViewHolder(View parent) {
		super(parent);
		this.parent = parent;
		this.image = (ImageView) parent.findViewById(R.id.image);
		this.name = (TextView) parent.findViewById(R.id.title);
		this.status = (TextView) parent.findViewById(R.id.description);
		this.divider = parent.findViewById(R.id.divider);
	}

	/**
	 * Binds the device type row, showing the number of connected devices
	 * @param isLastRow hides the divider when true
	 */
	public void update(DeviceTypeEnum dte, View.OnClickListener listener, DeviceHelper helper, boolean isLastRow, int numberOfDevices) {
		// The count is passed as the format argument to the string resource.
		String deviceRowStatus = parent.getResources().getString(R.string.integrations_amount_connected_devices, numberOfDevices);
		// The tag carries the device type, so the listener shared by all rows can read it from the
		// clicked view.
		parent.setTag(dte);
		parent.setOnClickListener(listener);
		name.setText(helper.getTypeNameResource());
		status.setText(deviceRowStatus);
		image.setImageResource(helper.getDeviceImageResource());
		// INVISIBLE hides the divider but keeps its space, so the last row keeps the same height
		// as the others.
		divider.setVisibility(isLastRow ? View.INVISIBLE : View.VISIBLE);
	}

}
