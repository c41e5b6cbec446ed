/*
 * Ties the five-channel LED model to the FiveChInput screen type. Its updateView is empty, so a
 * task passed to this screen changes nothing on it.
 */
package nl.daldevio.android.link.automation.task.edit.input.led;

import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.base.DeviceStateInputScreen;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.led.fivechled.FiveChLedLightModel;

public class FiveChInputFragment extends DeviceStateInputScreen<FiveChLedLightModel> {

    public static final String FIVE_CH_INPUT_SCREEN_KEY = "five_ch_input";

    /**
     * Left empty: a task passed in has no effect here.
     */
    @Override
    protected void updateView(TaskModel task) {

    }

    @Override
    protected AutomationInputScreenType getInputScreenType() {
        return AutomationInputScreenType.FiveChInput;
    }
}
