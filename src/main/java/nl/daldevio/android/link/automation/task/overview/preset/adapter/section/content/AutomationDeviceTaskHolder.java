/*
 * Binds one device task row: device name and icon, a divider hidden on the last row, and either a
 * description of the task's action or a fixed preventive text. The device helper found for the
 * device supplies the icon and the action type that picks the action out of the task, and an
 * action helper for that action writes the description. The last bound device and task are cached,
 * so a recycled holder redraws only when the row differs. Tapping a row sends a local broadcast
 * carrying the row.
 */
package nl.daldevio.android.link.automation.task.overview.preset.adapter.section.content;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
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
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

/**
 * List item holder for a device task in the device task list.
 *
 */
public class AutomationDeviceTaskHolder extends RecyclerView.ViewHolder {

    private String TAG = AutomationDeviceTaskHolder.class.getSimpleName();

    /**
     * Last bound device and task, compared with equals on each update to skip redundant rebinds.
     */
    private DeviceModel device;
    private TaskModel task;

    private View item;
    private TextView title;
    private TextView actionDescription;
    private ImageView icon;
    private View divider;
    private View nextArrow;
    private Intent appWideIntent;

    public AutomationDeviceTaskHolder(View linearLayout) {
        super(linearLayout);
        this.item = linearLayout;
        this.title = (TextView) linearLayout.findViewById(R.id.presetDescriptionLabel);
        this.actionDescription = (TextView) linearLayout.findViewById(R.id.automationEnabledCount);
        this.icon = (ImageView) linearLayout.findViewById(R.id.presetIcon);
        this.divider = linearLayout.findViewById(R.id.divider);
        this.nextArrow = linearLayout.findViewById(R.id.nextArrow);
        // One intent per holder, reused on every click; each click overwrites its row extra before
        // sending.
        appWideIntent = new Intent();
        appWideIntent.setAction("task_is_edited");
    }


    public void update(final DeviceTaskRowModel row, boolean lastItem, boolean shouldCheckForPreventionAction) {
        Log.d(TAG, "row = " + row);
        // Only refresh the row when the device or its task changed
        if(row != null && row.getDeviceModel() != null && (!row.getDeviceModel().equals(device) || row.getTaskModel() == null || !row.getTaskModel().equals(task))) {
            boolean showPreventiveDescription = shouldShowAsPreventive(row.getDeviceModel(), shouldCheckForPreventionAction);

            DeviceHelper deviceHelper = DeviceHelpers.get(row.getDeviceModel());

            this.title.setText(row.getDeviceModel().getName());
            this.icon.setImageResource(deviceHelper.getDeviceIconResource(row.getDeviceModel()));

            // INVISIBLE rather than GONE keeps the divider's space, so the last row stays the same
            // height as the others.
            this.divider.setVisibility(lastItem ? View.INVISIBLE : View.VISIBLE);

            ActionModel actionModel = this.getActionForTask(deviceHelper, row.getTaskModel());
            ActionHelper helper = ActionHelpers.get(actionModel);

            // The preventive text replaces the action description only when the device is
            // preventive and the caller asked for the preventive check.
            if(showPreventiveDescription) {
                this.actionDescription.setText(R.string.home_settings_preventive_lighting);
            } else {
                this.actionDescription.setText(helper.describeAction(item.getContext(), actionModel));
            }

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the tapped view activated, then sends through LocalBroadcastManager so
                    // only receivers registered in this app see it; setPackage also limits the
                    // intent to the app's own package.
                    v.setActivated(true);
                    appWideIntent.putExtra("task_is_edited", row);
                    appWideIntent.setPackage(v.getContext().getPackageName());
                    LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(appWideIntent);
                }
            });

            // Stored last, after every view is updated, so the next equal row is recognised as
            // already shown.
            device = row.getDeviceModel();
            task = row.getTaskModel();
        }
    }

    /**
     * Resolves the correct action model for this task to describe the device action.
     *
     * @param deviceHelper Helper to use to resolve the action model.
     * @param taskModel Task to get the action from.
     * @return Resolved action.
     */
    @Nullable
    private ActionModel getActionForTask(DeviceHelper deviceHelper, TaskModel taskModel) {
        if (taskModel == null) {
            return null;
        }
        return taskModel.getActionOfType(deviceHelper.getActionType());
    }


    private boolean shouldShowAsPreventive(DeviceModel deviceModel, boolean isPreventionAction) {
        return deviceModel != null && deviceModel.isPreventive() && isPreventionAction;
    }
}
