/*
 * Binds one device row, showing its name, icon and divider, with a switch that writes the device's
 * preventive flag back into the model.
 */
package nl.daldevio.android.link.home.settings.preventive.adapter;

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

public class HomePreventiveDeviceViewHolder extends RecyclerView.ViewHolder {

    private TextView toggleLabel;
    private SwitchCompat toggler;
    private ImageView icon;
    private View divider;
    private DeviceHelper helper;
    private static final String TAG = "HomePreventiveDeviceViewHolder";


    public HomePreventiveDeviceViewHolder(View itemView) {
        super(itemView);
        // A tap anywhere on the row flips the switch, which then runs the listener set in update.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggler.toggle();
            }
        });

        toggleLabel = (TextView) itemView.findViewById(R.id.toggleLabel);
        toggler = (SwitchCompat) itemView.findViewById(R.id.toggleSwitch);
        icon = (ImageView) itemView.findViewById(R.id.toggleIcon);
        divider = itemView.findViewById(R.id.divider);
    }

    public void update(final DeviceModel model, boolean showDivider) {
        toggleLabel.setText(model == null ? itemView.getContext().getString(R.string.unknown) : model.getName());
        // The listener is replaced before setChecked so that, when a recycled row is rebound, a
        // check change updates this model and not the one bound before. setChecked fires it only
        // on a state change, and then with the model's own value.
        toggler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                model.setPreventive(isChecked);
                Log.d(TAG, model.getName() + " " + model.isPreventive());
            }
        });
        toggler.setChecked(model.isPreventive());

        // The icon comes from the helper DeviceHelpers picks for this model; the helper is kept in
        // a field until the next bind.
        helper = DeviceHelpers.get(model);
        icon.setImageResource(helper.getDeviceIconResource(model));
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
}
