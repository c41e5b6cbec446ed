/*
 * Holds one grid cell of the icon picker, meaning the whole cell view and its icon image, which
 * update fills in for a given icon.
 */
package nl.daldevio.android.link.device.base.icon.selection;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;

public class IconSelectionViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = IconSelectionViewHolder.class.getSimpleName();

    public ImageView icon;
    public View parent;


    public IconSelectionViewHolder(View itemView) {
        super(itemView);

        this.parent = itemView;
        this.icon = (ImageView) itemView.findViewById(R.id.deviceIcon);
    }

    public void update(DeviceIconEnum deviceIcon, int icon, View.OnClickListener clickListener) {
        // Tags the cell with its icon and gives it the passed listener; the adapter may replace
        // that listener afterwards.
        parent.setTag(deviceIcon);
        parent.setOnClickListener(clickListener);
        this.icon.setImageResource(icon);
    }
}
