/*
 * Shows one preset row. The title and icon come from the preset's helper, and the value text is a
 * preventive-lighting label, the device action for that preset, or a no-action label. Clicking the
 * row sends a local broadcast with action "presetSelected" that carries the preset. update caches
 * its last inputs and returns early when they have not changed.
 */
package nl.daldevio.android.link.timer.overview.adapter.automation;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.action.base.ActionHelper;
import nl.daldevio.android.link.automation.action.base.ActionHelpers;
import nl.daldevio.android.link.automation.task.overview.preset.adapter.section.content.DeviceTaskRowModel;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.base.PresetHelper;
import nl.daldevio.android.link.preset.base.PresetHelpers;

public class AutomationOverviewPresetHolder<T extends DeviceTaskRowModel> extends RecyclerView.ViewHolder {

	private String TAG = AutomationOverviewPresetHolder.class.getSimpleName();

	private LinkPresetEnum preset = LinkPresetEnum.unknown;
	private T model;
	private TextView title;
	private TextView value;
	private ImageView icon;
	private View divider;
	private boolean last;
	/**
	 * One intent is reused for every click, and its extra is overwritten with the clicked preset
	 * each time.
	 */
	private Intent localIntent;
	private Intent appWideIntent;

	public AutomationOverviewPresetHolder(View itemView) {
		super(itemView);
		this.title = (TextView) itemView.findViewById(R.id.presetDescriptionLabel);
		this.value = (TextView) itemView.findViewById(R.id.automationEnabledCount);
		this.icon = (ImageView) itemView.findViewById(R.id.presetIcon);
		this.divider = itemView.findViewById(R.id.divider);

		// last is still false at this point, so the divider starts visible until update sets it
		// for the row's position.
		divider.setVisibility(last ? View.INVISIBLE : View.VISIBLE);

		localIntent = new Intent();
		localIntent.setAction("presetSelected");
	}

	public void update(final LinkPresetEnum preset, T model, boolean last)
	{
		Log.d(TAG, "current tag " + this.preset + " new tag = " + preset + " with value " + model);
		// A null preset or model leaves the row as it was. The same preset, the same model
		// instance (compared by reference) and the same last flag also skip the rebind.
		if(preset == null || model == null || (preset == this.preset && this.model == model && this.last == last)) {
			return;
		}

		// A new listener is set on each rebind so that a click reports the preset captured by this
		// call.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				localIntent.putExtra("presetSelected", preset);
				LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(localIntent);
				Log.d(TAG, "intent for preset " + preset);
			}
		});

		PresetHelper helper = PresetHelpers.get(preset);
		this.title.setText(helper.getPresetTitleResource());
		this.icon.setImageResource(helper.getPresetIconResource());
		DeviceHelper deviceHelper = DeviceHelpers.get(model.getDeviceModel());
		ActionModel actionModel = getActionForTask(deviceHelper, model.getTaskModel());
		ActionHelper actionHelper = ActionHelpers.get(actionModel);

		// The preventive label wins when the device is preventive and the preset enables
		// preventive in automation. Otherwise the action's description is shown, and with no
		// action the no-action label.
		if(shouldShowAsPreventive(model.getDeviceModel(), helper.enablesPreventiveInAutomation())) {
			this.value.setText(R.string.home_settings_preventive_lighting);
		} else if (actionModel != null) {
			this.value.setText(actionHelper.describeAction(itemView.getContext(), actionModel));
		} else {
			this.value.setText(R.string.device_switch_no_action);
		}

		itemView.invalidate();

		this.divider.setVisibility(last ? View.INVISIBLE : View.VISIBLE);

		// These are stored only after a full bind, so an early return leaves the cached values
		// unchanged.
		this.preset = preset;
		this.model = model;
		this.last = last;
	}

	/**
	 * Returns null when the row has no task, otherwise the task's action of the type named by the
	 * device helper.
	 */
	private ActionModel getActionForTask(DeviceHelper deviceHelper, TaskModel taskModel) {
		if(taskModel == null) {
			return null;
		}

		return taskModel.getActionOfType(deviceHelper.getActionType());
	}

	private boolean shouldShowAsPreventive(DeviceModel deviceModel, boolean presetEnabledPreventionInAutomation) {
		// A null device is never treated as preventive.
		return deviceModel != null && deviceModel.isPreventive() && presetEnabledPreventionInAutomation;
	}
}
