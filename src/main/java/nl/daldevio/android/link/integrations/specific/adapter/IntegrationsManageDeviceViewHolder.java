/*
 * Binds one device row. The row view gets the device id as its tag and the shared click listener,
 * so the listener can read from the clicked view which device was tapped. The icon comes from
 * DeviceHelpers for the model's device type, the label is the model name, and a status text is
 * derived from the model status.
 */
package nl.daldevio.android.link.integrations.specific.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.device.model.base.integration.IntegrationDeviceModel;

/**
 * ViewHolder for devices list item.
 */
public class IntegrationsManageDeviceViewHolder extends RecyclerView.ViewHolder {

    public View parent;
    public ImageView icon;
    public TextView name;
    public TextView status;
    public View divider;

    /**
     * Constructor
     */
    public IntegrationsManageDeviceViewHolder(View parent) {
        // The child views are looked up once here and reused each time the recycled holder is
        // bound.
        super(parent);

        this.parent = parent;
        this.icon = (ImageView) parent.findViewById(R.id.integrationsDeviceIcon);
        this.name = (TextView) parent.findViewById(R.id.integrationsDeviceLabel);
        this.status = (TextView) parent.findViewById(R.id.integrationsDeviceValue);
        this.divider = parent.findViewById(R.id.divider);
    }

    /**
     * Update with given IntegrationDeviceModel
     */
    public void update(IntegrationDeviceModel integrationDeviceModel, View.OnClickListener onClickListener, boolean isLast) {

        // The id is stored boxed as an Integer, so whoever reads the tag gets an Integer back.
        parent.setTag(Integer.valueOf(integrationDeviceModel.getId()));
        parent.setOnClickListener(onClickListener);

        // Set icon
        icon.setImageResource(DeviceHelpers.get(integrationDeviceModel).getDeviceIconResource(integrationDeviceModel));

        // Set label text
        name.setText(integrationDeviceModel.getName());

        // Set status text
        String statusText;
        // OutOfReach is shown as a localized "no contact" string; every other status falls back to
        // the enum constant's toString.
        switch (integrationDeviceModel.getStatus()) {
            case OutOfReach:
                // Generic "no contact" string
                statusText = parent.getResources().getString(R.string.device_status_no_contact);
                break;
            default:
                statusText = integrationDeviceModel.getStatus().toString();
                break;
        }
        status.setText(statusText);
        // The status text is filled in, but the view is then set to GONE, so it is not shown and
        // takes no space in the row.
        status.setVisibility(View.GONE);

        // Hide divider view of last item in list.
        divider.setVisibility((isLast) ? View.INVISIBLE : View.VISIBLE);
    }
}
