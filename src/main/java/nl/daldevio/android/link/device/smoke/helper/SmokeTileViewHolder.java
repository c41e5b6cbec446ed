/*
 * Shows a smoke detector on a tile, replacing the parent's status text when the device status is
 * Ok and a state is present.
 */
package nl.daldevio.android.link.device.smoke.helper;

import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.tile.SensorTileViewHolder;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.smoke.base.SmokeDetectorModel;
import nl.daldevio.android.link.library.link.device.model.smoke.base.SmokeStateModel;

public class SmokeTileViewHolder extends SensorTileViewHolder<SmokeDetectorModel> {

    private String TAG = SmokeTileViewHolder.class.getSimpleName();

    public SmokeTileViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateView(SmokeDetectorModel smokeDetector) {
        super.updateView(smokeDetector);

        DeviceStatusEnum status = smokeDetector.getStatus();
        SmokeStateModel state = smokeDetector.getState();
        // Both checks run in turn, so when the battery is low and smoke is detected, the smoke
        // text is set last and wins; with neither flag set, the parent's status text stays.
        if (DeviceStatusEnum.Ok == status && state != null) {
            if (state.isLowBattery()) {
                this.status.setText(R.string.device_low_battery);
            }
            if (state.isSmoke()) {
                this.status.setText(R.string.notif_smoke_detected_title);
            }
        }
    }

}
