package nl.daldevio.android.link.device.dimmer.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceAutomationFragment;
import nl.daldevio.android.link.library.link.automation.model.action.device.dimmer.DimmerSocketDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.condition.preset.SpecificPresetCondition;
import nl.daldevio.android.link.library.link.automation.model.condition.time.OnlyWhenDarkCondition;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketModel;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketStateModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

public class AddFragmentDimmerAutomation extends AddDeviceAutomationFragment<DimmerSocketModel> {
    @Override
    protected void updateView()
    {
        description.setText(R.string.setup_dimmer_turn_on_description);
    }

    /**
     * Builds the default task for a newly paired dimmer: switch it on, but only when dark and only
     * in the home preset.
     */
    @Override
    protected TaskModel editTaskForDeviceAutomation(TaskModel task)
    {
        // Only an existing task of the device can be edited. The base class reports the exception
        // through its saving error popup, where the user can retry or skip this step.
        if (task == null)
        {
            throw new IllegalStateException("no home preset task found for the dimmer");
        }

        TaskModel modifiedTask = super.editTaskForDeviceAutomation(task);

        DimmerSocketModel dimmer = (DimmerSocketModel) getPairedDevice();

        modifiedTask.replaceOrAddCondition(new OnlyWhenDarkCondition());

        SpecificPresetCondition specificPresetCondition = new SpecificPresetCondition();
        specificPresetCondition.setPreset(LinkPresetEnum.home);
        modifiedTask.replaceOrAddCondition(specificPresetCondition);

        DimmerSocketDeviceAction turnDimmerOnAction = new DimmerSocketDeviceAction();
        turnDimmerOnAction.setDeviceId(dimmer.getId());
        turnDimmerOnAction.setDeviceType(dimmer.getType());

        // No brightness is set, so the dimmer keeps its own brightness when it turns on.
        DimmerSocketStateModel newState = new DimmerSocketStateModel();
        newState.setStatus(SwitchStateStatus.On);
        turnDimmerOnAction.setState(newState);

        modifiedTask.replaceOrAddAction(turnDimmerOnAction);

        return super.editTaskForDeviceAutomation(modifiedTask);
    }
}
