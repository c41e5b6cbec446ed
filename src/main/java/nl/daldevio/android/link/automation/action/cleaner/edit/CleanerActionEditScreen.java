package nl.daldevio.android.link.automation.action.cleaner.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.action.base.edit.ActionEditScreen;
import nl.daldevio.android.link.automation.task.edit.input.onoff.adapter.SwitchStateAdapter;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.device.cleaner.CleanerDeviceAction;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerModel;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerStateModel;

/**
 * <p>A {@link ActionEditScreen} class that lets the user choose a cleaner action: start cleaning or go to the dock.</p>
 */
public class CleanerActionEditScreen extends ActionEditScreen<CleanerModel, CleanerDeviceAction> {

  public static final String CLEANER_INPUT_SCREEN_KEY = "cleaner_action_input";
  public static String TAG = CleanerActionEditScreen.class.getSimpleName();

  private SwitchStateAdapter onOffAdapter;
  private RecyclerView onOffList;


  /**
   * Last state shown in the list. updateView compares against it to skip refreshing a selection
   * that has not changed.
   */
  protected CleanerStateModel lastAnimatedState;
  // receives the status selected in the list
  private BroadcastReceiver onOffReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The status arrives as a serializable extra whose key is the same string as the filter
      // action registered in onResume.
      SwitchStateStatus updateValue = (SwitchStateStatus) intent.getSerializableExtra("on_off_input_broadcast");

      CleanerStateModel fromAction = getCurrentAction() == null ? null : getCurrentAction().getState();
      CleanerStateModel updated = getEmptyState();

      if (fromAction != null) {
        // Copying the existing state keeps its other fields so only the status changes. Without a
        // state, the edit starts from an Unknown state.
        updated = new CleanerStateModel(fromAction);
      }

      updated.setStatus(updateValue);

      // ensure to copy the model so it can be used as a new value
      CleanerDeviceAction task = (CleanerDeviceAction) ActionModel.deepClone(getCurrentAction());
      if (task == null) {
        Log.e(TAG, "Could not set status, no task provided, action not found");
      } else {
        task.setState(updated);
      }
      updateView(task);
    }
  };


  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_automation_edit_task_on_off, null);

    TextView header = (TextView) view.findViewById(R.id.thisDeviceHeader);
    header.setText(getString(R.string.automation_device_input_main_status_section_title, getString(DeviceHelpers.get(getDevice()).getTypeNameResource())));

    onOffList = (RecyclerView) view.findViewById(R.id.onOffList);

    // code with the Recycler View
    final LinearLayoutManager listLayoutManager = new LinearLayoutManager(view.getContext());
    onOffList.setLayoutManager(listLayoutManager);

    // Starts with Unknown selected. The updateView call in onResume then selects the action's real
    // status.
    onOffAdapter = new CleanerSwitchStateSelectAdapter(SwitchStateStatus.Unknown);
    onOffList.setAdapter(onOffAdapter);

    view.findViewById(R.id.loadingLayout).setVisibility(View.GONE);

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // register the broadcast receiver
    getActivity().registerReceiver(onOffReceiver, new IntentFilter("on_off_input_broadcast"));
    // Runs after super.onResume, which may already have loaded a changed action from the activity.
    updateView(getCurrentAction());
  }

  @Override
  public void onPause() {
    super.onPause();
    // unregister this broadcast receiver that listens to status input change
    getActivity().unregisterReceiver(onOffReceiver);
  }


  @Override
  protected void updateView(CleanerDeviceAction action) {
    // only update the selection when the state differs from the last shown one
    if (action != null &&
        action.getState() != null &&
        !action.getState().equals(lastAnimatedState)
        ) {
      CleanerStateModel currentState = action.getState();

      SwitchStateStatus status = currentState.getStatus();
      // A null status is shown as Unknown.
      onOffAdapter.setSelected(status == null ? SwitchStateStatus.Unknown : status);
      onOffAdapter.notifyDataSetChanged();

      // Stored as a separate object so later changes to the action's state do not move the
      // comparison baseline.
      lastAnimatedState = new CleanerStateModel(currentState);
    }
    // continue update
    setCurrentAction(action, false);
    super.updateView(action);
  }

  /**
   * Returns an empty state that can be used to hold a device action status value
   * @return a new state with status {@link SwitchStateStatus#Unknown}
   */
  private CleanerStateModel getEmptyState() {
    SwitchStateStatus status = SwitchStateStatus.Unknown;
    // create new state with empty value
    CleanerStateModel newState = new CleanerStateModel();
    newState.setStatus(status);
    return newState;
  }

}
