/*
 * Shows a device's timer tasks and its per-preset automation overview in two lists, loaded
 * together by a background task each time the fragment resumes. onCreate reads the device id from
 * the arguments and onCreateView builds both adapters. onResume looks up the device, starts the
 * load and registers three local broadcast receivers, which onPause unregisters. A finished load
 * hands the new data to both adapters and fades out the loading view. Broadcasts from rows open
 * screens for creating a task, editing a timer task or editing a preset's automation.
 */
package nl.daldevio.android.link.timer.overview.fragment;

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

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.automation.task.edit.AutomationEditPresetTaskActivity;
import nl.daldevio.android.link.automation.task.overview.preset.adapter.section.content.DeviceTaskRowModel;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;
import nl.daldevio.android.link.timer.details.TaskDetailsActivity;
import nl.daldevio.android.link.timer.overview.adapter.automation.AutomationOverviewAdapter;
import nl.daldevio.android.link.timer.overview.adapter.tasks.TasksAdapter;
import nl.daldevio.android.link.timer.overview.task.GetDeviceAutomationOverviewTask;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

public class DeviceTasksFragment extends Fragment {

	private static String TAG = DeviceTasksFragment.class.getSimpleName();
	public static final String CREATE_NEW_TASK_BROADCAST_KEY = "new_task_is_created";
	public static final String EDIT_TASK_BROADCAST_KEY = "task_is_edited";
	/**
	 * The argument key for the device id; the other two constants are broadcast actions this
	 * fragment listens for.
	 */
	public static final String DEVICE_ID_KEY = "device";

	private TasksAdapter tasksAdapter;
	private RecyclerView tasksView;
	private List<TimerTaskModel> timers = new ArrayList<>();

	private AutomationOverviewAdapter automationOverviewAdapter;
	private RecyclerView automationView;
	/**
	 * Filled only when a load finishes, which replaces the empty map the adapter starts with.
	 */
	private TreeMap<LinkPresetEnum, DeviceTaskRowModel> automationMap;

	private View loadingView;
	private Toolbar toolbar;
	private int deviceId;
	private Bundle bundle;
	private int timerId;
	private DeviceModel model;


	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bundle = getArguments();
		// The id is taken only when present and not -1; otherwise deviceId keeps its default of 0.
		if (bundle != null && bundle.containsKey(DEVICE_ID_KEY) && bundle.getInt(DEVICE_ID_KEY, -1) != -1) {
			deviceId = bundle.getInt(DEVICE_ID_KEY);
			Log.d(TAG, "DeviceTasksFragment id =" + deviceId);
		}
	}

	@Nullable
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_device_automation_and_tasks_overview, container, false);

		loadingView = v.findViewById(R.id.loadingLayout);

		ScrollableLinearLayoutManager llm = new ScrollableLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		llm.setAutoMeasureEnabled(true);
		llm.setCanScrollVertically(false);

		tasksView = (RecyclerView) v.findViewById(R.id.listTimerTask);
		tasksAdapter = new TasksAdapter(timers, getActivity());
		tasksView.setAdapter(tasksAdapter);
		tasksView.setLayoutManager(llm);
		tasksView.setHasFixedSize(true);

		// Each list gets its own layout manager, since a RecyclerView layout manager can be
		// attached to only one view.
		ScrollableLinearLayoutManager llm2 = new ScrollableLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		llm2.setAutoMeasureEnabled(true);
		llm2.setCanScrollVertically(false);

		automationView = (RecyclerView) v.findViewById(R.id.presetOverviewList);
		// Starts with an empty map, so rows bound before the first load find no row models.
		automationOverviewAdapter = new AutomationOverviewAdapter(new TreeMap<LinkPresetEnum, DeviceTaskRowModel>());
		automationView.setAdapter(automationOverviewAdapter);
		automationView.setLayoutManager(llm2);
		automationView.setHasFixedSize(true);

		return v;
	}


	@Override
	public void onResume() {
		super.onResume();

		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		ToolbarHelper.setTitle(toolbar, R.string.device_abracadabra_title);

		// Clearing pause lets delayed reloads from updateLater run again.
		pause = false;
		// The device is looked up and the data reloaded on every resume, so returning from an
		// editor shows current results.
		model = App.getInstance().getCoreLinkData().getDeviceForId(deviceId);
		getData(model);

		// Registered here and unregistered in onPause, so broadcasts only act while the fragment
		// is resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newTaskReceiver, new IntentFilter(CREATE_NEW_TASK_BROADCAST_KEY));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(TaskReceiver, new IntentFilter(EDIT_TASK_BROADCAST_KEY));

		// Matches the action that AutomationOverviewPresetHolder sends when a row is clicked.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(goToPresetTaskReceiver, new IntentFilter("presetSelected"));
	}

	boolean pause;
	@Override
	public void onPause() {
		// Setting pause first stops any updateLater runnable that fires after this point.
		pause = true;

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newTaskReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(TaskReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(goToPresetTaskReceiver);

		super.onPause();
	}


	private void updateMenu() {
		toolbar.getMenu().clear();
	}

	private boolean showAddNewButton() {
		return timers != null;
	}

	private void updateView() {
		// A null list from the load skips the adapter refresh and the fade, but the toolbar menu
		// is still cleared.
		if (timers != null) {
			tasksAdapter.setTimers(timers);
			tasksAdapter.notifyDataSetChanged();

			automationOverviewAdapter.setOverviewMap(automationMap);
			automationOverviewAdapter.notifyDataSetChanged();

			// Fades only while the loading view is still shown; after the first load it is GONE
			// and later reloads update the lists without animation.
			if (loadingView.getVisibility() != View.GONE) {
				ViewAnimationHelper.fadeOutView(loadingView, 500, new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						loadingView.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
		}

		updateMenu();
	}

	private void getData(DeviceModel model) {
		// Without an activity, an App instance or a gateway connection nothing is loaded, and the
		// lists keep their current contents.
		if (getActivity() != null && App.getInstance() != null && App.getInstance().getGatewayConnection() != null) {
			// Runs on the thread pool executor, so this load does not queue behind other
			// AsyncTasks on the default serial executor.
			new GetDataTask(App.getInstance().getGatewayConnection(), model).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private class GetDataTask extends GetDeviceAutomationOverviewTask {

		public GetDataTask(GatewayConnection gatewayConnection, DeviceModel model) {
			super(gatewayConnection, model);
		}

		@Override
		protected void onPostExecute(GetDeviceAutomationOverviewTask.GetDeviceAutomationOverviewStatus status) {
			super.onPostExecute(status);

			// Only a FINISHED status copies the loaded timers and map into the fragment and
			// refreshes the view. Any other status leaves the screen as it was, including the
			// loading view.
			switch (status) {
				case FINISHED:
					setTimers(getTimers());
					setAutomationMap(getAutomationMap());
					updateView();
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Schedules a reload after delay milliseconds on the calling thread's looper. pause is checked
	 * both when scheduling and when the runnable fires, so a pause in between cancels the reload.
	 */
	private void updateLater(int delay) {
		if (!pause) {
			Runnable runnable = new Runnable() {
				@Override public void run() {
					if (!pause) {
						getData(model);
					}
				}
			};

			new Handler().postDelayed(runnable, delay);
		}
	}


	/**
	 * Setters
	 */
	public void setTimers(List<TimerTaskModel> response) {
		this.timers = response;
	}

	public void setAutomationMap(TreeMap<LinkPresetEnum, DeviceTaskRowModel> automationMap) {
		this.automationMap = automationMap;
	}

	/**
	 * Opens the preset automation editor with the row's device, its task (or a new empty TaskModel
	 * when the row has none) and the preset, all as serializable extras.
	 */
	protected void editAutomationAction(LinkPresetEnum preset, DeviceTaskRowModel deviceTaskRowModel) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("INITIAL_DEVICE_STORAGE_KEY",
				deviceTaskRowModel.getDeviceModel());
		TaskModel storageModel = deviceTaskRowModel.getTaskModel() != null ? deviceTaskRowModel.getTaskModel() : new TaskModel();
		bundle.putSerializable("INITIAL_STORAGE_KEY", storageModel);
		bundle.putSerializable("INITIAL_PRESET_KEY", preset);

		Intent intent = new Intent(getActivity(), AutomationEditPresetTaskActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	private BroadcastReceiver newTaskReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			goToCreateTask();
		}
	};

	/**
	 * Opens the task details screen with only a device id, in answer to the create-task broadcast.
	 */
	private void goToCreateTask() {
		if (getActivity() != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("deviceid", deviceId);

			Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	} private BroadcastReceiver TaskReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 stands for a missing task id, so a broadcast without the extra is ignored.
			int taskId = intent.getIntExtra(EDIT_TASK_BROADCAST_KEY, -1);
			if (taskId != -1) {
				goToEditTask(taskId);
			}
		}
	};


	private BroadcastReceiver goToPresetTaskReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "received clicked task");
			// Looks up the clicked preset's row model in the map from the last finished load; a
			// preset without an entry opens nothing.
			LinkPresetEnum presetEnum = (LinkPresetEnum) intent.getSerializableExtra("presetSelected");
			DeviceTaskRowModel deviceTaskRowModel = automationMap.get(presetEnum);

			if(deviceTaskRowModel != null) {
				editAutomationAction(presetEnum, deviceTaskRowModel);
			}
		}
	};

	/**
	 * Opens the same details activity with a task id instead of a device id.
	 */
	protected void goToEditTask(int timerId) {
		if (getActivity() != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("taskid", timerId);

			Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);

		}
	}
}
