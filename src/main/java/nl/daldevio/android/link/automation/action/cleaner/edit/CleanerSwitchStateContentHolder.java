/*
 * Renders one selectable switch status as a list row whose title is the cleaner helper's
 * description of that status. Each holder keeps its own action and state pair and updates the
 * state on every bind to produce the text.
 */
package nl.daldevio.android.link.automation.action.cleaner.edit;

import android.content.Context;
import android.view.View;

import nl.daldevio.android.link.automation.action.base.ActionHelpers;
import nl.daldevio.android.link.automation.action.cleaner.CleanerActionHelper;
import nl.daldevio.android.link.automation.task.edit.input.onoff.adapter.SwitchStateContentHolder;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.cleaner.CleanerDeviceAction;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerStateModel;

public class CleanerSwitchStateContentHolder extends SwitchStateContentHolder {

  /**
   * The helper is fetched once for the class from the registry by action type and cast, so the
   * registry must return a CleanerActionHelper for that type.
   */
  static final CleanerActionHelper helper = (CleanerActionHelper) ActionHelpers.get(ActionType.CleanerHWDeviceAction);
  private Context context;
  private CleanerDeviceAction action = new CleanerDeviceAction();
  private CleanerStateModel model = new CleanerStateModel();

  public CleanerSwitchStateContentHolder(View itemView) {
    super(itemView);
    // The state object is linked into the action once, so update only needs to change the status
    // before asking for a description.
    action.setState(model);
    context = itemView.getContext();
  }

  @Override
  public void update(SwitchStateStatus selected, boolean visible, boolean animate) {
    super.update(selected, visible, animate);
    // describe the status through a cleaner action
    model.setStatus(selected);

    // For example, a row bound to Off shows the go to dock text.
    title.setText(helper.describeAction(context, action));
  }
}
