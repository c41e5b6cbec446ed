/*
 * Keeps one action sheet row's label, icon and divider views, looked up once at construction so
 * binding code need not search the layout again. findViewById gives null for any id the inflated
 * layout lacks, and the adapter sets the cancel row's label but not its icon.
 */
package nl.daldevio.android.link.device.base.actionsheet.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;

public class DeviceActionSheetOptionViewHolder extends RecyclerView.ViewHolder {

    public TextView actionLabel;
    public ImageView actionIcon;
    public View dividerLine;
    public View parent;

    public DeviceActionSheetOptionViewHolder(View itemView) {
        super(itemView);

        this.parent = itemView;
        this.actionLabel = (TextView) itemView.findViewById(R.id.actionLabel);
        this.actionIcon = (ImageView) itemView.findViewById(R.id.actionIcon);
        this.dividerLine = itemView.findViewById(R.id.divider);
    }
}
