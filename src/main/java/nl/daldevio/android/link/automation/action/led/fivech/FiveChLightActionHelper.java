/*
 * Binds the five-channel light action type to its input screen type, its preset fragment, its edit
 * screen and a blank action, for the shared light helper base to hand out.
 */
package nl.daldevio.android.link.automation.action.led.fivech;

import nl.daldevio.android.link.automation.action.base.edit.ActionEditScreen;
import nl.daldevio.android.link.automation.action.led.base.LightActionHelper;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.led.FiveChPresetInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.led.LedPresetInputFragment;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.FiveChLightDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.LightDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;

public class FiveChLightActionHelper extends LightActionHelper<FiveChLightDeviceAction> {

    @Override
    public ActionType getActionType() {
        return ActionType.FiveChLightDeviceAction;
    }

    @Override
    public AutomationInputScreenType getAutomationInputScreenType() {
        return AutomationInputScreenType.FiveChInput;
    }

    /**
     * The task model is not read; each call returns a new fragment.
     */
    @Override
    public LedPresetInputFragment getAutomationInputScreen(TaskModel taskModel){
        return new FiveChPresetInputFragment();
    }

    /**
     * The passed action is not read; each call returns a new, empty edit screen.
     */
    @Override
    public ActionEditScreen getActionInputScreen(LightDeviceAction action){
        return new FiveChLedActionEditScreen();
    }

    /**
     * Each call yields a fresh action, so callers never share one instance.
     */
    @Override
    public FiveChLightDeviceAction getNewActionInstance() {
        return new FiveChLightDeviceAction();
    }

}
