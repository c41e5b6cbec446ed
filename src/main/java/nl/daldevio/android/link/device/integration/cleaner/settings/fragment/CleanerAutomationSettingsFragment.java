/*
 * Lists the automation tasks of one device as preset rows and opens the task editor when a preset
 * is picked. The device id comes from the fragment arguments. Each resume looks up the device,
 * starts GetDataTask on a background pool and listens for "presetSelected" broadcasts until the
 * next pause. When the task finishes, its map is stored in automationMap and pushed to the
 * adapter, and the loading view fades out. The pause flag, set in onPause and cleared in onResume,
 * stops delayed reloads scheduled through updateLater.
 */
package nl.daldevio.android.link.device.integration.cleaner.settings.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.automation.task.edit.AutomationEditPresetTaskActivity;
import nl.daldevio.android.link.automation.task.overview.preset.adapter.section.content.DeviceTaskRowModel;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.timer.overview.adapter.automation.AutomationOverviewAdapter;
import nl.daldevio.android.link.timer.overview.task.GetDeviceAutomationOverviewTask;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

public class CleanerAutomationSettingsFragment extends Fragment
{
    private static String TAG = "CleanerAutomationSettingsFragment";

    /**
     * Must match the key the host activity uses when it puts the device id into the arguments.
     */
    public static final String DEVICE_ID_KEY = "device";
    public static final String CREATE_NEW_TASK_BROADCAST_KEY = "new_task_is_created";
    public static final String EDIT_TASK_BROADCAST_KEY = "task_is_edited";

    private Bundle bundle;

    /**
     * holds the views;
     */
    private RecyclerView automationView;
    private View loadingView;

    /**
     * Stays 0 when the arguments have no usable id, for example when the key is absent or holds
     * -1.
     */
    private int deviceId;

    private Toolbar toolbar;

    private AutomationOverviewAdapter automationOverviewAdapter;
    /**
     * Null until the first finished load, and replaced by each later one.
     */
    private TreeMap<LinkPresetEnum, DeviceTaskRowModel> automationMap;

    /**
     * hold the model representing this device;
     */
    private DeviceModel model;

    /**
     * set while paused; stops delayed data updates
     */
    boolean pause;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        bundle = getArguments();

        // An id of -1 counts as missing, so deviceId keeps its default.
        if (bundle != null && bundle.containsKey(DEVICE_ID_KEY) && bundle.getInt(DEVICE_ID_KEY, -1) != -1)
        {
            deviceId = bundle.getInt(DEVICE_ID_KEY);

            Log.d(TAG, "DeviceTasksFragment id =" + deviceId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_device_automation_only_overview, container, false);
        loadingView = view.findViewById(R.id.loadingLayout);

        // Vertical scrolling is turned off and auto measure turned on, so the list sizes itself to
        // all its rows instead of scrolling on its own.
        ScrollableLinearLayoutManager linearLayoutManager = new ScrollableLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setCanScrollVertically(false);

        automationView = (RecyclerView) view.findViewById(R.id.presetOverviewList);
        // The adapter starts with an empty map so the list can be drawn before any data arrives.
        automationOverviewAdapter = new AutomationOverviewAdapter(new TreeMap<LinkPresetEnum, DeviceTaskRowModel>());
        automationView.setAdapter(automationOverviewAdapter);
        automationView.setLayoutManager(linearLayoutManager);
        automationView.setHasFixedSize(true);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.automation_main_title);

        // Cleared before the reload so that delayed reloads can run again after a pause.
        pause = false;
        // The device is looked up again on each resume, so later loads use the current model for
        // this id.
        model = App.getInstance().getCoreLinkData().getDeviceForId(deviceId);

        getData(model);

        // Registered here and unregistered in onPause, so presets are only received while resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(goToPresetTaskReceiver, new IntentFilter("presetSelected"));
    }

    private BroadcastReceiver goToPresetTaskReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "received clicked task");

            // A preset with no row in the current map is ignored.
            LinkPresetEnum key = (LinkPresetEnum) intent.getSerializableExtra("presetSelected");
            DeviceTaskRowModel rowModel = automationMap.get(key);

            if (rowModel != null)
            {
                editAutomationAction(key, rowModel);
            }
        }
    };

    @Override
    public void onPause()
    {
        pause = true;
        // Unregistering here balances the registration in onResume, so a later resume does not add
        // a second registration.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(goToPresetTaskReceiver);
        super.onPause();
    }

    private void updateView()
    {
        if (automationMap != null)
        {
            automationOverviewAdapter.setOverviewMap(automationMap);
            automationOverviewAdapter.notifyDataSetChanged();

            // Only the first finished load fades the loading view out; once it is GONE, later
            // updates just refresh the list.
            if (loadingView.getVisibility() != View.GONE)
            {
                ViewAnimationHelper.fadeOutView(loadingView, 500, new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }
                });
            }
        }
    }

    /*
    Data handling
     */

    private void getData(DeviceModel model)
    {
        // With no attached activity or no gateway connection, the load is skipped and the loading
        // view stays visible.
        if (getActivity() != null && App.getInstance() != null && App.getInstance().getGatewayConnection() != null)
        {
            GetDataTask getDataTask = new GetDataTask(App.getInstance().getGatewayConnection(), model);
            // The thread pool executor lets this load run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void updateLater(int millisDelay)
    {
        // pause is checked now and again when the runnable fires, because the fragment may be
        // paused during the delay.
        if (!pause)
        {
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()

                {
                    if (!pause)
                    {
                        getData(model);
                    }
                }
            };

            // A Handler built without arguments posts to the calling thread's looper, so this must
            // be called from a thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(runnable, millisDelay);
        }
    }

    public void setAutomationMap(TreeMap<LinkPresetEnum, DeviceTaskRowModel> map)
    {
        automationMap = map;
    }

    protected void editAutomationAction(LinkPresetEnum preset, DeviceTaskRowModel rowModel)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("INITIAL_DEVICE_STORAGE_KEY", rowModel.getDeviceModel());
        // A row without a task gets a new TaskModel, so the editor receives a blank task instead
        // of null.
        bundle.putSerializable("INITIAL_STORAGE_KEY", rowModel.getTaskModel() != null ? rowModel.getTaskModel() : new TaskModel());
        bundle.putSerializable("INITIAL_PRESET_KEY", preset);
        Intent intent = new Intent(getActivity(), AutomationEditPresetTaskActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /*
    Data acquisition Task
     */

    private class GetDataTask extends GetDeviceAutomationOverviewTask
    {
        public GetDataTask(GatewayConnection connection, DeviceModel model)
        {
            super(connection, model);
        }

        /**
         * Runs on the main thread after the background load, so it can update the views.
         */
        @Override
        protected void onPostExecute(GetDeviceAutomationOverviewStatus status)
        {
            super.onPostExecute(status);

            // Only FINISHED refreshes the screen; any other status leaves the current list and
            // loading view as they were.
            switch (status)
            {
                case FINISHED:

                    setAutomationMap(getAutomationMap());
                    updateView();
                    break;
            }
        }
    }
}
