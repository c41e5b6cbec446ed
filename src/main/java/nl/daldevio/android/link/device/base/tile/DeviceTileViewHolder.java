/*
 * Base tile holder for one device: it keeps the device set by the adapter, draws its name, room
 * name, icon and opacity, and opens a details dialog on a long press. Drawing reads room names
 * from the app-wide core data, and replaceDeviceStateInDataStore writes a cloned device back into
 * that same store.
 */
package nl.daldevio.android.link.device.base.tile;

import android.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.container.DetailsContainerFragment;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.tile.DefaultTileViewHolder;

public abstract class DeviceTileViewHolder<T extends DeviceModel> extends DefaultTileViewHolder<T>
{
    public View parent;
    public TextView name;
    public ImageView icon;
    public TextView roomName;

    /**
     * Set by the adapter through setDevice before each updateView call.
     */
    protected T device;

    public DeviceTileViewHolder (View view)
    {
        super(view);
        this.icon = (ImageView) view.findViewById(R.id.deviceIcon);
        this.name = (TextView) view.findViewById(R.id.deviceName);
        this.roomName = (TextView) view.findViewById(R.id.roomName);
    }

    public void updateView ()
    {
        this.updateView(getDevice());
    }

    @Override public void updateView (T device)
    {
        CoreResponse data = App.getInstance().getCoreLinkData();
        name.setText(device.getName());
        // The room name is set only when core data exists and knows the device's room; otherwise
        // the view keeps whatever text it already had.
        if (data != null && data.getRoomForId(device.getRoomId()) != null)
        {
            roomName.setText(data.getRoomForId(device.getRoomId()).getName());
        }
        // Opacity comes from getTransparency, which subclasses may override.
        itemView.setAlpha(getTransparency(device));

        // Scene tiles skip the icon update; all other types get the icon their device helper picks
        // for this device.
        if (!device.getType().equals(DeviceTypeEnum.Scene))
        {
            icon.setImageResource(DeviceHelpers.get(device).getDeviceIconResource(device));
        }
    }

    @Override
    protected boolean isLongClickable ()
    {
        return true;
    }

    @Override
    protected void onLongClick ()
    {
        // Without a current activity there is no FragmentManager to show the details dialog, so
        // the long press does nothing.
        if(App.getInstance().getCurrentActivity() != null)
        {
            FragmentManager fm = App.getInstance().getCurrentActivity().getFragmentManager();
            DetailsContainerFragment.newInstance (getDevice ()).show(fm, DetailsContainerFragment.TAG);
        }
    }

    /**
     * @param device the  device to handle
     * @return alpha value of the status
     */
    @Override protected float getTransparency (T device)
    {
        // Example: a device with status OutOfReach gives 0.3; a null device or any other status
        // gives 1.
        float alpha = 1f;

        if (device != null && DeviceStatusEnum.OutOfReach.equals(device.getStatus()))
        {
            alpha = 0.3f;
        }
        return alpha;
    }

    public T getDevice ()
    {
        return device;
    }

    public void setDevice (T device)
    {
        this.device = device;
    }

    protected void replaceDeviceStateInDataStore (T device)
    {
        if (device != null && App.getInstance().getCoreLinkData() != null)
        {
            // Stores the result of DeviceModel.deepClone rather than the holder's own object; a
            // null device or missing core data skips the write.
            App.getInstance().getCoreLinkData().replaceOrAdd(DeviceModel.deepClone(device));
        }
    }
}
