/*
 * Lets the user pick a switch status for a cleaner device while editing an automation task, within
 * a preset flow. onCreateView builds a list backed by a status-select adapter. Picks arrive as a
 * broadcast on "on_off_input_broadcast", which is received only between onResume and onPause. The
 * receiver deep-clones the current task, writes the chosen status into its cleaner action and
 * hands the clone to updateView. updateView syncs the adapter's selection, keeps a copy of the
 * state, tells the hosting activity about the device and stores the task as the current value.
 */
package nl.daldevio.android.link.automation.task.edit.input.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.AutomationActivity;
import nl.daldevio.android.link.automation.action.cleaner.edit.CleanerSwitchStateSelectAdapter;
import nl.daldevio.android.link.automation.task.edit.AutomationPresetInterface;
import nl.daldevio.android.link.automation.task.edit.TaskEditInterface;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.base.DeviceInputScreen;
import nl.daldevio.android.link.automation.task.edit.input.onoff.adapter.SwitchStateAdapter;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.cleaner.CleanerDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerStateModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.base.PresetHelpers;

public class CleanerPresetInputFragment extends DeviceInputScreen {

    public static final String CLEANER_INPUT_SCREEN_KEY = "cleaner_input";
    private static final String TAG = "CleanerPresetInputFragment";

    private RecyclerView onOffList;
    private SwitchStateAdapter onOffAdapter;
    /**
     * Copy of the last state shown by updateView; getCurrentStateToUse falls back to it when the
     * task to use has no cleaner action.
     */
    protected CleanerStateModel lastAnimatedState;
    /**
     * Taken from the hosting activity; updateView uses it to decide whether a preventive device
     * shows no selection.
     */
    private LinkPresetEnum preset;

    @Override
    public void getInitialValueFromActivity() {
        super.getInitialValueFromActivity();
        // The preset is only read when the activity implements AutomationPresetInterface;
        // otherwise it stays null.
        if (getActivity() instanceof AutomationPresetInterface) {
            try {
                setPreset(((AutomationPresetInterface) getActivity()).getPreset());
            } catch (ClassCastException ce) {
                Log.e(TAG, ce.getMessage());
            }
        }
        super.getInitialValueFromActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutResource(), null);

        View loadingLayout = view.findViewById(R.id.loadingLayout);
        // Nothing loads on this screen, so the loading overlay is hidden straight away.
        loadingLayout.setVisibility(View.INVISIBLE);

        final DeviceHelper helper = DeviceHelpers.get(device);

        final TextView infoTitle = (TextView) view.findViewById(R.id.thisDeviceHeader);
        infoTitle.setText(getString(R.string.automation_device_input_main_status_section_title, getString(helper.getTypeNameResource())));

        onOffList = (RecyclerView) view.findViewById(R.id.onOffList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(view.getContext());
        onOffList.setLayoutManager(mLayoutManager);

        // Starts on Unknown; updateView later selects the status that matches the task.
        onOffAdapter = new CleanerSwitchStateSelectAdapter(SwitchStateStatus.Unknown);
        onOffList.setAdapter(onOffAdapter);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the receiver active only while the
        // fragment is in front.
        getActivity().registerReceiver(onOffReceiver, new IntentFilter("on_off_input_broadcast"));

        // Without an initial task the screen exits, via back navigation inside AutomationActivity
        // or by finishing any other host activity.
        if (getInitialValue() == null) {
            Toast.makeText(getActivity(), "No task to edit provided, going back", Toast.LENGTH_SHORT).show();

            if (getActivity() instanceof AutomationActivity) {
                getActivity().onBackPressed();
            } else {
                getActivity().finish();
            }
        }

        Log.d(TAG, "updating screen onresume" + getValueToUse());

        updateView(getValueToUse());
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(onOffReceiver);
    }

    private BroadcastReceiver onOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The status uses the same key as the broadcast action and may be null, which the
            // reset below treats like Unknown.
            SwitchStateStatus status = (SwitchStateStatus) intent.getSerializableExtra("on_off_input_broadcast");
            CleanerStateModel switchState = getSwitchState(getCurrentValue());
            CleanerStateModel newState = getEmptyState();

            // Copying the existing state keeps its other fields, so only the status changes; with
            // no cleaner action, an empty Unknown state is used instead.
            if (switchState != null) {
                newState = new CleanerStateModel(switchState);
            }
            newState.setStatus(status);

            // Edits go to a deep clone, so the current value only changes when updateView stores
            // the result.
            TaskModel task = TaskModel.deepClone(getCurrentValue());
            if (task == null || task.getActionOfType(CleanerDeviceAction.class) == null) {
                Log.e(TAG, "Could not set status, no task provided, action not found");
            } else {
                CleanerDeviceAction deviceAction = (CleanerDeviceAction) task.getActionOfType(CleanerDeviceAction.class);
                if (deviceAction == null) {
                    Log.e(TAG, "Could not set status, action not found");
                } else {
                    deviceAction.setState(newState);
                    // An unknown status resets the task to just this device action and preset condition
                    if (status == SwitchStateStatus.Unknown || status == null) {
                        task.removeAllActionsExceptType(getDeviceActionType());
                        task.removeAllConditionsExceptType(ConditionType.SpecificPreset);
                        // After the reset the action gets a fresh state, which discards the status
                        // just set on newState.
                        deviceAction.setState(new CleanerStateModel());
                    }
                }
            }

            // The device is replaced by a deep clone and passed to the activity.
            DeviceModel deviceClone = DeviceModel.deepClone(getDevice());
            setDevice(deviceClone);
            if (getActivity() instanceof TaskEditInterface) {
                try {
                    ((TaskEditInterface)getActivity()).setCurrentDevice(deviceClone, false);
                } catch (ClassCastException ce) {
                    Log.e(TAG, ce.getMessage());
                }
            }

            Log.d(TAG, "updating screen on off" +  task);

            // A null task reaches updateView here, and updateView ignores it, so the screen stays
            // as it was.
            updateView(task);

        }
    };

    @Override
    protected AutomationInputScreenType getInputScreenType() {
        // This screen reports the Unknown screen type.
        return AutomationInputScreenType.Unknown;
    }

    @Override
    protected String getTitle() {
        // The device name is preferred as the title; only without a device is the helper's generic
        // type name used.
        DeviceHelper helper = DeviceHelpers.get(device);
        if (device != null) {
            return device.getName();
        } else {
            return getString(helper.getTypeNameResource());
        }
    }

    @Override
    protected int getIconResource() {
        // The icon always comes from the Cleaner type helper, with the current device passed in.
        return DeviceHelpers.get(DeviceTypeEnum.Cleaner).getDeviceIconResource(device);
    }

    @Override
    protected void updateView(TaskModel task) {

        if (task != null) {

            CleanerStateModel stateModel = getSwitchState(task);

            SwitchStateStatus currentStatus = SwitchStateStatus.Unknown;
            if (stateModel != null) currentStatus = stateModel.getStatus();

            // For a preventive device whose preset enables preventive mode, no row is selected;
            // otherwise a null status is shown as Unknown. Example: a non-preventive device whose
            // action has no status selects Unknown.
            if (getDevice() != null && getDevice().isPreventive() && PresetHelpers.get(getPreset()).enablesPreventiveInAutomation()) {
                onOffAdapter.setSelected(null);
            } else {
                currentStatus = currentStatus != null ? currentStatus : SwitchStateStatus.Unknown;
                onOffAdapter.setSelected(currentStatus);
            }

            onOffAdapter.notifyDataSetChanged();

            if (stateModel != null) {
                // A copy is stored so later edits to the task's state do not change this fallback.
                lastAnimatedState = new CleanerStateModel(stateModel);
            }

            // The activity gets the current device on every view update, not just when a broadcast
            // arrives.
            if (getActivity() instanceof TaskEditInterface) {
                ((TaskEditInterface) getActivity()).setCurrentDevice(getDevice(), false);
                Log.d(TAG, "updating task activity" + task);
            }

            // The task is stored as the current value before super.updateView runs, so the
            // receiver reads it on the next pick.
            setCurrentValue(task);

            super.updateView(task);
        }
    }

    protected int getLayoutResource() {
        return R.layout.fragment_automation_edit_task_on_off;
    }


    /**
     * Returns null when the task is null or has no action of the type from getDeviceActionType;
     * the cast assumes that action is a CleanerDeviceAction.
     */
    protected CleanerStateModel getSwitchState(TaskModel task) {
        if (task != null) {
            CleanerDeviceAction action = (CleanerDeviceAction) task.getActionOfType(getDeviceActionType());
            if (action != null) {
                return action.getState();
            }
        }
        Log.d(TAG, "Did not find device action in task");
        return null;
    }

    /**
     * Fallback order: the state in the task to use, then the last state shown, then a new Unknown
     * state.
     */
    protected CleanerStateModel getCurrentStateToUse() {
        CleanerStateModel result = getSwitchState(getValueToUse());
        if (result != null) {
            return result;
        }
        if (lastAnimatedState != null) {
            return lastAnimatedState;
        }
        return getEmptyState();
    }

    /**
     * A new object is built on each call, so callers can change it without affecting other states.
     */
    private CleanerStateModel getEmptyState() {
        SwitchStateStatus currentStatus = SwitchStateStatus.Unknown;
        CleanerStateModel newState = new CleanerStateModel();
        newState.setStatus(currentStatus);
        return newState;
    }

    /**
     * getSwitchState uses this to find the action, and the receiver's reset uses it to choose
     * which actions to keep.
     */
    protected ActionType getDeviceActionType() {
        return ActionType.CleanerHWDeviceAction;
    }

    /**
     * May be null if the activity supplied none; updateView passes it to PresetHelpers only for
     * preventive devices.
     */
    public LinkPresetEnum getPreset() {
        return preset;
    }

    public void setPreset(LinkPresetEnum preset) {
        this.preset = preset;
    }
}
