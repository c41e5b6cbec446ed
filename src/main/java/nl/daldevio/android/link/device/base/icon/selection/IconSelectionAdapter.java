/*
 * Shows device icons as a grid of tappable cells and remembers which one the user tapped.
 * onBindViewHolder draws each cell with its icon and a selected or unselected background. A tap
 * first calls the listener passed in by the owner, then moves selectedPosition to the tapped row,
 * redraws the old and new rows, and stores the tapped icon for getDeviceIcon. While
 * setDataProcessing is true, rows bound in that time skip this selection handling.
 */
package nl.daldevio.android.link.device.base.icon.selection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.icon.helper.IconHelpers;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;

public class IconSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = IconSelectionAdapter.class.getSimpleName(); 

    private Context context;
    private List<DeviceIconEnum> deviceIconList;
    /**
     * Index into deviceIconList of the highlighted cell; starts at the value the owner passes in
     * and changes on each tap.
     */
    private int selectedPosition;
    private View.OnClickListener clickListener;
    /**
     * Null until the first tap; the owner reads it through getDeviceIcon.
     */
    private DeviceIconEnum deviceIcon;
    private boolean dataProcessing;

    public IconSelectionAdapter (Context context, List<DeviceIconEnum> deviceIcons,  View.OnClickListener callback, int currentSelection) {
        this.context = context;
        this.deviceIconList = deviceIcons;
        this.clickListener = callback;
        this.selectedPosition = currentSelection;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.icon_selection_view,  parent, false);
        return new IconSelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
        final IconSelectionViewHolder holder = (IconSelectionViewHolder) holder1;

        DeviceIconEnum currentIcon = this.deviceIconList.get(position);

        // update also installs clickListener on the cell, so while dataProcessing is true a tap
        // reaches only that listener and the selection does not move.
        holder.update(currentIcon, IconHelpers.get(currentIcon).getIconResource(), this.clickListener);
        holder.parent.setSelected(selectedPosition == position);

        if (!dataProcessing) {
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs before the selection changes, but the fragment's listener only
                    // schedules its read of getDeviceIcon, so that read still sees the icon stored
                    // below.
                    clickListener.onClick(view);

                    // Redraws the old row so it loses its highlight, then the new row so it gains
                    // it.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = holder.getLayoutPosition();
                    notifyItemChanged(selectedPosition);

                    // If selectedPosition is outside the list, deviceIcon keeps its earlier value.
                    for (int i = 0; i < deviceIconList.size(); i++) {
                        if (selectedPosition == i) {
                            deviceIcon = deviceIconList.get(i);
                        }
                    }
                    Log.d(TAG, "selected position: " + selectedPosition + ", icon type: " + deviceIcon);
                }
            });
        }

        if (selectedPosition == position) {
            holder.icon.setBackground(holder.icon.getResources().getDrawable(R.drawable.rectangle_selected));
        } else {
            holder.icon.setBackground(holder.icon.getResources().getDrawable(R.drawable.rectangle_unselected));
        }
    }

    @Override
    public int getItemCount() {
        return deviceIconList.size();
    }

    public List<DeviceIconEnum> getDeviceIconList() {
        return deviceIconList;
    }

    public void setDeviceIconList(List<DeviceIconEnum> deviceIconList) {
        this.deviceIconList = deviceIconList;
    }

    public void setDataProcessing(boolean dataProcessing) {
        this.dataProcessing = dataProcessing;
    }

    public DeviceIconEnum getDeviceIcon() {
        return deviceIcon;
    }
}
