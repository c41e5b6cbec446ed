package nl.daldevio.android.link.automation.task.edit.input.led;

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
import android.widget.SeekBar;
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
import nl.daldevio.android.link.device.led.base.ui.BrightnessSlider;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.AutoDeviceOff;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.LightDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.automation.model.condition.time.OnlyWhenDarkCondition;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateColorModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.base.PresetHelpers;
import nl.daldevio.android.link.ui.pager.EnablingViewPager;

/**
 * Automation input for a lamp's on/off state, brightness, only-when-dark condition, automatic off
 * and, for some presets, preventive lighting. Every edit works on a deep clone of the current task
 * and is committed through updateView.
 */
public class LedPresetInputFragment extends DeviceInputScreen
{
    public static final String AUTOMATIC_OFF_INPUT_SCREEN_KEY = "automatic_off_input";

    private static final String TAG = "LedPresetInputFragment";
    protected boolean userIsInteracting = false;
    protected LedStateModel lastAnimatedState;
    protected LedStateModel userInteractState;
    private RecyclerView onOffList;
    private SwitchStateAdapter onOffAdapter;
    private EnablingViewPager modePager;
    private View preventiveRow;
    private TextView preventiveLabel;
    private RadioButton preventiveButton;
    private LinkPresetEnum preset;

    private View settingsView;
    protected BrightnessSlider brightnessSlider;

    private View onlyDarkRow;
    private SwitchCompat onlyDarkToggle;
    private View automaticOffRow;
    private TextView automaticOffValue;
    private View divider;
    private View preventiveDesc;

    /**
     * Receiver to get events from the on_off_input screen
     */
    private BroadcastReceiver onOffReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            //get on of switchstate from intent
            SwitchStateStatus newState = (SwitchStateStatus) intent.getSerializableExtra("on_off_input_broadcast");
            LedStateModel ledState = getLedStateFromTask(getCurrentValue());
            //if the current task does not conain a led state, create a new one
            LedStateModel newLedState = getEmptyState();
            //if the current task did contain a led state, create a deep cloned one
            if (ledState != null && ledState.hasColor()) {
                newLedState = new LedStateModel(ledState);
            }

            newLedState.setStatus(newState);

            // Work on a deep clone; the edit only becomes the current value when updateView calls
            // setCurrentValue.
            TaskModel task = TaskModel.deepClone(getCurrentValue());
            if (task != null && task.getActionOfType(LightDeviceAction.class) != null) {
                //task does contain an led state action, edit this one
                LightDeviceAction ledActionToEdit = (LightDeviceAction) task.getActionOfType(LightDeviceAction.class);
                if (ledActionToEdit == null) {
                    Log.e(TAG, "Could not set status, action not found");
                }
                else {
                    //set the new state
                    ledActionToEdit.setState(newLedState);

                    // Unknown or null clears the choice: the task keeps only the device action and
                    // the SpecificPreset condition, and the state is emptied, which also drops
                    // OnlyWhenDark and AutoDeviceOff.
                    if (newState == SwitchStateStatus.Unknown || newState == null) {
                        //reset task to default task
                        task.removeAllActionsExceptType(getDeviceActionType());
                        task.removeAllConditionsExceptType(ConditionType.SpecificPreset);
                        ledActionToEdit.setState(new LedStateModel());
                    }
                }
            }
            else {
                Log.e(TAG, "Could not set status, no task provided, action not found");
            }

            // Any on/off choice leaves preventive mode, so the device copy is set non-preventive
            // before it replaces the current device.
            DeviceModel dev = DeviceModel.deepClone(getDevice());
            dev.setPreventive(false);

            setDevice(dev);

            if (getActivity() instanceof TaskEditInterface) {
                try {
                    ((TaskEditInterface) getActivity()).setCurrentDevice(dev, false);
                } catch (ClassCastException c) {
                    Log.e(TAG, c.getMessage());
                }
            }

            Log.d(TAG, "updating screen on off" + task);
            //update the screen
            updateView(task);
        }
    };

    private CompoundButton.OnCheckedChangeListener onlyDarkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only presses by the user edit the task; state changes made from code pass through
            // without effect.
            if (buttonView.isPressed()) {
                TaskModel task = TaskModel.deepClone(getCurrentValue());
                enableOnlyWhenDark(task, isChecked);
                updateView(task);
            }
        }
    };

    /**
     * Holds the state built from the latest drag in newLedState until it is written to the task.
     */
    protected SeekBar.OnSeekBarChangeListener onBrightnessChangeListener = new SeekBar.OnSeekBarChangeListener()
    {
        /**
         * The time th user has to be changing the slider in order to adddress the change
         */
        final         int         sliderTimeThreshold = 250;
        LedStateModel newLedState;
        long startTracking = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            //check if the user has manually changed the slider
            if (fromUser) {
                LedStateModel ledState = getCurrentStateToUse();
                //create a color object to send to the lamp
                //use the normal color of the lamp, if not possible use default color and saturation
                int hue = (ledState != null) ? ledState.getHue() : 60;
                int sat = (ledState != null) ? ledState.getSat() : (modePager.getCurrentItem() == 0) ? 0 : 100;
                // Brightness is read back from the slider rather than from progress; both describe
                // the same position here.
                int brightness = BrightnessSlider.progressToBrightness(brightnessSlider.getProgress());

                LedStateColorModel color = new LedStateColorModel(hue, sat, brightness);

                LedStateModel newLedState = new LedStateModel();
                newLedState.setStatus(SwitchStateStatus.On);
                newLedState.setColor(color);

                //save the new state the user was interacting by
                userInteractState = newLedState;
                userIsInteracting = true;
                this.newLedState = newLedState;
                //check if tracking started more than the threshold ago
                if (System.currentTimeMillis() - startTracking > sliderTimeThreshold) {
                    //get a new color and refresh the color in input
                    getAndSetNewLampState();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            //register the moment the user starts interacting with the slider
            startTracking = System.currentTimeMillis();
            userIsInteracting = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            //get and set the new color
            getAndSetNewLampState();
            //no longer interacting with the slider
            userIsInteracting = false;
        }

        protected void getAndSetNewLampState()
        {
            if (newLedState != null) {
                TaskModel task = TaskModel.deepClone(getCurrentValue());

                // Requires an existing device action; with no task or no action the held state is
                // discarded after logging.
                if (task != null && task.getActionOfType(getDeviceActionType()) != null) {
                    LightDeviceAction ledActionToEdit = (LightDeviceAction) task.getActionOfType(getDeviceActionType());
                    if (ledActionToEdit == null) {
                        Log.e(TAG, "Could not set status, action not found");
                    }
                    else {
                        ledActionToEdit.setState(newLedState);
                        Log.d(TAG, "silder - new task = " + getValueToUse());
                        updateView(task);
                    }
                }
                else {
                    Log.e(TAG, "Could not set status, no task provided, action not found");
                }
            }
        }
    };

    @Override
    public void getInitialValueFromActivity()
    {
        super.getInitialValueFromActivity();

        if (getActivity() instanceof AutomationPresetInterface) {
            try {
                setPreset(((AutomationPresetInterface) getActivity()).getPreset());
            } catch (ClassCastException c) {
                Log.e(TAG, c.getMessage());
            }
        }

        // Called again once the preset is set.
        super.getInitialValueFromActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent; the fragment framework attaches the returned view.
        View view = inflater.inflate(getLayoutResource(), null);

        //make the loading view invisible
        view.findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE);

        onOffList = (RecyclerView) view.findViewById(R.id.onOffList);
        //define a layout for the recycler view
        RecyclerView.LayoutManager onOffManager = new LinearLayoutManager(view.getContext());
        //set the layout manager
        onOffList.setLayoutManager(onOffManager);
        //create a new adapter with the current status
        onOffAdapter = new SwitchStateAdapter(SwitchStateStatus.Unknown);
        //set the adapter
        onOffList.setAdapter(onOffAdapter);
        // The last on/off divider is shown only when the preventive row follows the list.
        onOffAdapter.setShowShowLastDivider(PresetHelpers.get(getPreset()).enablesPreventiveInAutomation());

        preventiveRow = view.findViewById(R.id.preventiveRow);
        // Choosing preventive changes only the device copy; the task is redrawn unchanged.
        preventiveRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceModel newDevice = DeviceModel.deepClone(getDevice());
                newDevice.setPreventive(true);
                setDevice(newDevice);

                updateView(getCurrentValue());
            }
        });
        preventiveLabel = (TextView) view.findViewById(R.id.title);
        preventiveLabel.setText(R.string.home_settings_preventive_lighting);
        preventiveRow.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        preventiveButton = (RadioButton) preventiveRow.findViewById(R.id.selected_indicator);
        //enable the preventive lighting option, only for presets
        preventiveRow.setVisibility(PresetHelpers.get(getPreset()).enablesPreventiveInAutomation() ? View.VISIBLE : View.GONE);

        //set the action header
        TextView headerText = (TextView) view.findViewById(R.id.lampActionHeader);
        //get the type of device
        DeviceHelper typeHelper = DeviceHelpers.get(device);
        //set the header text with the type name of the device
        String text = getString(R.string.automation_device_input_main_status_section_title, getString(typeHelper.getTypeNameResource()));
        headerText.setText(text);

        settingsView = view.findViewById(R.id.settingsView);

        brightnessSlider = (BrightnessSlider) view.findViewById(R.id.brightnessSlider);
        brightnessSlider.setOnSeekBarChangeListener(onBrightnessChangeListener);

        onlyDarkRow = view.findViewById(R.id.onlyWhenDarkRow);
        ((TextView) onlyDarkRow.findViewById(R.id.toggleLabel)).setText(R.string.automation_only_when_dark);
        onlyDarkToggle = ((SwitchCompat) onlyDarkRow.findViewById(R.id.toggleSwitch));
        onlyDarkToggle.setOnCheckedChangeListener(onlyDarkListener);

        automaticOffRow = view.findViewById(R.id.automaticOffRow);
        ((TextView) automaticOffRow.findViewById(R.id.valueLabel)).setText(R.string.automation_automatic_off);
        automaticOffValue = (TextView) automaticOffRow.findViewById(R.id.valueText);
        // Opens the automatic-off editor in the hosting activity, which must be an
        // AppWidePopUpDataFragmentActivity.
        automaticOffRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAutomaticOffInput();
            }
        });

        preventiveDesc = view.findViewById(R.id.preventiveLightingDesc);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Registered here and unregistered in onPause, so on/off events are received only while
        // the screen is resumed.
        getActivity().registerReceiver(onOffReceiver, new IntentFilter("on_off_input_broadcast"));

        // Without a task to edit the screen leaves: back navigation inside AutomationActivity,
        // otherwise the activity finishes.
        if (getInitialValue() == null) {
            Toast.makeText(getActivity(), "No task to edit provided, going back", Toast.LENGTH_SHORT).show();
            if (getActivity() instanceof AutomationActivity) {
                getActivity().onBackPressed();
            }
            else {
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
    protected String getTitle()
    {
        //get the type of device
        DeviceHelper typeHelper = DeviceHelpers.get(device);
        if (this.device != null) {
            return this.device.getName();
        }
        //return the type, for example bedroom
        return getString(typeHelper.getTypeNameResource());
    }

    @Override
    protected void updateView(TaskModel task)
    {
        // Null task is ignored, so callers such as onResume may pass a value that is not set.
        if (task == null) {
            return;
        }
        LedStateModel ledState = getLedStateFromTask(task);
        LedStateModel currentStateToUse = getCurrentStateToUse();

        SwitchStateStatus checkState = SwitchStateStatus.Unknown;

        Log.d(TAG, "new led state " + ledState);

        if (ledState != null) {
            //get the status
            checkState = ledState.getStatus();
        }

        //update the on off adapter and set the new selection
        if (getDevice() != null && getDevice().isPreventive() && PresetHelpers.get(getPreset()).enablesPreventiveInAutomation()) {
            onOffAdapter.setSelected(null);
            preventiveButton.setChecked(true);
            preventiveDesc.setVisibility(View.VISIBLE);
        }
        else {
            onOffAdapter.setSelected( (checkState != null) ? checkState : SwitchStateStatus.Unknown);
            preventiveButton.setChecked(false);
            preventiveDesc.setVisibility(View.GONE);
        }

        //rebind everything
        onOffAdapter.notifyDataSetChanged();

        //Show the settings view only if the lamp status is on
        int settingsVisibility = (checkState != SwitchStateStatus.On || (getDevice() != null && getDevice().isPreventive() && PresetHelpers.get(getPreset()).enablesPreventiveInAutomation()) ) ? View.GONE : View.VISIBLE;
        settingsView.setVisibility(settingsVisibility);

        Log.d(TAG, "settingsView" + (settingsVisibility == View.VISIBLE ? "Visible" : "gone"));

        //get the led state from the task

        if (getLedStateFromTask(task) != null) {
            //create a boolean to store the current state of the brightnessslider
            boolean safeToUpdate = false;
            //create a color from the sent value
            LedStateColorModel colorToAnimateTo = null;
            //check if the current state is filled with data, otherwise something went wrong or there was no ledstate defined
            if (ledState.getColor() != null) {
                //get the color from the ledstate
                colorToAnimateTo = ledState.getColor();
            }

            //check if the new led state is different then the latest led state
            boolean isDifferentLastState = (lastAnimatedState == null || !lastAnimatedState.equals(ledState));
            //check if the slider will be completely initialized from tracking
            safeToUpdate = (!userIsInteracting &&                               //user is not interacting
                    isDifferentLastState &&                                         //not the same as last time
                    !task.equals(currentStateToUse) &&                              //not equal to the current state from memory
                    colorToAnimateTo != null &&                                     //the ledcolormodel is completely filled
                            colorToAnimateTo.hasValidHue() &&                               //hue is set
                            colorToAnimateTo.hasValidBrightness() &&                        //brightness is set
                            colorToAnimateTo.hasValidSaturation()                           //saturation is set
            );

            //if every requirement is set, slide to this color
            if (safeToUpdate) {
                //get the brightness value
                Integer brightness = colorToAnimateTo.getBrightness();
                brightnessSlider.setBrightness(brightness);
            }
        }

        boolean currentlyOnlyWhenDark = task.getConditionOfType(ConditionType.OnlyWhenDark) != null;
        // Detach the listener while syncing the switch so the programmatic setChecked does not run
        // enableOnlyWhenDark again.
        onlyDarkToggle.setOnCheckedChangeListener(null);
        onlyDarkToggle.setChecked(currentlyOnlyWhenDark);
        onlyDarkToggle.setOnCheckedChangeListener(onlyDarkListener);

        boolean hasAutomaticOff = task.getActionOfType(AutoDeviceOff.class) != null;
        if (hasAutomaticOff) {
            int timeOfAutomaticOff = ((AutoDeviceOff) task.getActionOfType(AutoDeviceOff.class)).getDelayInSeconds();
            automaticOffValue.setText(AutomaticOffUtill.secondsToMinutes(automaticOffValue.getContext(), timeOfAutomaticOff));
        }
        else {
            // Without an AutoDeviceOff action, -1 is passed as the delay.
            automaticOffValue.setText(AutomaticOffUtill.secondsToMinutes(automaticOffValue.getContext(), -1));
        }

        // Kept as a copy so later edits to the task's state object do not change this reference.
        if (ledState != null) {
            lastAnimatedState = new LedStateModel(ledState);
        }

        if (getActivity() instanceof TaskEditInterface) {
            ((TaskEditInterface) getActivity()).setCurrentDevice(getDevice(), false);
            Log.d(TAG, "updating task activity" + task);
        }

        // The rendered task becomes the current value, so every path that edits a clone commits it
        // here.
        setCurrentValue(task);

        super.updateView(task);
    }

    protected void openAutomaticOffInput() {
        AutomaticOffInputFragment ai = new AutomaticOffInputFragment();
        ((AppWidePopUpDataFragmentActivity) getActivity()).loadContent(ai, false, false);
    }

    /**
     * Returns null when the task or its device action is absent. The cast assumes the action for
     * getDeviceActionType is a LightDeviceAction, so overrides of that method must keep this true.
     */
    protected LedStateModel getLedStateFromTask(TaskModel task)
    {
        if (task != null) {
            //get the device action
            LightDeviceAction action = (LightDeviceAction) task.getActionOfType(getDeviceActionType());
            //return its led state if the action exists
            if (action != null) {
                return action.getState();
            }
        }
        Log.d(TAG, "Did not find device action in task");
        return null;
    }

    /**
     * Never returns null: falls back from the task's state, to the last rendered state, to a fresh
     * empty state.
     */
    protected LedStateModel getCurrentStateToUse()
    {
        LedStateModel ledState = getLedStateFromTask(getValueToUse());

        if (ledState != null) {
            return ledState;
        }
        if (lastAnimatedState != null) {
            return lastAnimatedState;
        }
        return getEmptyState();
    }

    /**
     * Built new on each call, so callers may change the returned object. Hue 100, saturation 0,
     * brightness 10, status Unknown.
     */
    private LedStateModel getEmptyState()
    {
        //create a new empty color object
        LedStateColorModel color = new LedStateColorModel(100, 0, 10);
        //create a new state
        SwitchStateStatus checkState = SwitchStateStatus.Unknown;
        //create a new ledstatemodel
        LedStateModel ledState = new LedStateModel();
        //set the state
        ledState.setStatus(checkState);
        //set the color
        ledState.setColor(color);
        //return the new inited led state
        return ledState;
    }

    /**
     * Existing OnlyWhenDark conditions are removed first, so enabling twice still leaves exactly
     * one.
     */
    private void enableOnlyWhenDark(TaskModel task, boolean enabled) {
        if (task == null) {
            return;
        }
        task.removeConditionsOfType(ConditionType.OnlyWhenDark);

        if (enabled) {
            task.addCondition(new OnlyWhenDarkCondition());
        }
    }

    /**
     * Subclasses may return another action type; getLedStateFromTask and the slider look actions
     * up by this value.
     */
    protected ActionType getDeviceActionType()
    {
        return ActionType.LightDeviceAction;
    }

    protected int getLayoutResource()
    {
        return R.layout.fragment_automation_led_input;
    }

    public LinkPresetEnum getPreset() {
        return preset;
    }

    public void setPreset(LinkPresetEnum preset) {
        this.preset = preset;
    }

    @Override
    protected int getIconResource()
    {
        return R.drawable.ic_history_small;
    }

}
