/*
 * Extends the generic device status tile so that a thermometer reporting an Ok status shows its
 * temperature reading as the status text, replacing what the superclass set.
 */
package nl.daldevio.android.link.device.thermo.helper;

import android.util.Log;
import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.tile.DeviceStatusTileViewHolder;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.thermo.base.ThermoStateModel;
import nl.daldevio.android.link.library.link.device.model.thermo.base.ThermometerModel;

public class ThermoTileViewHolder extends DeviceStatusTileViewHolder<ThermometerModel> {

    private String TAG = ThermoTileViewHolder.class.getSimpleName();

    public ThermoTileViewHolder(View view) {
        super(view);
    }

    @Override
    public void updateView(ThermometerModel model) {
        super.updateView(model);

        if (model != null) {
            Log.v(TAG, "setting thermodetails, state = " + String.valueOf(model.getState()));

            DeviceStatusEnum status = model.getStatus();
            // The instanceof test also rules out a null state, so getValue below is never reached
            // on null; any other status keeps the superclass text.
            if (DeviceStatusEnum.Ok == status && model.getState() instanceof ThermoStateModel) {
                ThermoStateModel state = model.getState();
                // The value is turned into a string and inserted into the celsius format resource.
                this.status.setText(this.status.getContext().getString(R.string.thermo_device_celcius, state.getValue() + ""));
            }
        }
    }
}
