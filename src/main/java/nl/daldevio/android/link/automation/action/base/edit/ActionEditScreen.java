/*
 * Hosts the editing of one device action as a fragment, keeping two deep-cloned copies of the
 * action and one of its device, all taken from the hosting activity when it implements
 * ActionEditResultInterface. Values are loaded on attach and reloaded in onResume whenever the
 * activity's action no longer equals the initial copy. Subclasses show the edit through
 * updateView, which passes the chosen action back to the activity. Finished results go to the
 * callback given to setResultCallback, together with this screen and its device.
 */
package nl.daldevio.android.link.automation.action.base.edit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.ui.ToolbarHelper;

public abstract class ActionEditScreen<D extends DeviceModel, A extends ActionModel> extends Fragment implements ActionEditInterface<D, A> {

  private static final String TAG = ActionEditScreen.class.getSimpleName();
  protected Toolbar toolbar;

  /**
   * Receives finished edits from onEditActionResult; while it is null, results are dropped without
   * notice.
   */
  private ActionEditResultInterface resultCallback;

  /**
   * initialValue is the action as loaded; currentValue is the edited one, and getValueToUse
   * prefers it.
   */
  private A initialValue;
  private A currentValue;
  private D device;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Both attach overloads load the values, so they are loaded whichever one the platform calls.
    getInitialValueFromActivity();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    getInitialValueFromActivity();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The toolbar is looked up in the activity's layout, not in this fragment's view, so it is
    // only set once the view exists.
    toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
    ToolbarHelper.setTitle(toolbar, "" + getTitle());
  }

  @Override
  public void onResume() {
    super.onResume();
    // if we can directly edit an existing task, make sure the local version is updated with changes made or received automatically
    if (getActivity() instanceof ActionEditResultInterface) {
      ActionModel newTask = ((ActionEditResultInterface) getActivity()).getCurrentAction();
      // check if we have an edit task and if it has changed
      if (newTask != null && !newTask.equals(getInitialAction())) {
        Log.d(TAG, "new initial " + newTask);
        initialValue = (A) ActionModel.deepClone(newTask);
        setDevice((D) DeviceModel.deepClone(((ActionEditResultInterface) getActivity()).getDevice()), true);
        // A separate clone is passed so that later changes to the shown action cannot alter
        // initialValue.
        updateView((A) ActionModel.deepClone(newTask));
      }
    }
    // set title in toolbar
    ToolbarHelper.setTitle(toolbar, "" + getTitle());
  }

  public ActionEditResultInterface getResultCallback() {
    return resultCallback;
  }

  public void setResultCallback(ActionEditResultInterface resultCallback) {
    this.resultCallback = resultCallback;
  }

  @Override public void onEditActionResult(A action) {
    if (resultCallback != null) {
      resultCallback.onEditActionResult(this, getDevice(), action);
    }
  }


  /**
   * The deep clones keep edits on this screen from changing the activity's own action and device
   * objects until a result is sent back.
   */
  public void getInitialValueFromActivity() {
    if (getActivity() instanceof ActionEditResultInterface) {
      initialValue = (A) ActionModel.deepClone(((ActionEditResultInterface) getActivity()).getCurrentAction());
      currentValue = (A) ActionModel.deepClone(initialValue);
      setDevice((D) DeviceModel.deepClone(((ActionEditResultInterface) getActivity()).getDevice()), true);
    }
  }

  @Override public A getInitialAction() {
    return initialValue;
  }

  @Override public void setInitialAction(A initialValue) {
    this.initialValue = initialValue;
  }

  @Override public A getCurrentAction() {
    return currentValue;
  }

  @Override public void setCurrentAction(A modification, boolean updateInitial) {
    currentValue = modification;
  }

  @Override public void setDevice(D device, boolean triggerUpdate) {
    this.device = device;
    // don't do any updating here
  }

  @Override public D getDevice() {
    return device;
  }

  /**
   * For example, before any edit has set currentValue, this returns the initial action; once
   * currentValue is set, it returns that.
   */
  public A getValueToUse() {
    if (getCurrentAction() != null) {
      return getCurrentAction();
    } else {
      return getInitialAction();
    }
  }

  protected String getTitle() {
    Log.d(TAG, "device for title = " + getDevice());
    // Any exception, such as one from a device that was never loaded, gives an empty title
    // instead.
    try {
      return getDevice().getName();
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Updates the activity's current action with updateInitial set to false, and only when the
   * activity implements the interface.
   */
  protected void updateView(A selected) {
    if (getActivity() instanceof ActionEditResultInterface) {
      ((ActionEditResultInterface) getActivity()).setCurrentAction(selected, false);
      Log.d(TAG, "updating action activity" + selected);
    }
  }
}
