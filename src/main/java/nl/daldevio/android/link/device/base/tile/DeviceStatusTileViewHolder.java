/*
 * Device tile holder that adds a status text view and fills it with a fault message whenever the
 * device status is not Ok; subclasses write the text for the Ok case.
 */
package nl.daldevio.android.link.device.base.tile;

import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.ui.AutoResizeTextView;
import nl.daldevio.android.link.util.ScreenHelper;

public abstract class DeviceStatusTileViewHolder<T extends DeviceModel> extends DeviceTileViewHolder<T>
{
    public AutoResizeTextView status;

    public DeviceStatusTileViewHolder (View view)
    {
        super(view);
        status = (AutoResizeTextView) view.findViewById(R.id.status);
        // Caps the auto-resizing status text at 12sp, converted to pixels for the view.
        status.setMaxTextSize((float) ScreenHelper.spToPx(12.0));
    }

    @Override
    public void updateView ()
    {
        this.updateView(getDevice());
    }

    @Override public void updateView (T device)
    {
        super.updateView(device);

        boolean isBadFlash  = DeviceStatusEnum.BadFlash == this.device.getStatus();
        // When the status is Ok the text is left untouched so subclasses can set it; otherwise
        // BadFlash shows out-of-order and any other status shows no contact.
        if (!DeviceStatusEnum.Ok.equals(device.getStatus()))
        {
            status.setText(isBadFlash ? R.string.card_status_out_of_order : R.string.device_status_no_contact);
        }
    }
}
