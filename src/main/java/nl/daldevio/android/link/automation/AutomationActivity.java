/*
 * Hosts the automation editing flow: fragments are loaded into a content frame, and input screens
 * get this activity as their result callback plus the current task. The activity keeps a current
 * and an initial copy of a task and of a device. On a back press it compares the visible input
 * fragment's state with those copies and then either sends an edit, create, remove or delete
 * request to the gateway through LinkRequestHandler, or simply goes back. Each request shows a
 * non-cancelable progress dialog. On success it sets changedATask and goes back; on failure a
 * dialog offers retry or discard. After every back press, core data is reloaded when a change was
 * saved and the gateway API version is 13 or higher.
 */
package nl.daldevio.android.link.automation;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpDataFragmentActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.automation.task.edit.AutomationPresetInterface;
import nl.daldevio.android.link.automation.task.edit.TaskEditInterface;
import nl.daldevio.android.link.automation.task.edit.input.autosleep.SleepModeInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.autosleep.v13.SleepModeInputFragmentV13;
import nl.daldevio.android.link.automation.task.edit.input.base.InputScreen;
import nl.daldevio.android.link.automation.task.edit.input.cleaner.CleanerPresetInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.dimmer.DimmerPresetInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.energy.EnergyPresetInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.led.LedPresetInputFragment;
import nl.daldevio.android.link.automation.task.overview.fragment.AutomationOverviewFragment;
import nl.daldevio.android.link.automation.task.overview.preset.fragment.AutomationPresetDeviceTaskFragment;
import nl.daldevio.android.link.library.link.automation.model.autosleepv13.AutoSleepModel;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

/**
 * Class that controls the navigation through the automation pages
 */
public class AutomationActivity extends AppWidePopUpDataFragmentActivity implements TaskEditInterface, AutomationPresetInterface {

	private static final String TAG = AutomationActivity.class.getSimpleName();

	/**
	 * Bundle keys under which both onSaveInstanceState overloads store the four models and
	 * onCreate reads them back.
	 */
	private static final String CURRENT_TASK_SAVED_INSTANCE_STATE_KEY = "TASK_STORAGE_KEY";
	private static final String INITIAL_TASK_SAVED_INSTANCE_STATE_KEY = "INITIAL_STORAGE_KEY";

	private static final String CURRENT_DEVICE_SAVED_INSTANCE_STATE_KEY = "CURRENT_DEVICE_STORAGE_KEY";
	private static final String INITIAL_DEVICE_SAVED_INSTANCE_STATE_KEY = "INITIAL_DEVICE_STORAGE_KEY";

	/**
	 * The task as edited by input screens; onBackPressed compares it with initialTask to decide
	 * whether a save request is needed.
	 */
	private TaskModel currentTask;
	private TaskModel initialTask;

	/**
	 * Stored by reference in setCurrentDevice, unlike initialDevice which is a deep clone, so
	 * changes made through this object show up as differences from initialDevice.
	 */
	private DeviceModel currentDevice;

	private DeviceModel initialDevice;

	/**
	 * Only one dialog is kept at a time; every show method dismisses the previous dialog before
	 * replacing it, and successful request callbacks dismiss it.
	 */
	private MaterialDialog progressDialog;

	private int currentPage = 0;
	/**
	 * Time of the last handled goBack, used to ignore back presses arriving within 400 ms of it.
	 */
	private long lastBackTime = 0;
	private ArrayList<Fragment> list = new ArrayList<>();

	/**
	 * Stays unknown until a screen calls setPreset.
	 */
	private LinkPresetEnum preset = LinkPresetEnum.unknown;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The task and device models come back from what either overload of
		// onSaveInstanceState stored.
		if (savedInstanceState != null) {
			initialDevice = (DeviceModel) savedInstanceState.get(INITIAL_DEVICE_SAVED_INSTANCE_STATE_KEY);
			currentDevice = (DeviceModel) savedInstanceState.get(CURRENT_DEVICE_SAVED_INSTANCE_STATE_KEY);

			initialTask = (TaskModel) savedInstanceState.get(INITIAL_TASK_SAVED_INSTANCE_STATE_KEY);
			currentTask = (TaskModel) savedInstanceState.get(CURRENT_TASK_SAVED_INSTANCE_STATE_KEY);
		}

		// The flow is locked to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_automation);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The toolbar navigation button goes through onBackPressed, so the same save checks run as
		// for the hardware back key.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onbackpress");
				onBackPressed();
			}
		});

		// Only a fresh start loads the overview; after a restore the fragment manager brings the
		// previous fragments back itself.
		if (savedInstanceState == null) {
			loadFirstPageContent();
		}
	}

	@SuppressWarnings("NullableProblems")
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		// Android calls this overload only for activities with a persistable mode; it stores the
		// models only when both current task and current device are set, while the single-argument
		// overload stores all four unconditionally.
		super.onSaveInstanceState(outState, outPersistentState);

		if (currentTask != null && currentDevice != null) {
			outState.putSerializable(INITIAL_DEVICE_SAVED_INSTANCE_STATE_KEY, initialDevice);
			outState.putSerializable(CURRENT_DEVICE_SAVED_INSTANCE_STATE_KEY, currentDevice);

			outState.putSerializable(INITIAL_TASK_SAVED_INSTANCE_STATE_KEY, initialTask);
			outState.putSerializable(CURRENT_TASK_SAVED_INSTANCE_STATE_KEY, currentTask);
		}

	}

	private void loadFirstPageContent() {
		// Passes clearBackStack as true, but loadContent below does not forward that flag.
		loadContent(new AutomationOverviewFragment(), false, true);
	}

	/**
	 * Load the preset device and room tasks into a fragment
	 *
	 * @param preset {@link LinkPresetEnum} The preset for which the devices should be requested
	 */
	public void loadPresetRoomDeviceTasks(LinkPresetEnum preset) {
		// The preset is passed to the fragment under the key "preset", and the page is not added
		// to the back stack.
		AutomationPresetDeviceTaskFragment overviewFragment = new AutomationPresetDeviceTaskFragment();

		Bundle bundle = new Bundle();
		bundle.putSerializable("preset", preset);

		overviewFragment.setArguments(bundle);

		loadContent(overviewFragment, false, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home item finishes directly and skips the save checks done in onBackPressed.
				supportFinishAfterTransition();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void loadContent(Fragment content, boolean addToBackstack, boolean clearBackStack) {
		// An input screen gets this activity as its callback and the current task before it is
		// shown, so its results come back through onInputResult.
		if (content instanceof InputScreen) {
			((InputScreen) content).setResultCallback(this);
			((InputScreen) content).setCurrentValue(getCurrentTask());
		}

		// The superclass gets false as its third argument whatever clearBackStack is, and true as
		// its fourth.
		super.loadContent(content, addToBackstack, false, true);
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "backpressed");

		// check current visible fragment to make sure that we always check the right one
		Fragment currentFragment = getCurrentVisibleFragment();

		// For preset input pages the device check runs first. For example, with the initial device
		// not preventive and the current one preventive, only editDevice runs, even if the task
		// also changed. With the initial device preventive and the current one not, or with a
		// changed task, editTask runs. This relies on currentDevice being set whenever
		// initialDevice is.
		if (currentFragment instanceof LedPresetInputFragment ||
				currentFragment instanceof DimmerPresetInputFragment ||
				currentFragment instanceof EnergyPresetInputFragment ||
				currentFragment instanceof CleanerPresetInputFragment) {

			// should now determine if we need to edit a device only, edit both or just go back
			if (getInitialDevice() != null && getInitialDevice().isPreventive() != getCurrentDevice().isPreventive()
					&& getCurrentDevice().isPreventive()) { // we should edit the device

				editDevice(getCurrentDevice());

			} else if (getInitialTask() != null && !getInitialTask().equals(getCurrentTask()) ||
					(getInitialDevice() != null && getInitialDevice().isPreventive() != getCurrentDevice().isPreventive()
							&& !getCurrentDevice().isPreventive())) { // we should edit the task

				editTask(getCurrentTask());

			} else { // there are no changes

				goBack();
			}
		} else {
			// Sleep mode pages are checked in order: create, then remove, then edit when the task
			// differs from the initial one; otherwise the page just goes back.
			if (currentFragment instanceof SleepModeInputFragment) {

				SleepModeInputFragment sleepModeInputFragment = (SleepModeInputFragment) currentFragment;

				if (sleepModeInputFragment.shouldCreateNewTask(getCurrentTask())) {
					Log.d(TAG, "creating new sleep task " + getCurrentTask());
					createNewTask(getCurrentTask());

				} else if (sleepModeInputFragment.shouldRemoveTask(getCurrentTask())) {
					Log.d(TAG, "removing sleep task" + getCurrentTask());
					removeTask(getCurrentTask().getId());

				} else if ((getInitialTask() != null && !getInitialTask().equals(getCurrentTask()))) {
					Log.d(TAG, "editing sleep task" + getCurrentTask());
					editTask(getCurrentTask());

				} else {
					goBack();
				}

			} else if (currentFragment instanceof SleepModeInputFragmentV13) {
				Log.d(TAG, "going back on sleepmodeinputv13");
				SleepModeInputFragmentV13 fragment = (SleepModeInputFragmentV13)currentFragment;
				Log.d(TAG, "start sleepmodeinputv13 task = " + fragment.getStartValue());
				Log.d(TAG, "current sleepmodeinputv13" + fragment.getCurrentValue());
				// Removal takes priority. Otherwise start and current values are compared in both
				// directions, so one being null still counts as a change; for example, a null
				// start value with a non-null current value leads to editAutoSleepV13.
				if(fragment.shouldRemoveTask(fragment.getCurrentValue())){
					Log.d(TAG, "should remove sleepmodeinputv13" + fragment.getCurrentValue());
					deleteAutoSleepV13();
				} else if((fragment.getStartValue() != null && !fragment.getStartValue().equals(fragment.getCurrentValue()) || (fragment.getCurrentValue() != null && !fragment.getCurrentValue().equals(fragment.getStartValue())))){
					Log.d(TAG, "editing sleep task" + fragment.getCurrentValue());
					editAutoSleepV13(fragment.getCurrentValue());
				} else {
					goBack();
				}

			} else { // no presets, randomtime, scheduler and/or other pages visible, just go back

				goBack();
			}
		}
		// Runs after every branch, including while a request just sent is still pending, so it
		// reloads only if an earlier response has already set changedATask.
		reloadCoreDataIfNeeded();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Null models are stored as they are; onCreate casts them back and gets null.
		outState.putSerializable(CURRENT_TASK_SAVED_INSTANCE_STATE_KEY, getCurrentTask());
		outState.putSerializable(INITIAL_TASK_SAVED_INSTANCE_STATE_KEY, getInitialTask());
		outState.putSerializable(CURRENT_DEVICE_SAVED_INSTANCE_STATE_KEY, getCurrentDevice());
		outState.putSerializable(INITIAL_DEVICE_SAVED_INSTANCE_STATE_KEY, getInitialDevice());
	}

	private void goBack() {
		// Math.abs also tolerates the clock moving backwards. Presses at 1000 and 1300 ms mean the
		// second is ignored, and an ignored press does not update lastBackTime.
		if (Math.abs(lastBackTime - System.currentTimeMillis()) > 400) { // only allow a backpress every 400 ms, to prevent stacked up backpresses
			// prevent errors in the normal flow of backpresses
			if (list.contains(getCurrentVisibleFragment())) {
				int newPage = currentPage - 1;
				if (currentPage >= 0) {
					currentPage = newPage;
				}
			}

			// With one back stack entry left, the whole activity ends instead of popping to an
			// empty frame.
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) { // make sure the overview page remains on back of the stack
				end(); // finish the flow

			} else { // go back to the previous fragment and remove the current fragment
				// popBackStack is asynchronous, so the fragment in the frame is also removed right
				// away in a separate transaction.
				getSupportFragmentManager().popBackStack();
				removeCurrentFragment();
			}

			lastBackTime = System.currentTimeMillis();
		}
	}

	/**
	 * Remove the current fragment
	 */
	public void removeCurrentFragment() {
		// The transaction is committed even when the frame is empty and nothing was removed.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (currentFragment != null) {
			ft.remove(currentFragment);
		}

		ft.commit();
	}

	/**
	 * Shutdown the automation activity<br>
	 * This should be used instead of super.finish();
	 */
	public void end() {
		// finishAfterTransition exists from Lollipop on; older versions finish without the shared
		// transition.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			finishAfterTransition();
		} else {
			finish();
		}
	}

	/**
	 * Return the currently visible fragment
	 */
	private Fragment getCurrentVisibleFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Override
	public void onInputResult(TaskModel result, InputScreen screen) {
		// The result object is stored as given, without the deep clone that setCurrentTask makes.
		currentTask = result;
	}

	/**
	 * A cancelled input leaves currentTask unchanged, so a later back press sees no difference
	 * from the initial task.
	 */
	@Override
	public void onInputCancel(InputScreen screen) {

	}

	@Override
	public void setCurrentTask(TaskModel newTask, boolean setNewInitialTask) {
		// Both stored copies are separate clones, so edits to currentTask never reach initialTask.
		// The snapshot is taken on the first call or when setNewInitialTask is true.
		currentTask = TaskModel.deepClone(newTask);

		if (initialTask == null || setNewInitialTask) {
			setInitialTask(TaskModel.deepClone(currentTask));
		}
	}

	@Override
	public TaskModel getCurrentTask() {
		return currentTask;
	}

	@Override
	public TaskModel getInitialTask() {
		return initialTask;
	}

	@Override
	public void setInitialTask(TaskModel newTask) {
		initialTask = newTask;
	}


	@Override
	public void setCurrentDevice(DeviceModel newDevice, boolean setNewInitialDevice) {
		// Only the initial copy is cloned; the caller and this activity share currentDevice.
		currentDevice = newDevice;

		if (initialDevice == null || setNewInitialDevice) {
			setInitialDevice(DeviceModel.deepClone(currentDevice));
		}
	}

	@Override
	public DeviceModel getCurrentDevice() {
		return currentDevice;
	}

	public DeviceModel getInitialDevice() {
		return initialDevice;
	}

	@Override
	public void setPreset(LinkPresetEnum preset) {
		this.preset = preset;
	}

	@Override
	public LinkPresetEnum getPreset() {
		return preset;
	}

	public void setInitialDevice(DeviceModel newDevice) {
		this.initialDevice = newDevice;
	}

	private void showEditProgressDialog(final String title, String message) {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// An indeterminate, non-cancelable dialog, so the user cannot leave the page while a
		// request is pending.
		progressDialog = new MaterialDialog.Builder(this).theme(Theme.DARK)
				.progress(true, 0, false)
				.backgroundColor(this.getResources().getColor(R.color.dialogBackgroundColor))
				.title(title)
				.content(message)
				.cancelable(false)
				.show();
	}

	/**
	 * Show the error dialog to the user
	 */
	private void showErrorDialog() {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// Retry runs the back press checks again, so the request that opened this dialog is sent
		// again. Discard leaves the page without saving.
		progressDialog = new MaterialDialog.Builder(this).theme(Theme.DARK)
				.backgroundColor(this.getResources().getColor(R.color.dialogBackgroundColor))
				.title(getString(R.string.automation_edit_task_save_error_title))
				.content(getString(R.string.automation_edit_task_save_error_message))
				.negativeText(R.string.dialog_discard)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						goBack();
					}
				})
				.positiveText(R.string.dialog_retry)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						onBackPressed();
					}
				})
				.show();
	}

	/**
	 * Retry resends the same model captured when the edit failed, instead of reading the fragment
	 * again through onBackPressed.
	 */
	private void showV13AutoSleepErrorDialog(final AutoSleepModel autoSleep) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		progressDialog = new MaterialDialog.Builder(this).theme(Theme.DARK)
				.backgroundColor(this.getResources().getColor(R.color.dialogBackgroundColor))
				.title(getString(R.string.automation_edit_task_save_error_title))
				.content(getString(R.string.automation_edit_task_save_error_message))
				.negativeText(R.string.dialog_discard)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						goBack();
					}
				})
				.positiveText(R.string.dialog_retry)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						editAutoSleepV13(autoSleep);
					}
				})
				.show();
	}

	/**
	 * Retry sends the delete again directly.
	 */
	private void showV13AutoSleepDeleteErrorDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		progressDialog = new MaterialDialog.Builder(this).theme(Theme.DARK)
				.backgroundColor(this.getResources().getColor(R.color.dialogBackgroundColor))
				.title(getString(R.string.automation_edit_task_save_error_title))
				.content(getString(R.string.automation_edit_task_save_error_message))
				.negativeText(R.string.dialog_discard)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						goBack();
					}
				})
				.positiveText(R.string.dialog_retry)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						deleteAutoSleepV13();
					}
				})
				.show();
	}

	private void editTask(TaskModel editTask) {
		showEditProgressDialog(getString(R.string.automation_edit_task_save_title), getString(R.string.automation_edit_task_save_message));

		// The edited task goes to the gateway connection held by App; the response arrives on the
		// listener or the error listener.
		LinkRequestHandler.editAutomationTask(App.getInstance().getGatewayConnection(), editTask,
				new Response.Listener<TaskModel>() {
					@Override
					public void onResponse(TaskModel response) {
						// On success the current device, not the response, is put into the shared
						// core data, and only when both exist.
						setChangedATask(true);
						CoreResponse locaCoreLinkData = App.getInstance().getCoreLinkData(); // replace device so that the overview works?
						if (locaCoreLinkData != null && getCurrentDevice() != null) {
							Log.d(TAG, "edited a device, replace = " + response);

							boolean replace = locaCoreLinkData.replaceOrAdd(getCurrentDevice());

							Log.d(TAG, "edited a device, replace = " + replace);
						}

						progressDialog.dismiss();

						goBack(); // the task was edited so we can leave the automation activity
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// The status code is logged only when the error carries a network
						// response.
						if (error != null && error.networkResponse != null) {
							Log.d(TAG, "check error: " + error.networkResponse.statusCode);
						}
						showErrorDialog();
					}
				});
	}

	private void createNewTask(TaskModel newTask) {
		showEditProgressDialog(getString(R.string.automation_edit_task_save_title), getString(R.string.automation_edit_task_save_message));

		// A created task is not added to the shared core data here; it is picked up by the reload
		// in reloadCoreDataIfNeeded when the API version is 13 or higher.
		LinkRequestHandler.createAutomationTask(App.getInstance().getGatewayConnection(), newTask,
				new Response.Listener<TaskModel>() {
					@Override
					public void onResponse(TaskModel response) {

						setChangedATask(true);

						progressDialog.dismiss();

						goBack(); // the task was edited so we can leave the automation activity
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showErrorDialog();
					}
				});
	}

	private void removeTask(int id) {
		showEditProgressDialog(getString(R.string.automation_edit_task_remove_title), getString(R.string.automation_edit_task_remove_message));

		// The task is removed on the gateway by its id alone.
		LinkRequestHandler.removeAutomationTask(App.getInstance().getGatewayConnection(), id,
				new Response.Listener<TaskModel>() {
					@Override
					public void onResponse(TaskModel response) {

						setChangedATask(true);
						progressDialog.dismiss();

						goBack(); // the task was removed so we can leave the automation activity
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showErrorDialog();
					}
				});
	}

	private void editDevice(DeviceModel device) {
		showEditProgressDialog(getString(R.string.automation_edit_device_save_title), getString(R.string.automation_edit_device_save_message));

		LinkRequestHandler.editDevice(App.getInstance().getGatewayConnection(), device,
				new Response.Listener<DeviceModel>() {
					@Override
					public void onResponse(DeviceModel response) {
						setChangedATask(true);
						CoreResponse locaCoreLinkData = App.getInstance().getCoreLinkData(); // replace device so that the overview works?
						if (locaCoreLinkData != null) {
							Log.d(TAG, "edited a device, replace = " + response);

							// Here the device returned by the gateway is stored in core data, not
							// the locally edited one.
							boolean replace = locaCoreLinkData.replaceOrAdd(response);

							Log.d(TAG, "edited a device, replace = " + replace);
						}

						progressDialog.dismiss();

						goBack(); // the device was edited so we can leave the automation activity
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showErrorDialog();
					}
				});
	}

	private void editAutoSleepV13(final AutoSleepModel autoSleep){
		showEditProgressDialog(getString(R.string.automation_edit_task_save_title), getString(R.string.automation_edit_task_save_message));

		LinkRequestHandler.editAutoSleepTaskV13(App.getInstance().getGatewayConnection(), autoSleep,
				new Response.Listener<AutoSleepModel>() {
					@Override
					public void onResponse(AutoSleepModel response) {

						setChangedATask(true);
						CoreResponse locaCoreLinkData = App.getInstance().getCoreLinkData();
						// The shared core data's auto sleep setting is replaced by the gateway's
						// response, so the overview shows the saved values.
						locaCoreLinkData.getAutomation().setAutoSleep(response);

						progressDialog.dismiss();

						goBack(); // the task was edited so we can leave the automation activity
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						showV13AutoSleepErrorDialog(autoSleep);
					}
				});
	}

	private void deleteAutoSleepV13(){
		showEditProgressDialog(getString(R.string.automation_edit_task_save_title), getString(R.string.automation_edit_task_save_message));

		LinkRequestHandler.deleteAutoSleepTaskV13(App.getInstance().getGatewayConnection(),
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {

						setChangedATask(true);
						CoreResponse locaCoreLinkData = App.getInstance().getCoreLinkData();
						// After deletion, an empty AutoSleepModel replaces the stored setting.
						locaCoreLinkData.getAutomation().setAutoSleep(new AutoSleepModel());


						progressDialog.dismiss();

						goBack(); // the task was removed so we can leave the automation activity
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showV13AutoSleepDeleteErrorDialog();
					}
				});
	}

	/**
	 * Set to true by every successful request and cleared once a core data reload has finished,
	 * whether it succeeded or failed.
	 */
	public boolean changedATask;

	public boolean isChangedATask() {
		return changedATask;
	}

	public void setChangedATask(boolean changedATask) {
		this.changedATask = changedATask;
	}

	private void reloadCoreDataIfNeeded(){
		// Nothing is reloaded without a valid handshake, because the API version is read from it.
		if(App.getInstance().getGatewayConnection().hasValidHandshake()){
			HandshakeModel handshake = App.getInstance().getGatewayConnection().getHandshake();

			// Core data is requested again only on API version 13 or higher; on older gateways the
			// flag stays true.
			if(isChangedATask() && handshake.getApiVersion() >= 13) {
				LinkRequestHandler.requestCoreTest(App.getInstance().getGatewayConnection(), new Response.Listener<CoreResponse>() {
					@Override
					public void onResponse(CoreResponse response) {
						Log.d(TAG, "reload CoreLinkData");

						App.getInstance().setCoreLinkData(response);
						setChangedATask(false);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The flag is cleared on failure too, so a failed reload is not tried
						// again until another change succeeds.
						setChangedATask(false);
						if (error != null && error.networkResponse != null) {
							Log.d(TAG, "check error : " + error.networkResponse.statusCode);
						}
					}
				});
			}
		}
	}

}
