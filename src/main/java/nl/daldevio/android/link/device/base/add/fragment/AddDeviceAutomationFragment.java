/*
 * Offers, as a setup step, to save an automation for the newly paired device, or to skip it. The
 * main button takes the paired device from AddDeviceActivity, fetches the automation tasks of the
 * home preset, finds the task whose device action targets that device, passes it through
 * editTaskForDeviceAutomation and sends it back as an edit. Success reaches onTaskSaved through
 * editListener and moves on to the next step. Every failure ends in showSavingErrorPopup, whose
 * retry repeats the whole fetch and edit and whose cancel moves on. The second button skips
 * straight to next().
 */
package nl.daldevio.android.link.device.base.add.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.add.activity.AddDeviceActivity;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceActionModel;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.automation.response.GetAutomationTasksResponse;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

abstract public class AddDeviceAutomationFragment<D extends DeviceModel> extends BaseAddDeviceFragment {
    final static String TAG = "AddDeviceAutomationFragment";

    protected AppCompatButton secondButton;

    /**
     * Shared by every edit request from this fragment; the returned task is ignored and only
     * success matters.
     */
    protected Response.Listener editListener = new Response.Listener<TaskModel>() {
        @Override
        public void onResponse(TaskModel editResponse) {
            onTaskSaved();
        }
    };

    /**
     * Used for both the fetch and the edit request, and is also called directly with an empty
     * VolleyError when handling the fetch response throws.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            showSavingErrorPopup();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_device_option, container, false);

        this.image = (AppCompatImageView) view.findViewById(R.id.deviceImage);
        this.title = (AppCompatTextView) view.findViewById(R.id.deviceTitle);
        this.description = (AppCompatTextView) view.findViewById(R.id.deviceDescription);
        this.button = (AppCompatButton) view.findViewById(R.id.nextButton);
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                D pairedDevice = null;

                // Does nothing when the host is another activity. The cast to D is unchecked, so
                // the device's runtime type is not verified at this point.
                if (getActivity() instanceof AddDeviceActivity) {
                    pairedDevice = (D) ((AddDeviceActivity) getActivity()).getPairedDevice();
                    editAndSaveAutomationTask(pairedDevice);
                }
            }
        });

        this.secondButton = (AppCompatButton) view.findViewById(R.id.secondButton);
        this.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        return view;
    }

    /**
     * An empty hook that runs in onResume before the fixed image and texts are set, so those texts
     * replace anything it puts on the same views.
     */
    protected void updateView() {

    }

    @Override
    public void onResume() {
        super.onResume();

        updateView();

        this.image.setImageResource(R.drawable.image_light_when_dark);
        this.title.setText(R.string.setup_device_turn_light_on_title);
        this.button.setText(R.string.setup_device_turn_light_on_button);
        this.secondButton.setText(R.string.setup_device_not_now_button);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismisses whichever dialog is currently held in saveDialog when the fragment leaves the
        // foreground.
        if (saveDialog != null) saveDialog.dismiss();
    }

    protected void onTaskSaved() {
        next();
    }

    /**
     * Removes actions and conditions of Unknown type and returns the same object, so a null task
     * stays null. It is protected so that subclasses can change the edit.
     */
    protected TaskModel editTaskForDeviceAutomation(final TaskModel existingTask) {
        if (existingTask != null) {
            existingTask.removeActionsOfType(ActionType.Unknown);
            existingTask.removeConditionsOfType(ConditionType.Unknown);
        }

        return existingTask;
    }

    protected void editAndSaveAutomationTask(final D pairedDevice) {
        showSavingPopup();

        // The fetch and the edit both go to the gateway connection held by App, one after the
        // other.
        LinkRequestHandler.getAutomationTasksForPreset(
                App.getInstance().getGatewayConnection(),
                LinkPresetEnum.home, new Response.Listener<GetAutomationTasksResponse>() {
                    @Override
                    public void onResponse(GetAutomationTasksResponse response) {
                        // Any exception during the lookup or the edit is sent to the same error
                        // path, for example a null task list or a null paired device.
                        try {
                            TaskModel existingTask = findTaskForDevice(response.getTasks(), pairedDevice.getId());
                            TaskModel editedTask = editTaskForDeviceAutomation(existingTask);
                            LinkRequestHandler.editAutomationTask(App.getInstance().getGatewayConnection(), editedTask, editListener, errorListener);
                        } catch (Exception e) {
                            errorListener.onErrorResponse(new VolleyError());
                        }
                    }
                }, errorListener);
    }

    /**
     * Returns the first task whose DeviceActionModel action has this device id, or null when none
     * does; tasks without such an action are skipped.
     */
    protected TaskModel findTaskForDevice(List<TaskModel> tasks, int deviceId) {
        for (TaskModel task : tasks) {
            DeviceActionModel deviceAction = (DeviceActionModel) task.getActionOfType(DeviceActionModel.class);

            if (deviceAction != null && deviceAction.getDeviceId() == deviceId) {
                return task;
            }
        }

        return null;
    }

    @Override
    protected void showSavingErrorPopup() {
        // After the super call, any open dialog is closed so that saveDialog refers to only one
        // dialog at a time.
        super.showSavingErrorPopup();

        if (saveDialog != null) saveDialog.dismiss();

        // The dialog cannot be cancelled, so the user must choose. Retry reads the paired device
        // again and restarts the fetch; cancel skips the step through next().
        saveDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.home_settings_properties_saving_error)
                .cancelable(false)
                .positiveText(R.string.dialog_retry)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        D pairedDevice = null;

                        if (getActivity() instanceof AddDeviceActivity) {
                            pairedDevice = (D) ((AddDeviceActivity) getActivity()).getPairedDevice();
                            editAndSaveAutomationTask(pairedDevice);
                        }
                    }
                })
                .negativeText(R.string.dialog_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        next();
                    }
                }).show();
    }
}
