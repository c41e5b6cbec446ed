/*
 * Shows the fixed refresh row that ends the device list. The constructor sets its icon, label and
 * hidden views once, because this row's content never changes, and update only attaches the click
 * listener.
 */
package nl.daldevio.android.link.integrations.specific.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;

/**
 * ViewHolder for the refresh list item.
 */
public class IntegrationsRefreshListViewHolder extends RecyclerView.ViewHolder {

    public View parent;
    public ImageView icon;
    public TextView name;
    public TextView status;
    public View divider;

    /**
     * Constructor
     */
    public IntegrationsRefreshListViewHolder(View parent) {
        super(parent);

        this.parent = parent;
        this.icon = (ImageView) parent.findViewById(R.id.integrationsDeviceIcon);
        this.name = (TextView) parent.findViewById(R.id.integrationsDeviceLabel);
        this.status = (TextView) parent.findViewById(R.id.integrationsDeviceValue);
        this.divider = parent.findViewById(R.id.divider);

        // The divider is removed, and the status view below is made INVISIBLE rather than GONE, so
        // it keeps its space and the row height matches device rows.
        divider.setVisibility(View.GONE);
        icon.setImageResource(R.drawable.ic_refresh);
        name.setText(R.string.integrations_control_refresh_list);
        status.setVisibility(View.INVISIBLE);
    }

    /**
     * Update list item view.
     */
    public void update(View.OnClickListener onClickListener) {
        // No tag is set on this row, unlike device rows.
        parent.setOnClickListener(onClickListener);
    }
}
