/*
 * Shows one device as a labelled switch with its icon, and writes the switch state into that
 * device's alarm-light flag. The constructor looks up the views once and makes a tap anywhere on
 * the row flip the switch. Each time the row is reused, update binds a new device: it replaces the
 * switch listener, then sets the switch from the model.
 */
package nl.daldevio.android.link.home.settings.safetysecurity.alarmlights.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public class HomeAlarmLightsDeviceViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = HomeAlarmLightsDeviceViewHolder.class.getSimpleName();

    private TextView toggleLabel;
    private SwitchCompat toggleButton;
    private ImageView icon;
    private View divider;
    private DeviceHelper deviceHelper;

    public HomeAlarmLightsDeviceViewHolder(View itemView) {
        super(itemView);
        // Flipping the switch through toggle fires the same checked listener as tapping the switch
        // directly.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleButton.toggle();
            }
        });
        toggleLabel = (TextView) itemView.findViewById(R.id.toggleLabel);
        toggleButton = (SwitchCompat) itemView.findViewById(R.id.toggleSwitch);
        icon = (ImageView) itemView.findViewById(R.id.toggleIcon);
        divider = itemView.findViewById(R.id.divider);
    }

    public void update(final DeviceModel model, boolean showDivider) {
        toggleLabel.setText(model == null ? itemView.getContext().getString(R.string.unknown) : model.getName());
        // The listener is replaced before setChecked below. If the order were reversed, a recycled
        // row's old listener would fire on the state change and write this device's value into the
        // previously bound device.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                model.setAlarmLight(isChecked);
                Log.d(TAG, model.getName() + " " + model.isAlarmLight());
            }
        });
        // With the new listener already attached, any state change here writes the model's own
        // value back into it, so the model stays unchanged.
        toggleButton.setChecked(model.isAlarmLight());

        // A helper is looked up for this device, and the icon resource comes from that helper.
        deviceHelper = DeviceHelpers.get(model);
        icon.setImageResource(deviceHelper.getDeviceIconResource(model));
        // GONE rather than INVISIBLE, so the last row reserves no space for a divider.
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
}
