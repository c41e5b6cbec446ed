/*
 * Hosts the editing of one automation task for a device: it picks an input screen from the
 * device's action type, shows it in the content frame, and keeps an initial and a current copy of
 * both the task and the device. Input screens write edits back through the TaskEditInterface
 * callbacks. On back press the type of the visible screen decides whether to save the device,
 * create, edit or remove a task, or save or delete the newer auto sleep model. Each of these runs
 * as an asynchronous gateway request behind a progress dialog that cannot be cancelled. Every
 * successful request sets changedATask and then leaves the screen through goBack, which can
 * trigger a reload of the cached core data.
 */
package nl.daldevio.android.link.automation.task.edit;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpDataFragmentActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.automation.action.base.ActionHelpers;
import nl.daldevio.android.link.automation.task.edit.input.autosleep.SleepModeInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.autosleep.v13.SleepModeInputFragmentV13;
import nl.daldevio.android.link.automation.task.edit.input.base.InputScreen;
import nl.daldevio.android.link.automation.task.edit.input.cleaner.CleanerPresetInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.dimmer.DimmerPresetInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.energy.EnergyPresetInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.led.LedPresetInputFragment;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.automation.model.autosleepv13.AutoSleepModel;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

public class AutomationEditPresetTaskActivity extends AppWidePopUpDataFragmentActivity implements TaskEditInterface, AutomationPresetInterface
{
	private static final String TAG = "AutomationEditPresetTaskActivity";
	/**
	 * Intent extra keys: onCreate reads the device, the task and the preset only when both the
	 * device and the task extras are present.
	 */
	public static final String INITIAL_TASK_KEY = "INITIAL_STORAGE_KEY";
	public static final String INITIAL_DEVICE_KEY = "INITIAL_DEVICE_STORAGE_KEY";
	public static final String PRESET_KEY = "INITIAL_PRESET_KEY";
	/**
	 * Keys under which the edited task and device survive recreation; onCreate prefers these over
	 * the values from the intent.
	 */
	private static final String CURRENT_TASK_SAVED_INSTANCE_STATE_KEY = "TASK_STORAGE_KEY";
	private static final String CURRENT_DEVICE_SAVED_INSTANCE_STATE_KEY = "CURRENT_DEVICE_STORAGE_KEY";
	private int currentPage = 0;
	/**
	 * Time in milliseconds of the last back press that goBack handled; starting at 0 lets the
	 * first press always pass the one second check.
	 */
	private long lastBackTime = 0;
	/**
	 * Baseline copies: onBackPressed compares the current task and device against these to decide
	 * what, if anything, to save.
	 */
	private TaskModel initialTask;
	private TaskModel currentTask;
	private DeviceModel initialDevice;
	private DeviceModel currentDevice;
	/**
	 * Only one dialog is kept at a time: each show method dismisses the previous one before
	 * building the next, and the success callbacks dismiss it.
	 */
	private MaterialDialog progressDialog;
	private ArrayList<Fragment> list = new ArrayList<Fragment>();
	/**
	 * Replaced in onCreate by the intent's preset extra, and later through setPreset.
	 */
	private LinkPresetEnum preset = LinkPresetEnum.unknown;
	/**
	 * Set true by every successful save, and cleared once a core data reload finishes, whether
	 * that reload succeeds or fails.
	 */
	public boolean changedATask;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Both extras must be present, or nothing is read from the intent, including the preset;
		// the task and device fields then stay null and the preset stays unknown.
		if (getIntent().hasExtra(INITIAL_DEVICE_KEY) && getIntent().hasExtra(INITIAL_TASK_KEY))
		{
			initialDevice = (DeviceModel) getIntent().getSerializableExtra(INITIAL_DEVICE_KEY);
			initialTask = (TaskModel) getIntent().getSerializableExtra(INITIAL_TASK_KEY);
			preset = (LinkPresetEnum) getIntent().getSerializableExtra(PRESET_KEY);

			currentDevice = (DeviceModel) getIntent().getSerializableExtra(INITIAL_DEVICE_KEY);
			currentTask = (TaskModel) getIntent().getSerializableExtra(INITIAL_TASK_KEY);


			Log.d(TAG, "got device " + initialDevice + " and task " + initialTask);
		}
		// After recreation the saved edits replace the intent values, so work in progress is kept
		// while the initial copies still come from the intent.
		if (savedInstanceState != null)
		{
			currentDevice = (DeviceModel) savedInstanceState.get(CURRENT_DEVICE_SAVED_INSTANCE_STATE_KEY);
			currentTask = (TaskModel) savedInstanceState.get(CURRENT_TASK_SAVED_INSTANCE_STATE_KEY);
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_automation);

		// The screen type is chosen from the initial device and task, but loadContent fills the
		// screen with the current task, so restored edits are what the user sees.
		goToPresetTask(initialDevice, initialTask);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
	{
		super.onSaveInstanceState(outState, outPersistentState);
		// Writes the same keys as the single argument overload, but only when both values are
		// non-null.
		if (currentTask != null && currentDevice != null)
		{
			outState.putSerializable(CURRENT_DEVICE_SAVED_INSTANCE_STATE_KEY, this.currentDevice);
			outState.putSerializable(CURRENT_TASK_SAVED_INSTANCE_STATE_KEY, this.currentTask);
		}
	}

	/**
	 * Resolves the screen in a chain: the device gives its helper, the helper gives an action
	 * type, the matching action helper builds a screen for the task; when no screen comes back,
	 * only a toast is shown.
	 */
	protected void goToPresetTask(DeviceModel device, TaskModel json)
	{
		InputScreen fragment = ActionHelpers.get(DeviceHelpers.get(device).getActionType()).getAutomationInputScreen(json);

		if (fragment != null)
		{
			loadContent(fragment, false, false);
		}
		else
		{
			Toast.makeText(this, "No automation screen found for this device type", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the home button as a back press
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Log.d(TAG, "option " + item);
		// Home is routed through onBackPressed so the toolbar arrow saves changes the same way the
		// back key does; true is returned for every item.
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void loadContent(Fragment fragment, boolean keepCurrentInBackStack, boolean disableAnimation)
	{
		// Every InputScreen gets this activity as its result callback and the current task as its
		// starting value before the fragment is shown.
		if (fragment instanceof InputScreen)
		{
			((InputScreen) fragment).setResultCallback(this);
			((InputScreen) fragment).setCurrentValue(getCurrentTask());
		}

		// animations are always disabled
		super.loadContent(fragment, keepCurrentInBackStack, false);
	}


	@Override
	public void onBackPressed()
	{
		Log.d(TAG, "onbackpressed");

		// The fragment in the content frame decides which save path runs.
		Fragment currentVisible = getCurrentVisibleFragment();

		Log.d(TAG, "currentVisible - " + currentVisible);

		if (currentVisible instanceof LedPresetInputFragment //
				|| currentVisible instanceof DimmerPresetInputFragment //
				|| currentVisible instanceof EnergyPresetInputFragment //
				|| currentVisible instanceof CleanerPresetInputFragment) //
		{
			// Example: initial device not preventive and current device preventive, so the device
			// is saved; initial preventive and current not preventive skips this branch, and the
			// next branch saves the task instead.
			if (getInitialDevice() != null && getInitialDevice().isPreventive() != getCurrentDevice().isPreventive() && getCurrentDevice().isPreventive())
			{
				Log.d(TAG, "device different - "+ getCurrentDevice());
				editDevice(getCurrentDevice());
			}
			else if ((getInitialTask() != null && !getInitialTask().equals(getCurrentTask())) || (getInitialDevice() != null && getInitialDevice().isPreventive() != getCurrentDevice().isPreventive() && !getCurrentDevice().isPreventive()))
			{
				// Reached when the task differs from its baseline by equals, or when the
				// preventive flag was switched off.
				Log.d(TAG, "task different - "+ getCurrentTask());
				editTask(getCurrentTask());
			}
			else
			{
				Log.d(TAG, "no difference - "+ getCurrentTask());
				goBack();
			}
		}
		else if (currentVisible instanceof SleepModeInputFragment)
		{
			SleepModeInputFragment fragment = (SleepModeInputFragment) currentVisible;

			// The screen itself decides from the current task whether saving means creating or
			// removing a task; only when neither applies is the task compared with its baseline.
			if (fragment.shouldCreateNewTask(getCurrentTask()))
			{
				Log.d(TAG, "creating new sleep task " + getCurrentTask());
				createNewTask(getCurrentTask());
			}
			else if (fragment.shouldRemoveTask(getCurrentTask()))
			{
				Log.d(TAG, "removing sleep task" + getCurrentTask());
				removeTask(getCurrentTask().getId());
			}
			else if (getInitialTask() != null && !getInitialTask().equals(getCurrentTask()))
			{
				Log.d(TAG, "editing sleep task" + getCurrentTask());
				editTask(getCurrentTask());
			}
			else
			{
				goBack();
			}
		}
		else if (currentVisible instanceof SleepModeInputFragmentV13)
		{
			Log.d(TAG, "going back on sleepmodeinputv13");
			SleepModeInputFragmentV13 fragment = (SleepModeInputFragmentV13) currentVisible;
			Log.d(TAG, "start sleepmodeinputv13 task = " + fragment.getStartValue());
			Log.d(TAG, "current sleepmodeinputv13" + fragment.getCurrentValue());

			// The V13 screen keeps its own start and current AutoSleepModel, so this branch
			// compares those instead of the activity's task fields.
			if (fragment.shouldRemoveTask(fragment.getCurrentValue()))
			{
				Log.d(TAG, "should remove sleepmodeinputv13" + fragment.getCurrentValue());
				deleteAutoSleepV13();
			}
			else if ((fragment.getStartValue() != null && !fragment.getStartValue().equals(fragment.getCurrentValue()))
					|| (fragment.getCurrentValue() != null && !fragment.getCurrentValue().equals(fragment.getStartValue())))
			{
				// The two checks make the comparison null safe both ways: a null start with a set
				// current value fails the first test but passes the second, so the new model is
				// saved; both null fall through to goBack.
				Log.d(TAG, "editing sleep task" + fragment.getCurrentValue());
				editAutoSleepV13(fragment.getCurrentValue());
			}
			else
			{
				goBack();
			}
		}
		else
		{
			goBack();
		}

		// Runs right after the branch has started its request, so it only sees saves that already
		// finished; each request's success path reaches goBack, which calls it again.
		reloadCoreDataIfNeeded();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// Unlike the other overload, this writes the task and device even when they are null.
		savedInstanceState.putSerializable(CURRENT_TASK_SAVED_INSTANCE_STATE_KEY, getCurrentTask());
		savedInstanceState.putSerializable(CURRENT_DEVICE_SAVED_INSTANCE_STATE_KEY, getCurrentDevice());
	}

	/**
	 * Example of the one second window: last handled press at 10000 ms and a new one at 10600 ms
	 * gives 600, which is ignored; at 11200 ms it gives 1200 and proceeds. With an empty back
	 * stack the activity ends; otherwise the stack is popped and the fragment in the content frame
	 * is removed.
	 */
	private void goBack()
	{
		// ignore back presses within a second of the previous one
		if (Math.abs((lastBackTime - System.currentTimeMillis())) > 1000)
		{
			if (list.contains(getCurrentVisibleFragment()))
			{
				int previousPage = currentPage - 1;

				if (currentPage >= 0)
					currentPage = previousPage;
			}

			if (getSupportFragmentManager().getBackStackEntryCount() == 0)
			{
				end();
			}
			else
			{
				getSupportFragmentManager().popBackStack();
				removeCurrentFragment();
			}
			// Only handled presses are stamped, so ignored presses do not extend the window.
			lastBackTime = System.currentTimeMillis();
			// Called here as well because every save callback sets changedATask just before
			// leaving through goBack.
			reloadCoreDataIfNeeded();
		}
	}

	/**
	 * Removes whatever fragment sits in the content frame; the transaction is committed even when
	 * the frame is empty.
	 */
	public void removeCurrentFragment()
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);

		if (f != null)
			ft.remove(f);
		ft.commit();
	}

	public void end()
	{
		// On Lollipop and later, finishAfterTransition lets any exit transition run before
		// finishing; older versions finish at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			finishAfterTransition();
		}
		else
		{
			finish();
		}
	}

	private Fragment getCurrentVisibleFragment()
	{
		return getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Override
	public void onInputResult(TaskModel result, InputScreen inputTag)
	{
		// Stores the screen's result as is, without the deep clone that setCurrentTask makes, so
		// later changes the screen makes to that object also change the current task.
		this.currentTask = result;
	}

	@Override
	public void onInputCancel(InputScreen inputTag)
	{

	}

	/**
	 *
	 * @param task
	 * @param isInitialTask should be used when you set the start state of the task, e.g. for new tasks
	 */
	@Override
	public void setCurrentTask(TaskModel task, boolean isInitialTask)
	{
		// The deep clones keep the caller's object, the current task and the baseline apart, so
		// edits to the current task cannot also alter the baseline that onBackPressed compares
		// against.
		this.currentTask = TaskModel.deepClone(task);

		// The first task set becomes the baseline; after that, the baseline is replaced only when
		// isInitialTask is true.
		if (initialTask == null || isInitialTask)
		{
			setInitialTask(TaskModel.deepClone(this.currentTask));
		}
	}

	@Override
	public TaskModel getCurrentTask()
	{
		return currentTask;
	}

	@Override
	public TaskModel getInitialTask()
	{
		return initialTask;
	}

	@Override
	public void setInitialTask(TaskModel task)
	{
		this.initialTask = task;
	}

	/**
	 *
	 * @param device
	 * @param isInitialDevice should be used when you set the start state of the device, e.g. for new tasks
	 */
	@Override
	public void setCurrentDevice(DeviceModel device, boolean isInitialDevice)
	{
		// The current device is stored by reference while the baseline is a deep clone, so the
		// preventive comparison in onBackPressed sees edits made to the current device.
		this.currentDevice = device;

		if (initialDevice == null || isInitialDevice)
		{
			setInitialDevice(DeviceModel.deepClone(device));
		}
	}

	@Override
	public DeviceModel getCurrentDevice()
	{
		return currentDevice;
	}

	public DeviceModel getInitialDevice()
	{
		return this.initialDevice;
	}

	@Override
	public void setPreset(LinkPresetEnum preset)
	{
		this.preset = preset;
	}

	@Override
	public LinkPresetEnum getPreset()
	{
		return preset;
	}

	public void setInitialDevice(DeviceModel initialDevice)
	{
		this.initialDevice = initialDevice;
	}

	/**
	 * Uses an indeterminate progress bar and cannot be cancelled, so the user cannot leave while a
	 * request is pending; the request callbacks dismiss it or swap it for an error dialog.
	 */
	private void showEditProgressDialog(String title, String text)
	{
		if (progressDialog != null)
			progressDialog.dismiss();

		progressDialog = new MaterialDialog.Builder(this)//
				.theme(Theme.DARK)//
				.progress(true, 0, false)//
				.backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))//
				.title(title)//
				.content(text)//
				.cancelable(false)//
				.show();
	}

	private void showErrorDialog()
	{
		if (progressDialog != null)
			progressDialog.dismiss();

		// Discard leaves through goBack without saving. Retry repeats the back press save step.
		progressDialog = new MaterialDialog.Builder(this)//
				.theme(Theme.DARK)//
				.backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))//
				.title(getString(R.string.automation_edit_task_save_error_title))//
				.content(getString(R.string.automation_edit_task_save_error_message))//
				.negativeText(R.string.dialog_discard)//
				.onNegative(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
					{
						goBack();
					}
				})//
				.positiveText(R.string.dialog_retry)//
				.onPositive(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
					{
						// Retry reruns onBackPressed, which checks the visible screen again and
						// sends the matching request anew.
						onBackPressed();
					}
				})//
				.show();
	}

	/**
	 * The model is final so the retry button resends exactly the model whose save failed.
	 */
	private void showV13AutoSleepErrorDialog(final AutoSleepModel model)
	{
		if (progressDialog != null)
			progressDialog.dismiss();

		progressDialog = new MaterialDialog.Builder(this)//
				.theme(Theme.DARK)//
				.backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))//
				.title(getString(R.string.automation_edit_task_save_error_title))//
				.content(getString(R.string.automation_edit_task_save_error_message))//
				.negativeText(R.string.dialog_discard)//
				.onNegative(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
					{
						goBack();
					}
				})//
				.positiveText(R.string.dialog_retry)//
				.onPositive(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
					{
						editAutoSleepV13(model);
					}
				})//
				.show();
	}

	private void showV13AutoSleepDeleteErrorDialog()
	{
		if (progressDialog != null)
			progressDialog.dismiss();

		progressDialog = new MaterialDialog.Builder(this)//
				.theme(Theme.DARK)//
				.backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))//
				.title(getString(R.string.automation_edit_task_save_error_title))//
				.content(getString(R.string.automation_edit_task_save_error_message))//
				.negativeText(R.string.dialog_discard)//
				.onNegative(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
					{
						goBack();
					}
				})//
				.positiveText(R.string.dialog_retry)//
				.onPositive(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
					{
						// Retry sends the delete request again.
						deleteAutoSleepV13();
					}
				})//
				.show();
	}

	/**
	 * On success, the current device, not the response, is also put into the cached core data with
	 * replaceOrAdd. On failure, the HTTP status is logged when present and the error dialog offers
	 * discard or retry.
	 */
	private void editTask(TaskModel model)
	{
		showEditProgressDialog(getString(R.string.automation_edit_task_save_title), getString(R.string.automation_edit_task_save_message));

		LinkRequestHandler.editAutomationTask(App.getInstance().getGatewayConnection(), model, new Response.Listener<TaskModel>()
		{
			@Override
			public void onResponse(TaskModel response)
			{
				setChangedATask(true);
				CoreResponse coreLinkData = App.getInstance().getCoreLinkData();
				if (coreLinkData != null && getCurrentDevice() != null)
				{
					Log.d(TAG, "edited a device, replace = " + response);
					// The result of replaceOrAdd is only logged.
					boolean replaced = coreLinkData.replaceOrAdd(getCurrentDevice());
					Log.d(TAG, "edited a device, replace = " + replaced);
				}
				progressDialog.dismiss();
				goBack();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if (error != null && error.networkResponse != null)
				{
					Log.d(TAG, "check error: " + error.networkResponse.statusCode);
				}
				showErrorDialog();
			}
		});
	}

	/**
	 * Unlike editTask, this does not touch the cached core data; refreshing the cache is left to
	 * reloadCoreDataIfNeeded.
	 */
	private void createNewTask(TaskModel model)
	{
		showEditProgressDialog(getString(R.string.automation_edit_task_save_title), getString(R.string.automation_edit_task_save_message));

		LinkRequestHandler.createAutomationTask(App.getInstance().getGatewayConnection(), model, new Response.Listener<TaskModel>()
		{
			@Override
			public void onResponse(TaskModel response)
			{
				setChangedATask(true);
				progressDialog.dismiss();
				goBack();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				showErrorDialog();
			}
		});
	}

	/**
	 * The task is removed by id alone, and the response is not used.
	 */
	private void removeTask(int id)
	{
		showEditProgressDialog(getString(R.string.automation_edit_task_remove_title), getString(R.string.automation_edit_task_remove_message));

		LinkRequestHandler.removeAutomationTask(App.getInstance().getGatewayConnection(), id, new Response.Listener<TaskModel>()
		{
			@Override
			public void onResponse(TaskModel response)
			{
				setChangedATask(true);
				progressDialog.dismiss();
				goBack();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				showErrorDialog();
			}
		});
	}

	private void editDevice(DeviceModel device)
	{

		showEditProgressDialog(getString(R.string.automation_edit_device_save_title), getString(R.string.automation_edit_device_save_message));

		LinkRequestHandler.editDevice(App.getInstance().getGatewayConnection(), device, new Response.Listener<DeviceModel>()
		{
			@Override
			public void onResponse(DeviceModel response)
			{
				setChangedATask(true);
				CoreResponse coreLinkData = App.getInstance().getCoreLinkData();
				if (coreLinkData != null)
				{
					Log.d(TAG, "edited a device, replace = " + response);
					// The device returned by the gateway, not the local copy, replaces the cached
					// entry.
					boolean replaced = coreLinkData.replaceOrAdd(response);
					Log.d(TAG, "edited a device, replace = " + replaced);
				}
				progressDialog.dismiss();
				goBack();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				showErrorDialog();
			}
		});
	}

	private void editAutoSleepV13(final AutoSleepModel model)
	{
		showEditProgressDialog(getString(R.string.automation_edit_task_save_title), getString(R.string.automation_edit_task_save_message));

		LinkRequestHandler.editAutoSleepTaskV13(App.getInstance().getGatewayConnection(), model, new Response.Listener<AutoSleepModel>()
		{
			@Override
			public void onResponse(AutoSleepModel response)
			{
				setChangedATask(true);
				// Writes the saved model into the cached automation data so it matches the
				// gateway.
				App.getInstance().getCoreLinkData().getAutomation().setAutoSleep(response);
				progressDialog.dismiss();
				goBack();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				showV13AutoSleepErrorDialog(model);
			}
		});
	}

	private void deleteAutoSleepV13()
	{
		showEditProgressDialog(getString(R.string.automation_edit_task_save_title), getString(R.string.automation_edit_task_save_message));

		LinkRequestHandler.deleteAutoSleepTaskV13(App.getInstance().getGatewayConnection(), new Response.Listener()
		{
			@Override
			public void onResponse(Object response)
			{
				setChangedATask(true);
				// After deletion, the cached auto sleep is reset to a new, empty AutoSleepModel.
				App.getInstance().getCoreLinkData().getAutomation().setAutoSleep(new AutoSleepModel());
				progressDialog.dismiss();
				goBack();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				showV13AutoSleepDeleteErrorDialog();
			}
		});
	}


	public boolean isChangedATask()
	{
		return changedATask;
	}

	public void setChangedATask(boolean changedATask)
	{
		this.changedATask = changedATask;
	}

	/**
	 * Fetches the full core data again only when the handshake is valid, a save has succeeded
	 * since the last reload, and the gateway API version is 13 or above; with version 12, a save
	 * leaves the flag set. Both callbacks clear the flag, so a failed reload is not retried until
	 * another save sets it again.
	 */
	private void reloadCoreDataIfNeeded()
	{

		if (App.getInstance().getGatewayConnection().hasValidHandshake())
		{
			HandshakeModel model = App.getInstance().getGatewayConnection().getHandshake();
			if (isChangedATask() && model.getApiVersion() >= 13)
			{
				LinkRequestHandler.requestCoreTest(App.getInstance().getGatewayConnection(), new Response.Listener<CoreResponse>()
				{
					@Override
					public void onResponse(CoreResponse response)
					{
						Log.d(TAG, "reload CoreLinkData");
						App.getInstance().setCoreLinkData(response);
						setChangedATask(false);
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						setChangedATask(false);
						if (error != null && error.networkResponse != null)
						{
							Log.d(TAG, "check error : " + error.networkResponse.statusCode);
						}
					}
				});
			}
		}
	}
}
