/*
 * Binds one device-action row: the device name and an icon from the device's helper, the action
 * description from the action's helper, and a divider that is hidden on the last row. Clicking the
 * row marks it activated and broadcasts the device and action to receivers inside the app's own
 * package.
 */
package nl.daldevio.android.link.automation.action.base.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.action.base.ActionHelper;
import nl.daldevio.android.link.automation.action.base.ActionHelpers;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public class DeviceActionTaskHolder extends RecyclerView.ViewHolder {
	private String TAG = DeviceActionTaskHolder.class.getSimpleName();
	private View item;
	private TextView title;
	private TextView actionDescription;
	private ImageView icon;
	private View divider;
	private View nextArrow;

	/**
	 * Created once per holder and reused for every click, so each click overwrites the extras set
	 * by the previous one.
	 */
	private Intent appWideIntent;

	public DeviceActionTaskHolder(View view ) {
		
		super( view );
		this.item = view;
		title = (TextView)view.findViewById( R.id.presetDescriptionLabel );
		actionDescription = (TextView) view.findViewById( R.id.automationEnabledCount );
		icon = (ImageView)view.findViewById( R.id.presetIcon );
		divider = view.findViewById( R.id.divider );

		nextArrow = view.findViewById( R.id.nextArrow );

		appWideIntent = new Intent();
		// The same string serves as the intent action and, in onClick, as the extra key for the
		// action model.
		appWideIntent.setAction("SCENE_ACTION_BROADCAST");


	}

	public void update( final DeviceActionRowModel model, boolean isLast ) {
        Log.d(TAG, "row = " + model);
        // Rows without a device are left as they were, so a recycled view keeps the text, icon and
        // click listener from its previous row.
        if(model != null && model.getDeviceModel() != null) {
            DeviceModel deviceModel = model.getDeviceModel();
            DeviceHelper deviceHelper = DeviceHelpers.get(deviceModel);

            title.setText(model.getDeviceModel().getName());
            icon.setImageResource(deviceHelper.getDeviceIconResource(deviceModel));

            divider.setVisibility( (isLast)? View.INVISIBLE : View.VISIBLE );

            ActionModel actionModel = model.getActionModel();
            // A null action model still works here because the registry returns its default
            // helper, which describes it as unknown.
            ActionHelper actionHelper = ActionHelpers.get(actionModel);
            actionDescription.setText(actionHelper.describeAction(item.getContext(), actionModel));

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setActivated(true);
                    appWideIntent.putExtra("SCENE_DEVICE_ACTION_BROADCAST", model.getDeviceModel());
                    appWideIntent.putExtra("SCENE_ACTION_BROADCAST", model.getActionModel());
                    // Limits delivery to receivers in this app's package.
                    appWideIntent.setPackage(v.getContext().getPackageName());
                    v.getContext().sendBroadcast(appWideIntent);
                }
            });

            device = deviceModel;
            task = actionModel;
        }
	}

	private DeviceModel device;
	private ActionModel task;
}
