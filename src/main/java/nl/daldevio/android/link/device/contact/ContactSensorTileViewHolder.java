/*
 * Tile holder for contact sensors that shows either a low-battery warning or the contact state
 * (open, closed, tampered or unknown) in the status text. It runs the base drawing first, which
 * sets name, room, icon, opacity and the fault text for non-Ok statuses. It then replaces the
 * status text only when the device is Ok and has a state.
 */
package nl.daldevio.android.link.device.contact;

import android.util.Log;
import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.tile.DeviceStatusTileViewHolder;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorState;

public class ContactSensorTileViewHolder extends DeviceStatusTileViewHolder<ContactSensorModel>
{
    private String TAG = ContactSensorTileViewHolder.class.getSimpleName();

    public ContactSensorTileViewHolder (View view)
    {
        super(view);
    }

    @Override public void updateView (ContactSensorModel device)
    {
        super.updateView(device);

        if (device != null)
        {
            // Logs the full device at verbose level on every redraw.
            Log.v(TAG, device.toString());
            DeviceStatusEnum deviceStatus = device.getStatus();

            if (DeviceStatusEnum.Ok == deviceStatus && device.getState() != null)
            {
                // Low battery takes precedence: an Ok sensor with a low battery shows the warning
                // instead of open or closed.
                if (device.getState().isLowBattery())
                {
                    status.setText(R.string.device_low_battery);
                }
                else
                {
                    // Show state
                    ContactSensorState state = device.getState();
                    switch (state.getStatus())
                    {
                        case Open:
                            status.setText(R.string.contact_device_open);
                            break;
                        case Closed:
                            status.setText(R.string.contact_device_closed);
                            break;
                        case Tampered:
                            status.setText(R.string.contact_device_tempered);
                            break;
                        case Unknown:
                            status.setText(R.string.unknown);
                            break;
                        // Any other status value leaves the status text as it was.
                        default:
                            break;
                    }
                }
            }
        }
    }
}
