/*
 * Edits one automation task's energy-switch action inside a preset. The screen has an on/off list,
 * an optional preventive-lighting row, an "only when dark" toggle and an automatic-off row. The
 * task being edited is held as the screen's current value, and the device is held alongside it.
 * Every edit deep-clones the task or device, changes the clone, and passes it to updateView.
 * updateView syncs all widgets and then stores the task with setCurrentValue, so the next edit
 * starts from it. On/off choices arrive as "on_off_input_broadcast" broadcasts, which are handled
 * only between onResume and onPause. The preset must be set in getInitialValueFromActivity before
 * onCreateView, because the view setup reads it through PresetHelpers.
 */
package nl.daldevio.android.link.automation.task.edit.input.energy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpDataFragmentActivity;
import nl.daldevio.android.link.automation.AutomationActivity;
import nl.daldevio.android.link.automation.task.edit.AutomationPresetInterface;
import nl.daldevio.android.link.automation.task.edit.TaskEditInterface;
import nl.daldevio.android.link.automation.task.edit.input.automaticoff.AutomaticOffInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.automaticoff.AutomaticOffUtill;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.base.DeviceInputScreen;
import nl.daldevio.android.link.automation.task.edit.input.onoff.adapter.SwitchStateAdapter;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.AutoDeviceOff;
import nl.daldevio.android.link.library.link.automation.model.action.device.energy.EnergySwitchDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.automation.model.condition.time.OnlyWhenDarkCondition;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchStateModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.base.PresetHelpers;

public class EnergyPresetInputFragment extends DeviceInputScreen
{
    private static final String TAG = "EnergyPresetInputFragment";
    /**
     * Read from the hosting activity. It decides whether the preventive row exists and whether the
     * device's preventive flag counts in updateView.
     */
    private LinkPresetEnum preset;
    private RecyclerView onOffList;
    private SwitchStateAdapter onOffAdapter;
    private RadioButton preventiveButton;
    private View settingsView;
    private SwitchCompat onlyDarkToggle;
    private View onlyDarkRow;
    private View preventiveRow;
    private View automaticOffRow;
    private TextView preventiveLabel;
    private TextView automaticOffValue;

    private View preventiveDesc;

    /**
     * Copy of the last non-null state shown by updateView. getCurrentStateToUse falls back to it
     * when the task has no device action.
     */
    protected EnergySwitchStateModel lastAnimatedState;


    @Override
    public void getInitialValueFromActivity()
    {
        // The base initialisation runs both before and after the preset is read.
        super.getInitialValueFromActivity();
        // The preset is only read when the activity implements AutomationPresetInterface;
        // otherwise it stays as it was, possibly null.
        if (getActivity() instanceof AutomationPresetInterface)
        {
            try
            {
                setPreset(((AutomationPresetInterface) getActivity()).getPreset());
            }
            catch (ClassCastException e)
            {
                Log.e(TAG, e.getMessage());
            }
        }
        super.getInitialValueFromActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(getLayoutResource(), null);

        view.findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE);

        onOffList = (RecyclerView) view.findViewById(R.id.onOffList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        onOffList.setLayoutManager(layoutManager);

        // Starts with Unknown selected; updateView sets the real selection once a task is shown.
        onOffAdapter = new SwitchStateAdapter(SwitchStateStatus.Unknown);

        onOffList.setAdapter(onOffAdapter);

        // A last divider is drawn only when the preventive row follows the list, which matches
        // that row's visibility set below.
        onOffAdapter.setShowShowLastDivider(PresetHelpers.get(getPreset()).enablesPreventiveInAutomation());

        preventiveRow = view.findViewById(R.id.preventiveRow);
        preventiveRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The device is cloned so the previously held object is not changed. Selecting
                // preventive makes updateView clear the on/off selection and check the radio
                // button.
                final DeviceModel deviceClone = DeviceModel.deepClone(getDevice());

                deviceClone.setPreventive(true);
                setDevice(deviceClone);

                updateView(getCurrentValue());
            }
        });

        preventiveLabel = (TextView) view.findViewById(R.id.title);
        preventiveLabel.setText(R.string.home_settings_preventive_lighting);

        preventiveRow.findViewById(R.id.divider).setVisibility(View.INVISIBLE);

        preventiveButton = (RadioButton) preventiveRow.findViewById(R.id.selected_indicator);

        preventiveRow.setVisibility(PresetHelpers.get(getPreset()).enablesPreventiveInAutomation() ? View.VISIBLE : View.GONE);

        TextView title = (TextView) view.findViewById(R.id.lampActionHeader);
        // The header names the device type, looked up through the base class's device field.
        title.setText(getString(R.string.automation_device_input_main_status_section_title, getString(DeviceHelpers.get(device).getTypeNameResource())));

        settingsView = view.findViewById(R.id.settingsView);

        onlyDarkRow = view.findViewById(R.id.onlyWhenDarkRow);
        TextView onlyDarkLabel = (TextView) onlyDarkRow.findViewById(R.id.toggleLabel);
        onlyDarkLabel.setText(R.string.automation_only_when_dark);
        onlyDarkToggle = (SwitchCompat) onlyDarkRow.findViewById(R.id.toggleSwitch);
        // updateView detaches and reattaches this same listener while it syncs the switch.
        onlyDarkToggle.setOnCheckedChangeListener(onlyDarkListener);

        automaticOffRow = view.findViewById(R.id.automaticOffRow);
        TextView automaticOffLabel = (TextView) automaticOffRow.findViewById(R.id.valueLabel);
        automaticOffLabel.setText(R.string.automation_automatic_off);
        automaticOffValue = (TextView) automaticOffRow.findViewById(R.id.valueText);
        automaticOffRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openAutomaticOffInput();
            }
        });

        preventiveDesc = view.findViewById(R.id.preventiveLightingDesc);

        return view;
    }

    /**
     * Builds a new state from the broadcast status, copying the current state when there is one
     * and otherwise using an empty Unknown state. It applies that state to a deep clone of the
     * task's EnergySwitchDeviceAction, clears the preventive flag, and redraws.
     */
    private BroadcastReceiver onOffReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            SwitchStateStatus status = (SwitchStateStatus) intent.getSerializableExtra("on_off_input_broadcast");

            EnergySwitchStateModel currentState = getEnergyState(getCurrentValue());

            EnergySwitchStateModel newState = getEmptyState();

            if (currentState != null)
            {
                newState = new EnergySwitchStateModel(currentState);
            }

            newState.setStatus(status);

            TaskModel task = TaskModel.deepClone(getCurrentValue());


            if (task != null && task.getActionOfType(EnergySwitchDeviceAction.class) != null)
            {
                EnergySwitchDeviceAction action = (EnergySwitchDeviceAction) task.getActionOfType(EnergySwitchDeviceAction.class);

                if (action == null)
                {
                    Log.e(TAG, "Could not set status, action not found");
                }
                else
                {
                    action.setState(newState);

                    // Choosing Unknown, or receiving no status, strips the task back to its device
                    // action and SpecificPreset condition and resets the state. For example, a
                    // task with OnlyWhenDark and AutoDeviceOff loses both of them.
                    if (status == SwitchStateStatus.Unknown || status == null)
                    {
                        task.removeAllActionsExceptType(getDeviceActionType());
                        task.removeAllConditionsExceptType(ConditionType.SpecificPreset);

                        action.setState(new EnergySwitchStateModel());
                    }
                }
            }
            else
            {
                Log.e(TAG, "Could not set status, no task provided, action not found");
            }

            // Any on/off choice turns preventive off, the reverse of a click on the preventive
            // row.
            DeviceModel deviceClone = DeviceModel.deepClone(getDevice());

            deviceClone.setPreventive(false);

            setDevice(deviceClone);

            // The activity gets the updated device, so its copy matches what this screen shows.
            if (getActivity() instanceof TaskEditInterface)
            {
               try
               {
                   ((TaskEditInterface) getActivity()).setCurrentDevice(deviceClone, false);
               }
               catch (ClassCastException e)
               {
                   Log.e(TAG, e.getMessage());
               }
            }

            Log.d(TAG, "updating screen on off" + task);
            // When the task is null, updateView does nothing, so the screen keeps its previous
            // state.
            updateView(task);
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();

        // Registered here and unregistered in onPause, so broadcasts are only handled while the
        // fragment is resumed.
        getActivity().registerReceiver(onOffReceiver, new IntentFilter("on_off_input_broadcast"));

        // With no task to edit, the screen leaves. Inside AutomationActivity it goes back; any
        // other host is finished.
        if (getInitialValue() == null)
        {
            Toast.makeText(getActivity(), "No task to edit provided, going back", Toast.LENGTH_SHORT).show();

            if (getActivity() instanceof AutomationActivity)
            {
                getActivity().onBackPressed();
            }
            else
            {
                getActivity().finish();
            }
        }

        Log.d(TAG, "updating screen onresume" + getValueToUse());

        updateView(getValueToUse());
    }

    @Override
    public void onPause()
    {
        super.onPause();

        getActivity().unregisterReceiver(onOffReceiver);
    }

    @Override
    protected AutomationInputScreenType getInputScreenType()
    {
        return AutomationInputScreenType.Unknown;
    }

    @Override
    protected int getIconResource()
    {
        return R.drawable.ic_history_small;
    }

    @Override
    protected String getTitle()
    {
        DeviceHelper deviceHelper = DeviceHelpers.get(device);

        // The device name is preferred; the type name from the helper is used only when no device
        // is set.
        if (device != null)
        {
            return device.getName();
        }
        else
        {
            return getString(deviceHelper.getTypeNameResource());
        }
    }

    @Override
    protected void updateView(TaskModel task)
    {
        if (task != null)
        {
            EnergySwitchStateModel state = getEnergyState(task);

            getCurrentStateToUse();

            SwitchStateStatus status = SwitchStateStatus.Unknown;
            if (state != null)
                status = state.getStatus();

            // Preventive mode applies only when the device is preventive and the preset enables
            // preventive. In that mode no on/off entry is selected and the preventive description
            // is shown.
            if (getDevice() != null && getDevice().isPreventive() && PresetHelpers.get(getPreset()).enablesPreventiveInAutomation())
            {
                onOffAdapter.setSelected(null);
                preventiveButton.setChecked(true);
                preventiveDesc.setVisibility(View.VISIBLE);
            }
            else
            {
                onOffAdapter.setSelected(status != null ? status : SwitchStateStatus.Unknown);
                preventiveButton.setChecked(false);
                preventiveDesc.setVisibility(View.GONE);
            }

            onOffAdapter.notifyDataSetChanged();

            // Settings show only for status On outside preventive mode. For example, On with a
            // preventive device and a preset that enables preventive gives GONE. On with a preset
            // that does not enable preventive gives VISIBLE, even if the device is preventive.
            int settingsVisibility = status == SwitchStateStatus.On && (getDevice() == null || !getDevice().isPreventive() || !PresetHelpers.get(getPreset()).enablesPreventiveInAutomation()) ? View.VISIBLE : View.GONE;
            settingsView.setVisibility(settingsVisibility);

            Log.d(TAG, "settingsView" + (settingsVisibility == View.VISIBLE ? "Visible" : "gone"));

            // The toggle reflects whether the task has an OnlyWhenDark condition at all.
            boolean onlyWhenDarkEnabled = task.getConditionOfType(ConditionType.OnlyWhenDark) != null;

            // The listener is detached so setting the checked state from the task does not run
            // back as a user edit.
            onlyDarkToggle.setOnCheckedChangeListener(null);
            onlyDarkToggle.setChecked(onlyWhenDarkEnabled);
            onlyDarkToggle.setOnCheckedChangeListener(onlyDarkListener);

            // The delay text is built from the AutoDeviceOff action's delay in seconds, when that
            // action exists.
            boolean automaticOffEnabled = task.getActionOfType(AutoDeviceOff.class) != null;

            if(automaticOffEnabled)
            {
                AutoDeviceOff action = (AutoDeviceOff) task.getActionOfType(AutoDeviceOff.class);
                int delay = action.getDelayInSeconds();
                automaticOffValue.setText(AutomaticOffUtill.secondsToMinutes(automaticOffValue.getContext(), delay));
            }
            else
            {
                // -1 marks automatic off as disabled
                automaticOffValue.setText(AutomaticOffUtill.secondsToMinutes(automaticOffValue.getContext(), -1));
            }

            if (state != null)
            {
                // A copy is stored, so later changes to the task's state object do not change this
                // fallback.
                lastAnimatedState = new EnergySwitchStateModel(state);
            }

            if (getActivity() instanceof TaskEditInterface)
            {
                ((TaskEditInterface) getActivity()).setCurrentDevice(getDevice(), false);
                Log.d(TAG, "updating task activity" + task);
            }

            // The displayed task becomes the current value that the receiver, the toggle and the
            // preventive row clone on the next edit.
            setCurrentValue(task);
            super.updateView(task);
        }
    }

    private CompoundButton.OnCheckedChangeListener onlyDarkListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // isPressed limits the handling to changes the user makes by hand.
            if (buttonView.isPressed())
            {
                // The change is made on a clone, and updateView then stores the clone as the
                // current value.
                final TaskModel updatedTask = TaskModel.deepClone(getCurrentValue());
                enableOnlyWhenDark(updatedTask, isChecked);
                updateView(updatedTask);
            }
        }
    };

    /**
     * Opens the automatic-off editor as a popup. The cast assumes the host is an
     * AppWidePopUpDataFragmentActivity and throws ClassCastException otherwise.
     */
    protected void openAutomaticOffInput()
    {
        AutomaticOffInputFragment fragment = new AutomaticOffInputFragment();

        ((AppWidePopUpDataFragmentActivity) getActivity()).loadContent(fragment, false, false);
    }

    /**
     * Finds the device action by getDeviceActionType, so subclasses can change which action is
     * read. Returns null for a null task or a task without that action.
     */
    protected EnergySwitchStateModel getEnergyState(TaskModel task)
    {
        if (task != null)
        {
            EnergySwitchDeviceAction action = (EnergySwitchDeviceAction) task.getActionOfType(getDeviceActionType());

            if (action != null)
                return action.getState();
        }
        Log.d(TAG, "Did not find device action in task");
        return null;
    }

    /**
     * Fallback order: the state in getValueToUse, then lastAnimatedState, then a new Unknown
     * state, so the result is never null.
     */
    protected EnergySwitchStateModel getCurrentStateToUse()
    {
        EnergySwitchStateModel state = getEnergyState(getValueToUse());

        if (state != null)
        {
            return state;
        }

        if (lastAnimatedState != null)
        {
            return lastAnimatedState;
        }

        return getEmptyState();
    }

    /**
     * A fresh model whose status is explicitly Unknown; used when no state exists to copy.
     */
    private EnergySwitchStateModel getEmptyState()
    {
        SwitchStateStatus status = SwitchStateStatus.Unknown;
        EnergySwitchStateModel emptyState = new EnergySwitchStateModel();
        emptyState.setStatus(status);
        return emptyState;
    }

    private void enableOnlyWhenDark(TaskModel task, boolean enable)
    {
        if(task != null)
        {
            // Existing OnlyWhenDark conditions are removed before the optional add, so turning it
            // on twice still leaves one condition.
            task.removeConditionsOfType(ConditionType.OnlyWhenDark);
            if(enable)
            {
                task.addCondition(new OnlyWhenDarkCondition());
            }
        }
    }

    /**
     * Overridable layout; it must contain every view ID looked up in onCreateView.
     */
    protected int getLayoutResource()
    {
        return R.layout.fragment_automation_energy_input;
    }

    protected ActionType getDeviceActionType()
    {
        // The action type that getEnergyState and the Unknown reset keep in the task.
        return ActionType.EnergySocketDeviceAction;
    }

    public LinkPresetEnum getPreset()
    {
        return preset;
    }

    public void setPreset(final LinkPresetEnum preset)
    {
        this.preset = preset;
    }
}
