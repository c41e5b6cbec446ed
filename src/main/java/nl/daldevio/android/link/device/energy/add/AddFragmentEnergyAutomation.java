/*
 * Add-flow step for an energy switch. It shows a turn-on description and builds a default
 * automation task for the paired switch. The task gets three additions: an only-when-dark
 * condition, a condition on the home preset, and an action that sets the switch's state to On. The
 * base class's editing runs on the task both before and after these additions.
 */
package nl.daldevio.android.link.device.energy.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceAutomationFragment;
import nl.daldevio.android.link.library.link.automation.model.action.device.energy.EnergySwitchDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.condition.preset.SpecificPresetCondition;
import nl.daldevio.android.link.library.link.automation.model.condition.time.OnlyWhenDarkCondition;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchModel;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchStateModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

public class AddFragmentEnergyAutomation extends AddDeviceAutomationFragment<EnergySwitchModel> {
    @Override
    protected void updateView()
    {
        description.setText(R.string.setup_energy_socket_turn_on_description);
    }

    @Override
    protected TaskModel editTaskForDeviceAutomation(TaskModel task)
    {
        TaskModel modifiedTask = super.editTaskForDeviceAutomation(task);

        // The cast requires the paired device to be an energy switch; any other model type throws
        // ClassCastException here.
        EnergySwitchModel energySwitch = (EnergySwitchModel) getPairedDevice();

        OnlyWhenDarkCondition onlyWhenDarkCondition = new OnlyWhenDarkCondition();
        // Conditions and the action are added to the task returned by the base edit, not to the
        // task passed in.
        modifiedTask.replaceOrAddCondition(onlyWhenDarkCondition);

        // setup only at home condition
        SpecificPresetCondition specificPresetCondition = new SpecificPresetCondition();
        specificPresetCondition.setPreset(LinkPresetEnum.home);
        modifiedTask.replaceOrAddCondition(specificPresetCondition);

        // setup action for turn on
        EnergySwitchDeviceAction turnEnergySwitchOnAction = new EnergySwitchDeviceAction();
        // The action addresses the paired switch by both its id and its type, both copied from the
        // paired device.
        turnEnergySwitchOnAction.setDeviceId(energySwitch.getId());
        turnEnergySwitchOnAction.setDeviceType(energySwitch.getType());

        EnergySwitchStateModel newState = new EnergySwitchStateModel();
        newState.setStatus(SwitchStateStatus.On);
        turnEnergySwitchOnAction.setState(newState);

        modifiedTask.replaceOrAddAction(turnEnergySwitchOnAction);

        // The base edit runs a second time on the modified task, so whatever it applies also comes
        // after the conditions and action added above.
        return super.editTaskForDeviceAutomation(modifiedTask);
    }
}
