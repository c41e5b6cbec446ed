/*
 * Tile view holder for smart switches that shows a fixed status text and full opacity, whatever
 * the model's state.
 */
package nl.daldevio.android.link.device.integration.smartswitch;

import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.tile.DeviceStatusTileViewHolder;
import nl.daldevio.android.link.library.link.device.model.integration.smartswitch.SmartSwitchModel;

public class SmartSwitchTileViewHolder extends DeviceStatusTileViewHolder<SmartSwitchModel> {


    public SmartSwitchTileViewHolder(View layout) {
        super(layout);
    }


    @Override
    public void updateView(SmartSwitchModel data) {
        // The base update runs first, so the fixed text below is the last value written to status.
        super.updateView(data);

        status.setText(R.string.integrations_smart_switch_status_default);
    }

    @Override
    protected float getTransparency(SmartSwitchModel data) {
        // Full opacity for every model, whatever its status.
        return 1.0f;
    }
}
