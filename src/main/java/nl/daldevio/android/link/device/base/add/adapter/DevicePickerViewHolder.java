package nl.daldevio.android.link.device.base.add.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;

/**
 * One row of the device-type list (list_row_add_device): the type's name, its icon and the divider
 * under the row. SelectDeviceAdapter fills them and handles the click on the row.
 */
public class DevicePickerViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView icon;
    public View divider;

    public DevicePickerViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        divider = itemView.findViewById(R.id.divider);
    }
}
