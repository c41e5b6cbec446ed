/*
 * Feeds a RecyclerView with one row per integration device followed by one extra refresh row at
 * the end. getItemCount reports the list size plus one, getItemViewType marks the final position
 * as the refresh row, and onCreateViewHolder picks the holder class from that type.
 * onBindViewHolder gives every holder the same click listener, so taps on device rows and on the
 * refresh row all reach one listener supplied by the caller.
 */
package nl.daldevio.android.link.integrations.specific.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.integration.IntegrationDeviceModel;

/**
 * RecyclerView adapter for the display of added devices.
 */
public class IntegrationsManageDeviceAdapter<T extends IntegrationDeviceModel> extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    private static final String TAG = IntegrationsManageDeviceAdapter.class.getSimpleName();

    /**
     * Type values returned by getItemViewType and checked again in onCreateViewHolder and
     * onBindViewHolder, so the three methods must agree on them.
     */
    private final int VIEW_INTEGRATIONS_DEVICES = 0;
    private final int VIEW_REFRESH_LIST = 1;

    // Data items/objects in list
    private List<T> devicesList = new ArrayList<>();
    private Context context;
    private View.OnClickListener listener;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * on the next bind.
     */
    public IntegrationsManageDeviceAdapter(List<T> listAddedDevices, Context context, View.OnClickListener listener) {
        this.devicesList = listAddedDevices;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row types inflate the same layout; the refresh holder changes its icon, label and
        // visibility in its own constructor.
        if (viewType == VIEW_INTEGRATIONS_DEVICES) {
            return new IntegrationsManageDeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.list_integrations_connect_devices, parent, false));
        } else {
            return new IntegrationsRefreshListViewHolder(LayoutInflater.from(context).inflate(R.layout.list_integrations_connect_devices, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the position, so the cast below always matches the holder
        // that onCreateViewHolder made for this type.
        int viewType = getItemViewType(position);

        if (viewType == VIEW_INTEGRATIONS_DEVICES) {
            ((IntegrationsManageDeviceViewHolder) holder).update(devicesList.get(position), listener, (position == getItemCount()-1));
        } else if (viewType == VIEW_REFRESH_LIST) {
            ((IntegrationsRefreshListViewHolder) holder).update(listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 devices the count is 4, so positions 0 to 2 are devices and position 3 is the
        // refresh row; an empty list gives a count of 1 and only the refresh row.
        if (position == getItemCount() - 1) {
            return VIEW_REFRESH_LIST;
        } else {
            return VIEW_INTEGRATIONS_DEVICES;
        }
    }

    @Override
    public int getItemCount() {
        // return the size of your devicesList (invoked by layout manager)
        return devicesList.size() + 1; // the extra item is the refresh list button
    }

    /**
     * Only swaps the reference; the RecyclerView redraws only after the caller notifies the
     * adapter.
     */
    public void setListDevices(ArrayList<T> devices) {
        this.devicesList = devices;
    }
}
