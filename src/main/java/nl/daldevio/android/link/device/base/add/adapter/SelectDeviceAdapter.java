/*
 * Lists device types for the user to pick from, and each row shows a name and a large icon taken
 * from the helper that DeviceHelpers returns for that type. The constructor sorts the given list
 * in place, so the rows follow the declaration order of DeviceTypeEnum. Row clicks are forwarded
 * to IOnItemClickListener with the type and its position.
 */
package nl.daldevio.android.link.device.base.add.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class SelectDeviceAdapter extends RecyclerView.Adapter<DevicePickerViewHolder> {
    public String TAG = SelectDeviceAdapter.class.getSimpleName();

    private ArrayList<DeviceTypeEnum> deviceTypes = new ArrayList<>();
    private Context context;
    private IOnItemClickListener onItemClickListener;

    public SelectDeviceAdapter(Context context, IOnItemClickListener onItemClickListener, ArrayList<DeviceTypeEnum> deviceTypes) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.deviceTypes = deviceTypes;

        // Sorting enums uses their ordinal order; because the field holds the caller's list, the
        // caller's list is reordered as well.
        Collections.sort(deviceTypes);
    }

    @Override
    public DevicePickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.list_row_add_device, parent, false);

        return new DevicePickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DevicePickerViewHolder holder, final int position) {
        DeviceHelper helper = DeviceHelpers.get(deviceTypes.get(position));

        holder.title.setText(helper.getTypeNameResource());
        holder.icon.setImageResource(helper.getDefaultLargeDeviceIconResource());
        // Hides the divider under the last row only. With three types, positions 0 and 1 show it
        // and position 2 does not. INVISIBLE keeps the row's height.
        holder.divider.setVisibility(position != getItemCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, and the type is read from deviceTypes
                // when the click happens.
                onItemClickListener.onItemClicked(v, deviceTypes.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceTypes.size();
    }

    public interface IOnItemClickListener {
        void onItemClicked(View clickedView, DeviceTypeEnum type, int position);
    }
}
