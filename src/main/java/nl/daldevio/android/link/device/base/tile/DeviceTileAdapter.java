/*
 * RecyclerView adapter that shows a list of devices as tiles and lets each device type's tile
 * helper choose the view type, layout and holder. The view type reported for a position comes back
 * from RecyclerView to onCreateViewHolder, where TileHelpers maps it to a tile helper that
 * inflates the layout and builds the holder. Binding then gives the holder its device and asks it
 * to redraw.
 */
package nl.daldevio.android.link.device.base.tile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.tile.TileHelper;
import nl.daldevio.android.link.tile.TileHelpers;

public class DeviceTileAdapter<T extends DeviceModel, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V>
{
    public final String     TAG = DeviceTileAdapter.class.getSimpleName();

    public static final int ROW_TYPE_HEADER = 999;

    private List<T> deviceList = new ArrayList<>();
    protected Context context;

    public DeviceTileAdapter (List<T> deviceList, Context context)
    {
        // Keeps the caller's list reference in place of the empty default list, so later edits to
        // that list show only after a notify call.
        this.deviceList = deviceList;
        this.context = context;
    }

    @Override public int getItemViewType (final int position)
    {
        T device = deviceList.get(position);
        return DeviceHelpers.get(device.getType()).getTileHelper().getAdapterTileType();
    }

    @Override public V onCreateViewHolder (ViewGroup parent, int viewType)
    {
        TileHelper tileHelper = TileHelpers.getTileHelperForViewType(viewType);
        // The layout is inflated against the parent for sizing but not attached, because
        // RecyclerView attaches item views itself.
        View rootView = LayoutInflater.from(context).inflate(tileHelper.getTileLayoutResource(), parent, false);
        // Unchecked cast: the helper's holder type has to match the adapter's V.
        return (V) tileHelper.getTileViewHolder(rootView);
    }

    @Override public void onBindViewHolder (RecyclerView.ViewHolder holder, int position)
    {
        T device = deviceList.get(position);
        if (holder instanceof DeviceTileViewHolder)
        {
            DeviceTileViewHolder deviceTileViewHolder = (DeviceTileViewHolder) holder;

            // The device must be set first because the no-argument updateView reads it through
            // getDevice; holders of any other type are left unbound.
            deviceTileViewHolder.setDevice(device);
            deviceTileViewHolder.updateView();
        }
    }

    @Override public int getItemCount ()
    {
        return deviceList.size();
    }

    public void setDevices (List<T> devices)
    {
        this.deviceList = devices;
        // Redraws every tile, because the new list may differ in size and order.
        this.notifyDataSetChanged();
    }
}
