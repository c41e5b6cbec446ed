/*
 * Contract for supplying an input screen of a declared AutomationInputScreenType, built from an
 * initial TaskModel.
 */
package nl.daldevio.android.link.automation.task.edit.input.base;

import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;

public interface AutomationInputScreenProviderInterface<I extends InputScreen> {

 public AutomationInputScreenType getAutomationInputScreenType();

 public I getAutomationInputScreen(TaskModel initialModel);

}
