/*
 * Loads, off the UI thread, what the automation overview of one device shows. It first fetches the
 * gateway's automation tasks and then that device's timers, blocking on a Volley RequestFuture for
 * each. listToTreeMap folds the task list into one row per preset. Each step and the outcome are
 * reported as status values, and callers read getAutomationMap and getTimers once FINISHED
 * arrives. A start notice and an end notice tagged with the same unique ID bracket the work on
 * both the success path and the failure path.
 */
package nl.daldevio.android.link.timer.overview.task;

import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.automation.task.overview.preset.adapter.section.content.DeviceTaskRowModel;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceStateActionModel;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.automation.model.condition.preset.SpecificPresetCondition;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.automation.response.GetAutomationTasksResponse;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;
import nl.daldevio.android.link.util.Utils;

/***
 * AsyncTask for loading the automation tasks and the timers of a single device.
 *
 */
public class GetDeviceAutomationOverviewTask extends AsyncTask<Void, GetDeviceAutomationOverviewTask.GetDeviceAutomationOverviewStatus, GetDeviceAutomationOverviewTask.GetDeviceAutomationOverviewStatus> {

    private static final String TAG = GetDeviceAutomationOverviewTask.class.getSimpleName();

    protected GatewayConnection gateway;
    private List<TimerTaskModel> timers = new ArrayList<>();
    /**
     * Stays null until the task response has been mapped. A failure in the timer phase leaves it
     * filled, while timers keeps its initial empty list.
     */
    private TreeMap<LinkPresetEnum, DeviceTaskRowModel> automationMap;
    private int deviceId;
    private DeviceModel device;

    public enum GetDeviceAutomationOverviewStatus implements Serializable {
        REQUESTING_TIMERS, REQUESTING_AUTOMATION, FINISHED, REQUEST_FAILED, OFFLINE, NO_ACCESS
    }

    public GetDeviceAutomationOverviewTask(GatewayConnection gatewayConnection, DeviceModel device) {
        this.gateway = gatewayConnection;
        this.deviceId = device.getId();
        this.device = device;
    }

    /**
     * Sends the two requests strictly in sequence: the timer request goes out only after the task
     * list has arrived and been mapped. Returns FINISHED, OFFLINE, NO_ACCESS or REQUEST_FAILED,
     * and first publishes the same value as progress.
     */
    protected GetDeviceAutomationOverviewStatus doInBackground(Void... arg0) {

        String uniqueID = Utils.getUniqueID();

        Utils.sendStartRequest(App.getInstance().getApplicationContext(), uniqueID);
        // Phase 1: get all the automation tasks
        publishProgress(GetDeviceAutomationOverviewStatus.REQUESTING_AUTOMATION);
        RequestFuture<GetAutomationTasksResponse> future = RequestFuture.newFuture();
        // The future is passed as both the success listener and the error listener, so get()
        // either returns the parsed response or throws with the Volley error as its cause.
        LinkRequestHandler.getAutomationTasks(gateway, future, future);

        try {

            // Blocks this worker thread. Waiting longer than 20 seconds throws a TimeoutException,
            // which has no VolleyError cause and therefore ends as REQUEST_FAILED.
            GetAutomationTasksResponse response = future.get(20, TimeUnit.SECONDS);

            // If we don't get a response or task list we can't continue
            if (response == null || response.getTasks() == null) {
                // Thrown only to reach the shared catch block, which turns it into REQUEST_FAILED.
                throw new NullPointerException();
            }

            automationMap = listToTreeMap(device, response.getTasks());

            // Phase 2: get all the timers that get active for this device
            publishProgress(GetDeviceAutomationOverviewStatus.REQUESTING_TIMERS);
            RequestFuture<TimerTaskModel[]> timerFuture = RequestFuture.newFuture();
            LinkRequestHandler.getDeviceTimerTasks(gateway, deviceId, timerFuture, timerFuture);

            // get all the timers
            TimerTaskModel[] responseTimers = timerFuture.get(20, TimeUnit.SECONDS);
            // A null array makes Arrays.asList throw, which also ends as REQUEST_FAILED. The
            // resulting list is fixed-size and backed by the array.
            timers = Arrays.asList(responseTimers);

            publishProgress(GetDeviceAutomationOverviewStatus.FINISHED);
            Utils.sendEndRequest(App.getInstance().getApplicationContext(), uniqueID);
            return GetDeviceAutomationOverviewStatus.FINISHED;

        } catch (Exception e) {
            // Sent before the error is classified, so the start notice is closed whatever status
            // follows.
            Utils.sendEndRequest(App.getInstance().getApplicationContext(), uniqueID);
            // Send the correct 503, or 401 error messages here
            if (e.getCause() instanceof VolleyError) {
                // Only HTTP codes from a Volley failure are mapped: 503 becomes OFFLINE and 401
                // becomes NO_ACCESS. A VolleyError with no network response, any other code, or a
                // non-Volley exception falls through to REQUEST_FAILED.
                if (e.getCause() != null && ((VolleyError) e.getCause()).networkResponse != null && ((VolleyError) e.getCause()).networkResponse.statusCode == 503) {
                    publishProgress(GetDeviceAutomationOverviewStatus.OFFLINE);
                    return GetDeviceAutomationOverviewStatus.OFFLINE;
                } else if (e.getCause() != null && ((VolleyError) e.getCause()).networkResponse != null && ((VolleyError) e.getCause()).networkResponse.statusCode == 401) {
                    publishProgress(GetDeviceAutomationOverviewStatus.NO_ACCESS);
                    return GetDeviceAutomationOverviewStatus.NO_ACCESS;
                }
            }

            publishProgress(GetDeviceAutomationOverviewStatus.REQUEST_FAILED);
            return GetDeviceAutomationOverviewStatus.REQUEST_FAILED;
        }
    }

    public List<TimerTaskModel> getTimers() {
        return timers;
    }

    public TreeMap<LinkPresetEnum, DeviceTaskRowModel> getAutomationMap() {
        return automationMap;
    }

    /**
     * Returns a map with a key for every preset, kept in enum declaration order. A row gets a task
     * only when the task has a SpecificPreset condition naming that preset and a device-state
     * action with a non-null state for this device's ID. Example: tasks A and B both match one
     * preset for device 7; B is set second and replaces A, so the last match in list order wins.
     */
    private TreeMap<LinkPresetEnum, DeviceTaskRowModel> listToTreeMap(DeviceModel deviceModel, List<TaskModel> automationTasks) {
        TreeMap<LinkPresetEnum, DeviceTaskRowModel> map = new TreeMap<>();

        // Create an empty map with all the presets
        for (LinkPresetEnum type : LinkPresetEnum.values()) {
            // Pre-filling means map.get never returns null for a preset. Presets without a
            // matching task keep a row with a null task.
            map.put(type, new DeviceTaskRowModel(deviceModel, null));
        }

        if (automationTasks != null) {
            // Iterate over all the presets
            for (LinkPresetEnum linkPresetEnum : LinkPresetEnum.values()) {

                Log.d(TAG, "enum = " + linkPresetEnum);


                for (TaskModel taskModel : automationTasks) {

                    SpecificPresetCondition specificPresetCondition = (SpecificPresetCondition) taskModel.getConditionOfType(ConditionType.SpecificPreset);

                    if (specificPresetCondition != null) {
                        if (linkPresetEnum == specificPresetCondition.getPreset()) {

                            // Find out whether the task sets a state on this device
                            DeviceStateActionModel deviceStateActionModel = (DeviceStateActionModel) taskModel.getFirstInstanceOfActionType(DeviceStateActionModel.class);

                            boolean triggersDevice = deviceStateActionModel != null && deviceStateActionModel.getState() != null && deviceStateActionModel.getDeviceId() == deviceModel.getId();

                            if (triggersDevice) {
                                map.get(linkPresetEnum).setTaskModel(taskModel);
                            }

                        }
                    }
                }


            }
        }

        return map;
    }
}
