/*
 * Shows, for one preset, each actionable device grouped by room, paired with the automation task
 * for that preset that acts on it. On every resume it reads the core link data from the app and
 * requests all automation tasks from the gateway. It then keeps only the tasks whose
 * specific-preset condition matches this fragment's preset and rebuilds a room-to-rows tree map
 * for the section adapter. A row click arrives as a local broadcast; the fragment then hands the
 * task and device to the hosting activity and loads the input screen for that device type. The
 * preset must be known before the view is created, since onCreateView and onResume look up preset
 * helpers with it.
 */
package nl.daldevio.android.link.automation.task.overview.preset.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.automation.AutomationActivity;
import nl.daldevio.android.link.automation.action.base.ActionHelpers;
import nl.daldevio.android.link.automation.task.edit.TaskEditInterface;
import nl.daldevio.android.link.automation.task.edit.input.base.InputScreen;
import nl.daldevio.android.link.automation.task.overview.preset.adapter.section.AutomationRoomDeviceSectionAdapter;
import nl.daldevio.android.link.automation.task.overview.preset.adapter.section.content.DeviceTaskRowModel;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceActionModel;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.automation.model.condition.preset.SpecificPresetCondition;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.automation.response.GetAutomationTasksResponse;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.preset.base.PresetHelpers;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

public class AutomationPresetDeviceTaskFragment extends Fragment {

	private static String TAG = AutomationPresetDeviceTaskFragment.class.getSimpleName();

	/**
	 * Action name of the local broadcast sent when a row is clicked; the receiver reads the row
	 * from an extra with this same name.
	 */
	public static final String EDIT_TASK_BROADCAST_KEY = "task_is_edited";
	public static final String PRESET_KEY = "preset";
	public static final String DEVICE_ID_KEY = "device";

	private RecyclerView tasksView;
	private AutomationRoomDeviceSectionAdapter tasksAdapter;

	/**
	 * Snapshot of core data, re-read on every resume; it supplies the devices and rooms used to
	 * build the map.
	 */
	private CoreResponse coreResponse;
	/**
	 * Holds only the tasks for the current preset; it starts empty so the list is never null
	 * before the first response.
	 */
	private List<TaskModel> tasks = new ArrayList<>();
	private View loadingView;
	private LinkPresetEnum preset;
	private Toolbar toolbar;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// A missing arguments bundle or a missing preset throws here and is caught, so the
			// preset keeps any value given earlier through setPreset.
			preset = (LinkPresetEnum) getArguments().getSerializable(PRESET_KEY);
		} catch (Exception e) {

		}

		Log.d(TAG, "found preset in argument" + preset);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View screen = inflater.inflate(R.layout.fragment_automation_preset_overview, container, false);
		loadingView = screen.findViewById(R.id.loadingLayout);

		ScrollableLinearLayoutManager layoutManager = new ScrollableLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		// Auto-measure lets the list take the height of its rows, and the layout manager is told
		// not to scroll vertically.
		layoutManager.setAutoMeasureEnabled(true);
		layoutManager.setCanScrollVertically(false);
		tasksView = (RecyclerView) screen.findViewById(R.id.presetOverviewList);
		tasksAdapter = new AutomationRoomDeviceSectionAdapter();

		// Whether the adapter checks for preventive mode depends on the preset and is set once per
		// view creation.
		tasksAdapter.setShouldCheckForPreventive(PresetHelpers.get(preset).enablesPreventiveInAutomation());

		tasksView.setAdapter(tasksAdapter);
		tasksView.setLayoutManager(layoutManager);
		tasksView.setHasFixedSize(true);

		return screen;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The toolbar belongs to the activity and is fetched on every resume; back navigation is
		// skipped if the fragment has already detached.
		toolbar = ((Toolbar) getActivity().findViewById(R.id.toolbar));
		ToolbarHelper.setTitle(toolbar, PresetHelpers.get(preset).getPresetTitleResource());
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
			}
		});

		// The pause flag is cleared before loading starts, so a failed load can schedule a retry;
		// it is set again in onPause, where the receiver is unregistered.
		pause = false;
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(goToPresetTaskReceiver, new IntentFilter(EDIT_TASK_BROADCAST_KEY));

		coreResponse = App.getInstance().getCoreLinkData();
		// Passing true makes the load send start and end request notifications.
		getAutomationTasks(true);
	}

	@Override
	public void onPause() {
		pause = true;
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(goToPresetTaskReceiver);

		super.onPause();
	}

	private void updateMenu() {
		// Clearing every item leaves this screen with an empty toolbar menu.
		toolbar.getMenu().clear();
	}

	private void updateView() {
		if (tasks != null) {
			tasksAdapter.notifyDataSetChanged();
			// The map is rebuilt from scratch on each call, from the current core data, the preset
			// and the filtered tasks.
			tasksAdapter.setRoomDeviceMap(listToRoomDeviceTaskTreeMap(coreResponse, preset, tasks));

			tasksView.setVisibility(View.VISIBLE);

			// The 500 ms fade runs only while the loading view is still shown; after the first
			// load it is GONE, so later refreshes skip it.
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

	private void getAutomationTasks(final boolean animateLoad) {
		// A request is made only while attached and while the gateway connection has a valid
		// handshake; otherwise nothing is sent.
		if (getActivity() != null && App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().hasValidHandshake()) {

			// This id pairs the start and end request notifications for this single load.
			final String requestId = Utils.getUniqueID();

			if (animateLoad) {
				Utils.sendStartRequest(getActivity(), requestId);
			}

			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(final VolleyError error) {
					if (getActivity() != null) {

						// A 404 finishes the host activity; any other error, including a null
						// error, calls updateLater with 2000 ms.
						if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 404) {
							if (getActivity() instanceof AppCompatActivity) {
								((AppCompatActivity) getActivity()).supportFinishAfterTransition();
							} else {
								getActivity().finish();
							}
						} else {
							updateLater(2000);
						}
					}

					// The end notification goes to whatever activity is current, even if this
					// fragment has since detached.
					if (animateLoad) {
						if (App.getInstance().getCurrentActivity() != null) {
							Utils.sendEndRequest(App.getInstance().getCurrentActivity(), requestId);
						}
					}
				}
			};

			Response.Listener<GetAutomationTasksResponse> getLinkListener = new Response.Listener<GetAutomationTasksResponse>() {
				@Override
				public void onResponse(final GetAutomationTasksResponse response) {

					if (getActivity() != null) {
						// The response's task list is filtered by the preset before the view is
						// rebuilt.
						tasks = getTasksWithPresetCondition(getPreset(), response.getTasks());
						updateView();

						if (animateLoad) {
							if (App.getInstance().getCurrentActivity() != null) {
								Utils.sendEndRequest(App.getInstance().getCurrentActivity(), requestId);
							}
						}
					}

				}
			};

			LinkRequestHandler.getAutomationTasks(App.getInstance().getGatewayConnection(), getLinkListener, errorListener);
		}
	}

	/**
	 * True between onPause and the next onResume.
	 */
	boolean pause;
	/**
	 * Posts a delayed runnable on a Handler for the calling thread's looper, and only when not
	 * paused; the flag is checked again when it runs, because the fragment may pause during the
	 * delay.
	 */
	private void updateLater(int timeout) {
		if (!pause) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (!pause) {
					}
				}
			};

			new Handler().postDelayed(runnable, timeout);
		}
	}

	/**
	 * Go to input task screen for task of device that is clicked in listview
	 * @param deviceTask device task
	 */
	protected void goToPresetTask(final DeviceTaskRowModel deviceTask) {

		// The input screen is chosen by the device's action type and receives the row's task,
		// which is null when no task for this preset acts on the device.
		InputScreen screen = ActionHelpers.get(DeviceHelpers.get(deviceTask.getDeviceModel()).getActionType()).getAutomationInputScreen(deviceTask.getTaskModel());

		// Task and device are handed to the host before the screen loads, so the screen can read
		// them.
		if (getActivity() instanceof TaskEditInterface) {
			((TaskEditInterface) getActivity()).setCurrentTask(deviceTask.getTaskModel(), true);
			((TaskEditInterface) getActivity()).setCurrentDevice(deviceTask.getDeviceModel(), true);
		}

		// The host is cast to AutomationActivity to load the screen; a device type with no screen
		// shows a toast instead.
		if (screen != null) {
			((AutomationActivity) getActivity()).loadContent(screen, false, false);
		} else {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "No automation screen found for this device type", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Turns row-click broadcasts into navigation; it is registered only between onResume and
	 * onPause.
	 */
	private BroadcastReceiver goToPresetTaskReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "received clicked task");

			// Serializable extra holding the clicked device task
			DeviceTaskRowModel deviceTask = (DeviceTaskRowModel) intent.getSerializableExtra("task_is_edited");
			// Broadcasts without a row in the extra are ignored.
			if (deviceTask != null) {
				goToPresetTask(deviceTask);
			}
		}
	};

	/**
	 * Walks the core devices in order, creating each room's list on first use, adding one row per
	 * actionable device and re-sorting that room's list by name after each add. With A and C in
	 * room 1 and B in room 2, the result is room 1 [A, C] and room 2 [B]. The TreeMap has no
	 * comparator, so rooms are ordered by RoomModel's own ordering.
	 */
	private TreeMap<RoomModel, List<DeviceTaskRowModel>> listToRoomDeviceTaskTreeMap(CoreResponse coreResponse, LinkPresetEnum lpe, List<TaskModel> taskList) {

		TreeMap<RoomModel, List<DeviceTaskRowModel>> map = new TreeMap<>();

		for (DeviceModel device : coreResponse.getDevices()) {
			//only add actionable devices
			if (DeviceHelpers.get(device).isActionable()) {

				RoomModel room = coreResponse.getRoomForId(device.getRoomId());

				if (!map.containsKey(room)) {

					Log.d(TAG, "adding room " + room);

					map.put(room, new ArrayList<DeviceTaskRowModel>());
				}

				// Devices with no matching task still get a row, with a null task.
				TaskModel taskForDevice = getTaskForDeviceFromList(device, taskList);

				DeviceTaskRowModel deviceTask = new DeviceTaskRowModel(device, taskForDevice);

				Comparator<DeviceTaskRowModel> comparator = DeviceTaskRowModel.COMPARE_BY_NAME;

				Log.d(TAG, "getting room" + room + " result = " + map.get(room));

				map.get(room).add(deviceTask);

				Collections.sort(map.get(room), comparator);
			}
		}

		Log.d(TAG, map.toString());

		return map;
	}

	/**
	 * A null input gives an empty list. For preset X and tasks T1 (preset X), T2 (preset Y) and T3
	 * (no preset condition), the result is [T1]. Presets are compared by identity, as enum
	 * constants.
	 */
	private List<TaskModel> getTasksWithPresetCondition(LinkPresetEnum lpe, List<TaskModel> fullTaskList) {
		List<TaskModel> taskList = new ArrayList<>();

		if (fullTaskList != null) {
			Log.v(TAG, "filtering tasks based on preset " + lpe.toString());

			for (TaskModel taskToFilter : fullTaskList) {
				SpecificPresetCondition condition = (SpecificPresetCondition) taskToFilter.getConditionOfType(ConditionType.SpecificPreset);
				if (condition != null && lpe == condition.getPreset()) {
					Log.v(TAG, "filtering tasks based on preset, right preset");
					taskList.add(taskToFilter);
				} else {
					Log.v(TAG, "filtering tasks based on preset, wrong preset");
				}
			}
		}

		return taskList;
	}

	/**
	 * Returns the first task, in list order, that has a device action with this device's id, so an
	 * earlier task wins when several act on the same device. It returns null when none match or
	 * when either argument is null.
	 */
	private TaskModel getTaskForDeviceFromList(DeviceModel device, List<TaskModel> taskList) {

		if (taskList != null && device != null) {
			for (TaskModel task : taskList) {
				for (ActionModel action : task.getActions()) {
					if (action instanceof DeviceActionModel) {
						if (((DeviceActionModel) action).getDeviceId() == device.getId()) {
							return task;
						}
					}
				}
			}	
		}
		
		return null;
	}

	/**
	 * Linear search by id that returns null when the list is null or has no such task.
	 */
	private TaskModel getTaskForId(int id, List<TaskModel> taskList) {
		if (taskList != null) {
			for (TaskModel task : taskList) {
				if (task.getId() == id) {
					return task;
				}
			}
		}
		return null;
	}

	public LinkPresetEnum getPreset() {
		return preset;
	}

	/**
	 * Must be called before the view is created to take effect, since onCreateView and onResume
	 * read the preset.
	 */
	public void setPreset(LinkPresetEnum preset) {
		this.preset = preset;
	}
}
