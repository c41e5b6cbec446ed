package nl.daldevio.android.link.home.settings.safetysecurity.securitysensors.adapter;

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

/**
 * The viewholder for devices in the security sensors screen
 */
public class HomeSecuritySensorsDeviceViewHolder extends RecyclerView.ViewHolder{
    /** Logger tag */
    private static final String TAG = HomeSecuritySensorsDeviceViewHolder.class.getSimpleName();
    /** The device name label */
    private TextView toggleLabel;
    /** The device toggle button */
    private SwitchCompat toggleButton;
    /** The icon */
    private ImageView icon;
    /** The bottom divider */
    private View divider;
    /** The currently used deviceHelper */
    private DeviceHelper deviceHelper;

    /**
     * Instantiate the viewholder with a view
     * @param v View
     */
    public HomeSecuritySensorsDeviceViewHolder(View v) {
        super(v);

        // Make sure the listitem is clickable
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row flips the switch, which fires the checked-change
                // listener set in update.
                toggleButton.toggle();
            }
        });

        toggleLabel = (TextView) v.findViewById(R.id.toggleLabel);
        toggleButton = (SwitchCompat) v.findViewById(R.id.toggleSwitch);
        icon = (ImageView) v.findViewById(R.id.toggleIcon);
        divider = v.findViewById(R.id.divider);
    }

    /**
     * Update the viewholder with a new model
     * @param model DeviceModel
     * @param showDivider whether the bottom divider is shown
     */
    public void update(final DeviceModel model, boolean showDivider) {
        toggleLabel.setText(model == null ? itemView.getContext().getString(R.string.unknown) : model.getName());
        // The listener is replaced before setChecked so that, on a recycled holder, setting the
        // checked state writes to the newly bound model. Otherwise the old listener would copy
        // this value into the previously shown model.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                model.setSecurity(isChecked);
                Log.d(TAG, model.getName() + " " + model.isSecurity());
            }
        });
        toggleButton.setChecked(model.isSecurity());

        // The helper is looked up on every bind because a recycled holder may now show a different
        // kind of device.
        deviceHelper = DeviceHelpers.get(model);
        icon.setImageResource(deviceHelper.getDeviceIconResource(model));
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
}
