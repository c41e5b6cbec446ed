/*
 * Supplies a RecyclerView action sheet with a header row, then one row per allowed action, then a
 * cancel row. The allowed list is sorted on construction, and adapter positions map onto it
 * shifted by one for the header. Every action row and the cancel row share one click listener and
 * carry their DeviceActionRowType as the view tag, so the clicked view alone tells which row it
 * was. A null or empty list yields no rows at all, not even the header or cancel row.
 */
package nl.daldevio.android.link.device.base.actionsheet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionResourceHelper;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionRowType;

public class DeviceActionSheetOptionAdapter extends RecyclerView.Adapter<DeviceActionSheetOptionViewHolder> {

    private static final String TAG = DeviceActionSheetOptionAdapter.class.getSimpleName();

    /**
     * These view type ids come from getItemViewType by position and are switched on when inflating
     * a row's layout.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_CANCEL = 1;
    private static final int VIEW_TYPE_DEVICE_ACTION = 2;

    private Context context;
    private View.OnClickListener onActionClickListener;
    private List<DeviceActionRowType> actionsAllowed;

    public DeviceActionSheetOptionAdapter(List<DeviceActionRowType> actionsAllowed, Context context, View.OnClickListener onAction) {
        // Sorts the caller's own list in place by enum declaration order, so the caller sees the
        // new order. A null list throws here, even though getItemCount allows null.
        Collections.sort(actionsAllowed);
        setActionsAllowed(actionsAllowed);
        this.context = context;
        this.onActionClickListener = onAction;
    }

    @Override
    public DeviceActionSheetOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new DeviceActionSheetOptionViewHolder(LayoutInflater.from(context).inflate(R.layout.list_device_action_sheet_header, parent, false));
            case VIEW_TYPE_CANCEL:
                return new DeviceActionSheetOptionViewHolder(LayoutInflater.from(context).inflate(R.layout.list_device_action_sheet_cancel, parent, false));
            case VIEW_TYPE_DEVICE_ACTION:
                return new DeviceActionSheetOptionViewHolder(LayoutInflater.from(context).inflate(R.layout.list_device_action_sheet_action, parent, false));
            default:
                // getItemViewType only returns the three constants above, so this branch matters
                // only for a view type added without its own case.
                return new DeviceActionSheetOptionViewHolder(LayoutInflater.from(context).inflate(R.layout.list_device_action_sheet_action, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(DeviceActionSheetOptionViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                //do nothing
                break;
            case VIEW_TYPE_DEVICE_ACTION:
                holder.itemView.setOnClickListener(onActionClickListener);

                // Subtracting one skips the header. With three actions, positions 1 to 3 map to
                // indices 0 to 2, and position 4 is the cancel row.
                DeviceActionRowType rowType = this.actionsAllowed.get(position - 1);

                // The tag is the only per-row data the shared listener can read from the clicked
                // view.
                holder.itemView.setTag(rowType);

                holder.actionLabel.setText(DeviceActionResourceHelper.getDataResource(rowType).getActionStringResource());
                // Each getDataResource call builds a new resource object. The cancel row below
                // sets only its label and leaves the icon as the layout has it.
                holder.actionIcon.setImageResource(DeviceActionResourceHelper.getDataResource(rowType).getActionIconResource());
                break;
            case VIEW_TYPE_CANCEL:
                holder.itemView.setTag(DeviceActionRowType.CANCEL);
                holder.actionLabel.setText(DeviceActionResourceHelper.getDataResource(DeviceActionRowType.CANCEL).getActionStringResource());
                holder.itemView.setOnClickListener(onActionClickListener);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows for header and cancel: three actions give five rows, and an empty list
        // gives zero.
        return (actionsAllowed != null && actionsAllowed.size() > 0) ? actionsAllowed.size() + 2 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return VIEW_TYPE_CANCEL;
        } else {
            return VIEW_TYPE_DEVICE_ACTION;
        }
    }

    public List<DeviceActionRowType> getActionsAllowed() {
        return actionsAllowed;
    }

    /**
     * Replaces the list without sorting it and without notifying the adapter, so the caller must
     * call a notify method before the view shows the change.
     */
    public void setActionsAllowed(List<DeviceActionRowType> actionsAllowed) {
        this.actionsAllowed = actionsAllowed;
    }
}
