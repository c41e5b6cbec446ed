/*
 * Draws a water detector's tile by letting the sensor base fill it in, then overriding the status
 * text for low battery or a detected leak.
 */
package nl.daldevio.android.link.device.water.helper;

import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.tile.SensorTileViewHolder;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.water.base.WaterDetectorModel;
import nl.daldevio.android.link.library.link.device.model.water.base.WaterStateModel;

public class LeakTileViewHolder extends SensorTileViewHolder<WaterDetectorModel> {
    private String TAG = LeakTileViewHolder.class.getSimpleName();

    public LeakTileViewHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void updateView(WaterDetectorModel model) {
        // The base class sets the default status text first, and the checks below only overwrite
        // it.
        super.updateView(model);

        if(model != null) {
            final DeviceStatusEnum statusEnum = model.getStatus();
            final WaterStateModel waterState = model.getState();


            // With any status other than Ok, the text from the base class is left as it is.
            if(DeviceStatusEnum.Ok == statusEnum) {

                if(waterState != null) {
                    //Check if detector has a low battery
                    if(waterState.isLowBattery()) {
                        status.setText(R.string.device_low_battery);
                    }
                    //Check if detector detected a leakage
                    if(waterState.isLeak()) {
                        // This runs after the battery check, so when both flags are true the leak
                        // alert replaces the low battery text.
                        status.setText(R.string.notif_water_alert_title);
                    }
                }

            }
        }
    }
}
