/*
 * Lets the user pick an automatic switch-off delay for a device inside a task, or no delay at all.
 * Each list row sends the chosen seconds as a local broadcast. The receiver only listens between
 * onResume and onPause. It clones the current task, adds or removes the AutoDeviceOff action and
 * passes the copy to updateView. updateView reads the delay back out of the task to tick the
 * matching row, then stores the task as the current value and hands it to the base screen.
 * onCreateView must run before updateView, because updateView uses the adapter that onCreateView
 * creates.
 */
package nl.daldevio.android.link.automation.task.edit.input.automaticoff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.task.edit.input.automaticoff.adapter.AutomaticOffTimerAdapter;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.base.DeviceInputScreen;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.AutoDeviceOff;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;

public class AutomaticOffInputFragment extends DeviceInputScreen {

    public static final String AUTOMATIC_OFF_INPUT_SCREEN_KEY = "automatic_off_input";
    public static final String AUTOMATIC_OFF_INPUT_VALUE_KEY = "automatic_off_input_value";

    private static String TAG = "AutomaticOffInputFragment";

    private RecyclerView automaticOffList;
    private AutomaticOffTimerAdapter offTimeAdapter;

    /**
     * Receives the row holder's broadcast. The holder puts an int, which the extras hold boxed, so
     * it is read back as an Integer.
     */
    private BroadcastReceiver offTimerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Integer selected = (Integer) intent.getSerializableExtra(AUTOMATIC_OFF_INPUT_VALUE_KEY);
            int seconds = selected.intValue();

            TaskModel livemodel = getCurrentValue();

            // Edits a deep clone, so the stored model only changes once updateView calls
            // setCurrentValue with the new one.
            TaskModel newModel = TaskModel.deepClone(livemodel);
            // -1 comes from the "not" row and removes the DeviceAutoOff action instead of storing
            // a delay. Any other value, such as 240, replaces or adds an action with that delay.
            if (seconds == -1) {
                newModel.removeActionsOfType(ActionType.DeviceAutoOff);
            } else {
                newModel.replaceOrAddAction(createAction(seconds));
            }
            updateView(newModel);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_automation_automatic_off, null);
        automaticOffList = (RecyclerView) v.findViewById(R.id.automaticOffList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext());
        automaticOffList.setLayoutManager(layoutManager);

        // Starts at -1, so the "off" row is ticked until onResume loads the task.
        offTimeAdapter = new AutomaticOffTimerAdapter(-1);
        automaticOffList.setAdapter(offTimeAdapter);

        return v;
    }

    @Override
    protected AutomationInputScreenType getInputScreenType() {
        return AutomationInputScreenType.AutomaticOff;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so row taps only change the task while the
        // screen is resumed. The filter action is the same one the holder sets on its intent.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(offTimerReceiver, new IntentFilter(AUTOMATIC_OFF_INPUT_VALUE_KEY));
        updateView(getValueToUse());
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(offTimerReceiver);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.automation_automatic_off);
    }

    @Override
    protected void updateView(TaskModel task) {

        // Stays -1 when there is no task or no AutoDeviceOff action, which ticks the "off" row.
        Integer delay = -1;
        if (task != null) {
            AutoDeviceOff deviceOffAction = (AutoDeviceOff) task.getActionOfType(AutoDeviceOff.class);
            if (deviceOffAction != null) {
                delay = deviceOffAction.getDelayInSeconds();
                Log.d(TAG, "updating adapter for " + deviceOffAction.toString());
            }
        }
        offTimeAdapter.setSelected(delay);
        // Rebinds every row, so the radio button that was ticked before is cleared as well.
        offTimeAdapter.notifyDataSetChanged();
        // Stored before the base call, so the next broadcast clones this task rather than the
        // previous one.
        setCurrentValue(task);
        super.updateView(task);
    }

    /**
     * Ties the delay to the device this screen edits by copying that device's id and type into the
     * action.
     */
    private AutoDeviceOff createAction(int seconds) {
        AutoDeviceOff autoDeviceOff = new AutoDeviceOff();
        autoDeviceOff.setDelayInSeconds(seconds);
        autoDeviceOff.setDeviceId(getDevice().getId());
        autoDeviceOff.setDeviceType(getDevice().getType());
        return autoDeviceOff;
    }

    @Override
    protected int getIconResource() {
        return R.drawable.ic_history_small;
    }
}
