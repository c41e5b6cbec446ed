/*
 * Tile holder for sensors that shows an active-state text when the device status is Ok and leaves
 * other statuses to the base fault messages.
 */
package nl.daldevio.android.link.device.base.tile;

import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.base.SensorStateModel;

public abstract class SensorTileViewHolder<T extends DeviceModel<? extends SensorStateModel>> extends DeviceStatusTileViewHolder<T>
{
    public SensorTileViewHolder (View view)
    {
        super(view);
    }

    @Override public void updateView (T device)
    {
        super.updateView(device);
        if (device != null && DeviceStatusEnum.Ok == device.getStatus())
        {
            // Together with the base class this sets the status text for any non-null device:
            // fault text when not Ok, active text when Ok.
            status.setText(R.string.tile_sensor_active_state);
        }
    }

    @Override protected float getTransparency (T device)
    {
        // Starts from the base opacity (0.3 for OutOfReach, else 1) and returns 1 when the sensor
        // is Ok and has a state.
        float alpha = super.getTransparency(device);
        if (device != null)
        {
            SensorStateModel state = device.getState();
            if (DeviceStatusEnum.Ok == device.getStatus() && state != null)
            {
                alpha = 1f;
            }
        }
        return alpha;
    }
}
