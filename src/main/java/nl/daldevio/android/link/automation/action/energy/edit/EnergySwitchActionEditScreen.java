package nl.daldevio.android.link.automation.action.energy.edit;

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
import nl.daldevio.android.link.automation.action.cleaner.edit.CleanerActionEditScreen;
import nl.daldevio.android.link.automation.task.edit.input.onoff.adapter.SwitchStateAdapter;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.device.energy.EnergySwitchDeviceAction;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchModel;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchStateModel;

/**
 * Edit screen for an energy switch action. Each pick in the on/off list is applied to a deep clone
 * of the current action, then that clone goes through updateView, which stores it as the current
 * action.
 */
public class EnergySwitchActionEditScreen  extends ActionEditScreen<EnergySwitchModel , EnergySwitchDeviceAction> {

    protected EnergySwitchStateModel lastAnimatedState;
    public static String TAG = CleanerActionEditScreen.class.getSimpleName();
    private RecyclerView onOffList;
    private SwitchStateAdapter onOffAdapter;
    //Defined screen keys
    public static final String CLEANER_INPUT_SCREEN_KEY = "cleaner_action_input";




    public EnergySwitchActionEditScreen() {

    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //Inflate the layout
        View view = inflater.inflate(R.layout.fragment_automation_edit_task_on_off, null);

        ((TextView)view.findViewById(R.id.thisDeviceHeader)).setText(getString(R.string.automation_device_input_main_status_section_title, getString(DeviceHelpers.get(getDevice()).getTypeNameResource())));

        onOffList = (RecyclerView) view.findViewById(R.id.onOffList);
        LinearLayoutManager onOffLayoutManager = new LinearLayoutManager(view.getContext());
        onOffList.setLayoutManager(onOffLayoutManager);
        // Starts with Unknown selected. updateView moves the selection once an action with a state
        // arrives.
        onOffAdapter  = new SwitchStateAdapter<>(SwitchStateStatus.Unknown);        //setup the adapter so the on off changes are handled

        onOffList.setAdapter(onOffAdapter);
        onOffAdapter.setShowShowLastDivider(false);

        //Hide the loading layout, no progress indicator displayed for this device
        view.findViewById(R.id.loadingLayout).setVisibility(View.GONE);




        return view;
    }


    /*
     * On Resume:
     * When the view has become visible we can update the UI, so users can start editing the value
     */
    @Override
    public void onResume() {
        // The receiver is registered here and unregistered in onPause, so list clicks are handled
        // only while the screen is resumed. The two calls must stay paired, because unregistering
        // a receiver that is not registered throws.
        super.onResume();

        //Setup our receiver
	    getActivity().registerReceiver(onOffReceiver, new IntentFilter("on_off_input_broadcast"));


        //Update the UI
        updateView(getCurrentAction());

    }


    /*
     * On Pause:
     * Unregister the reciever
     *
     */
    @Override
    public void onPause() {
        super.onPause();

        //Remove the receiver
	    getActivity().unregisterReceiver(onOffReceiver);
    }

    /*
     * updating
     */

    @Override
    protected void updateView(EnergySwitchDeviceAction action) {

        if(action != null) {

            // An action without a state leaves the list selection as it is, but the action is
            // still stored below.
            if(action.getState() != null) {
                //Animate to new task state if the state has changed
                if (!action.getState().equals(lastAnimatedState)) {
                    // Reached only when the state differs from the last one applied, so the list
                    // is not reset and re-notified for an identical state.
                    EnergySwitchStateModel actionTask = action.getState();
                    SwitchStateStatus selectedState = actionTask.getStatus();
                    // A null status in the state is shown as Unknown.
                    onOffAdapter.setSelected(selectedState !=null ?selectedState: SwitchStateStatus.Unknown);
                    onOffAdapter.notifyDataSetChanged();
                    Log.d(TAG, "updating to new state " + selectedState);

                    // Keep a separate instance, so that later changes to the action's own state
                    // object are still seen as a change by the check above.
                    lastAnimatedState = new EnergySwitchStateModel(actionTask);
                }
            }
        }

        //Save the received task as the active task
        setCurrentAction(action, false);

        //Always send updateview requests to super
        super.updateView(action);
	}

    /*
      * create empty state for given mode returns state when there is non
      *
      */
    private EnergySwitchStateModel getEmptyState() {
        // Base for an edit when the action has no state yet. Its status is Unknown until the
        // receiver overwrites it.
        SwitchStateStatus selectedState = SwitchStateStatus.Unknown;

        EnergySwitchStateModel emptyState = new EnergySwitchStateModel();
	    emptyState.setStatus(selectedState);
        return emptyState;
    }


    /*
   * Broadcast receiver for on off items clicks
   */
    private BroadcastReceiver onOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            //Get the new on off value from the intent
            SwitchStateStatus newValue = (SwitchStateStatus) intent.getSerializableExtra("on_off_input_broadcast");

            //Get an empty state and the current task state of this action
            EnergySwitchStateModel taskState = getCurrentAction() == null ? null : getCurrentAction().getState();
            // Start from the empty state, or from a copy of the existing state, so that only the
            // status changes and the other fields carry over.
            EnergySwitchStateModel editedState = getEmptyState();
	        if(taskState != null) {
	            // if there was a state set, this will be our base for the changed state
	            editedState = new EnergySwitchStateModel(taskState);
	        }


            //change the status in our edited state
            editedState.setStatus(newValue);


            //Clone the task so we can work with isolated instance.
            EnergySwitchDeviceAction newTask = (EnergySwitchDeviceAction) ActionModel.deepClone(getCurrentAction());

            // When the clone fails, newTask is null. updateView then skips the list update but
            // still stores null as the current action.
            if (newTask == null) {
                Log.e(TAG, "Could not set status, no task provided, action not found");
            } else {
                newTask.setState(editedState);
            }

            //Update the UI based on the new task state
            updateView(newTask);
        }
    };

}
