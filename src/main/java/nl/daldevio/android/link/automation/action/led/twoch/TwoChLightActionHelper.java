/*
 * Binds the two-channel light action type to its input screen type, its preset fragment, its edit
 * screen and a blank action, for the shared light helper base to hand out.
 */
package nl.daldevio.android.link.automation.action.led.twoch;

import nl.daldevio.android.link.automation.action.base.edit.ActionEditScreen;
import nl.daldevio.android.link.automation.action.led.base.LightActionHelper;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.led.LedPresetInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.led.TwoChPresetInputFragment;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.LightDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.TwoChLightDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;

public class TwoChLightActionHelper extends LightActionHelper<TwoChLightDeviceAction> {

    @Override
    public ActionType getActionType() {
        return ActionType.TwoChLightDeviceAction;
    }

    @Override
    public AutomationInputScreenType getAutomationInputScreenType() {
        return AutomationInputScreenType.TwoChInput;
    }

    /**
     * The task model is not read; each call returns a new fragment.
     */
    @Override
    public LedPresetInputFragment getAutomationInputScreen(TaskModel taskModel){
        return new TwoChPresetInputFragment();
    }

    /**
     * The passed action is not read; each call returns a new, empty edit screen.
     */
    @Override
    public ActionEditScreen getActionInputScreen(LightDeviceAction action){
        return new TwoChLedActionEditScreen();
    }

    /**
     * Each call yields a fresh action, so callers never share one instance.
     */
    @Override
    public TwoChLightDeviceAction getNewActionInstance(){
        return new TwoChLightDeviceAction();
    }

}
