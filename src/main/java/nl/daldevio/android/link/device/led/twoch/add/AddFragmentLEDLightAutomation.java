package nl.daldevio.android.link.device.led.twoch.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceAutomationFragment;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.FiveChLightDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.LightDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.TwoChLightDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.condition.preset.SpecificPresetCondition;
import nl.daldevio.android.link.library.link.automation.model.condition.time.OnlyWhenDarkCondition;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.led.base.LedLightModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

/**
 * Offers to turn a newly paired LED light on when dark in the home preset. Serves both the two- and
 * the five-channel light: the action type follows the paired device's type.
 */
public class AddFragmentLEDLightAutomation extends AddDeviceAutomationFragment<LedLightModel> {
    @Override
    protected void updateView() {
        description.setText(R.string.setup_led_bulb_turn_on_description);
    }

    @Override
    protected TaskModel editTaskForDeviceAutomation(TaskModel task) {
        // Only an existing task of the light can be edited. The base class reports the exception
        // through its saving error popup, where the user can retry or skip this step.
        if (task == null) {
            throw new IllegalStateException("no home preset task found for the led light");
        }

        TaskModel modifiedTask = super.editTaskForDeviceAutomation(task);

        LedLightModel light = (LedLightModel) getPairedDevice();

        modifiedTask.replaceOrAddCondition(new OnlyWhenDarkCondition());

        SpecificPresetCondition specificPresetCondition = new SpecificPresetCondition();
        specificPresetCondition.setPreset(LinkPresetEnum.home);
        modifiedTask.replaceOrAddCondition(specificPresetCondition);

        LightDeviceAction turnLightOnAction = DeviceTypeEnum.HWLed5Ch == light.getType() ? new FiveChLightDeviceAction() : new TwoChLightDeviceAction();
        turnLightOnAction.setDeviceId(light.getId());
        turnLightOnAction.setDeviceType(light.getType());

        // Only the status is set, so the light keeps its own colour when it turns on.
        LedStateModel newState = new LedStateModel();
        newState.setStatus(SwitchStateStatus.On);
        turnLightOnAction.setState(newState);

        modifiedTask.replaceOrAddAction(turnLightOnAction);

        return super.editTaskForDeviceAutomation(modifiedTask);
    }
}
