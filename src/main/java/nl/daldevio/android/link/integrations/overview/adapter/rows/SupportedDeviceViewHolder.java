/*
 * Row view holder for a supported, not yet connected, device type. The constructor caches the
 * views of the shared device row layout, and update fills in the type's name, description and
 * image from the DeviceHelper and attaches the section's click listener.
 */
package nl.daldevio.android.link.integrations.overview.adapter.rows;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class SupportedDeviceViewHolder extends RecyclerView.ViewHolder {
	public View parent;
	public ImageView image;
	public TextView name;
	public TextView description;
	public View divider;

	public SupportedDeviceViewHolder(View parent) {
		super(parent);
		this.parent = parent;
		this.image = (ImageView) parent.findViewById(R.id.image);
		this.name = (TextView) parent.findViewById(R.id.title);
		this.description = (TextView) parent.findViewById(R.id.description);
		this.divider = parent.findViewById(R.id.divider);
	}

	/**
	 * Binds the supported device type row
	 * @param isLastRow hides the divider when true
	 */
	public void update(DeviceTypeEnum dte, View.OnClickListener listener, DeviceHelper helper, boolean isLastRow) {
		// The tag carries the device type, so the listener shared by all supported rows can read
		// it from the clicked view.
		parent.setTag(dte);
		parent.setOnClickListener(listener);
		name.setText(helper.getTypeNameResource());
		// Shows the type's description text where a connected row would show its device count.
		description.setText(helper.getTypeDescriptionResource());
		image.setImageResource(helper.getDeviceImageResource());
		// INVISIBLE keeps the divider's space, so the last row stays the same height as the rows
		// above it.
		divider.setVisibility(!isLastRow ? View.VISIBLE : View.INVISIBLE);
	}

}
