/*
 * Binds the cleaner device action type to its input screen type, its new empty actions and its
 * edit and input fragments. It also turns an action's state into a string resource that describes
 * it.
 */
package nl.daldevio.android.link.automation.action.cleaner;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.action.base.DeviceActionHelper;
import nl.daldevio.android.link.automation.action.base.edit.ActionEditScreen;
import nl.daldevio.android.link.automation.action.cleaner.edit.CleanerActionEditScreen;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.cleaner.CleanerPresetInputFragment;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.cleaner.CleanerDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;

public class CleanerActionHelper extends DeviceActionHelper<CleanerDeviceAction, CleanerPresetInputFragment> {

  @Override
  public ActionType getActionType() {
    return ActionType.CleanerHWDeviceAction;
  }

  @Override
  public AutomationInputScreenType getAutomationInputScreenType() {
    return AutomationInputScreenType.CleanerInput;
  }

  /**
   * The text depends on the state's status: On gives the start cleaning label, Off gives go to
   * dock, and Unknown or a missing state or status gives the no action text. A null action, or a
   * status that matches none of these cases, falls through to the parent description.
   */
  @Override
  public String describeAction(Context context, CleanerDeviceAction action) {
    if (action != null) {
      if (action.getState() != null && action.getState().getStatus() != null) {
        switch (action.getState().getStatus()) {
          case On:
            return context.getString(R.string.integrations_cleaner_start_cleaning_button);
          case Off:
            return context.getString(R.string.automation_preset_state_go_to_dock);
          case Unknown:
            return context.getString(R.string.device_switch_no_action);
        }
      } else {
        return context.getString(R.string.device_switch_no_action);
      }
    }
    return super.describeAction(context, action);
  }

  @Override
  public CleanerDeviceAction getNewActionInstance() {
    return new CleanerDeviceAction();
  }

  /**
   * A fresh screen is built on each call. It reads its action and device from the hosting activity
   * on attach, not from this argument.
   */
  @Override
  public ActionEditScreen getActionInputScreen(CleanerDeviceAction action) {
    return new CleanerActionEditScreen();
  }

  @Override
  public CleanerPresetInputFragment getAutomationInputScreen(TaskModel model) {
    return new CleanerPresetInputFragment();
  }
}
