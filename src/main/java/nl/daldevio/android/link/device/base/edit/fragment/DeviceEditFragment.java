/*
 * Lets the user rename or remove one device. The device id comes from the fragment arguments. Each
 * onResume loads the device from the gateway, keeps the response in oldDevice and a deep clone in
 * updatedDevice. The name field's watcher then writes edits into the clone. The toolbar save item
 * shows only while the clone differs from oldDevice, and saving sends the clone. Removal needs a
 * confirmation first. Save and remove close the activity on success, and each failed request shows
 * an error dialog that offers a retry.
 */
package nl.daldevio.android.link.device.base.edit.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.response.DeviceRemoveResponse;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

public class DeviceEditFragment extends Fragment {

    public static final String DEVICE_ID_TAG = "DEVICE_IDENTIFIER";

    /**
     * These are constant variables, which lets showErrorDialog use them as case labels.
     */
    private final int ERROR_RETRIEVING_DEVICE = 0;
    private final int ERROR_SAVING_DEVICE     = 1;
    private final int ERROR_REMOVING_DEVICE = 2;

    private TextView nameView;
    private View loadingView;

    private Toolbar toolbar;
    private MaterialDialog errorDialog;
    private MaterialDialog progressDialog;

    private int deviceId;
    /**
     * oldDevice is the device as loaded, and updatedDevice is the clone that receives edits. Both
     * stay null until the first load succeeds, so the save item stays hidden and the watcher
     * ignores typing.
     */
    private DeviceModel oldDevice;
    private DeviceModel updatedDevice;

    private Button removeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must be set, as DeviceEditActivity does. The id is -1 when they carry
        // none.
        deviceId = getArguments().getInt(DEVICE_ID_TAG, -1);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_edit_device, null);

        removeButton = (Button) root.findViewById(R.id.removeButton);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled first so repeated taps cannot open more confirmation
                // dialogs. It is re-enabled when the confirmation closes, or by the removal
                // error's OK.
                removeButton.setEnabled(false);
                showRemovalConfirmationDialog();
            }
        });

        loadingView = root.findViewById(R.id.loadingLayout);

        nameView = (EditText) root.findViewById(R.id.deviceNameEdit);
        nameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Before the first load, updatedDevice is null and typing changes nothing. After
                // it, each change updates the clone's name and checks again whether the save item
                // should show.
                if(updatedDevice != null) {
                    updatedDevice.setName(editable.toString());
                    updateMenu();
                }
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Looked up from the activity on every resume. Setting a navigation listener replaces any
        // earlier one on this toolbar, so here the up arrow finishes the activity.
        toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        ToolbarHelper.setTitle(toolbar, R.string.edit_dvc_title);

        // retrieve the device from the gateway connection
        getDevice();

        // getDevice only starts an asynchronous request. This call therefore shows the state from
        // before the response, such as unsaved edits kept from before a pause. The response
        // handler calls updateView again.
        updateView();
    }

    private void updateView() {
        // The text is rewritten only when there are unsaved changes. For an unchanged device, the
        // field keeps the text the load put there.
        if(updatedDevice != null && !oldDevice.equals(updatedDevice)) {
            nameView.setText(updatedDevice.getName());
        }
        updateMenu();
    }

    private boolean showSaveButton() {
        if(updatedDevice != null && oldDevice != null) {
            // Uses DeviceModel.equals to compare the edited clone with the loaded device. Before
            // the first load there is nothing to save.
            return (!updatedDevice.equals(oldDevice));
        }
        return false;
    }

    private void updateMenu() {
        // Cleared first so repeated calls do not stack copies of the menu.
        toolbar.getMenu().clear();

        if (showSaveButton()) {
            toolbar.inflateMenu(R.menu.menu_receiver_details);

            // Any item in the inflated menu starts a save.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    saveDevice();
                    return true;
                }
            });
        }
    }

    /**
     * Get a single device from the gatewayconnection using a {@link LinkRequestHandler LinkRequestHandler}
     */
    private void getDevice() {

        // Without an app instance, gateway connection or base URL, no request is sent and the
        // loading pane stays visible.
        if(App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null) {
            // The id returned here is passed to sendEndRequest on success and on error, as long as
            // the fragment is still attached, so start and end stay paired.
            final String requestId = Utils.sendStartRequest(getActivity());
            LinkRequestHandler.getDevice(
                    App.getInstance().getGatewayConnection(),
                    deviceId,
                    new Response.Listener<DeviceModel>() {
                        @Override
                        public void onResponse(DeviceModel response) {

                            // An unsaved name edit is carried over to the reloaded device.
                            final String editedName = showSaveButton() ? updatedDevice.getName() : null;
                            // The check above must compare the previous pair, so it runs before
                            // these assignments. Example: the device loaded as Lamp and the user
                            // typed Lamp 2 without saving, so on reload editedName is Lamp 2.
                            oldDevice = response;
                            // The clone must be in place before the text is set, because the
                            // watcher writes into updatedDevice.
                            updatedDevice = DeviceModel.deepClone(response);


                            // setText and append both fire the text watcher. The clone's name goes
                            // to "" and then to the unsaved edit if there was one, else back to the
                            // loaded name so the clone still equals oldDevice.
                            nameView.setText("");
                            nameView.append(editedName != null ? editedName : oldDevice.getName());

                            // In the example, the clone's name Lamp 2 differs from oldDevice, so
                            // the field is set again and the save item reappears. Without an edit
                            // the pair is equal and the menu stays empty.
                            updateView();

                            // The device is loaded now, fade out the loading pane
                            ViewAnimationHelper.fadeOutView(loadingView, 300);

                            // The fragment may have been detached while the request ran.
                            // getActivity() is then null and the end call is skipped.
                            if(getActivity() != null) {
                                Utils.sendEndRequest(getActivity(), requestId);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // a server error occured, show a {@link MaterialDialog MaterialDialog} with the error, with a button to retry
                            if (getActivity() != null) {
                                Utils.sendEndRequest(getActivity(), requestId);
                                showErrorDialog(ERROR_RETRIEVING_DEVICE);
                            }
                        }
                    });
        }
    }

    /**
     * Save a device to the gatewayconnection using a {@link LinkRequestHandler LinkRequestHandler}
     */
    private void saveDevice() {
        // An indeterminate progress dialog, closed by either callback or by onPause.
        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .progress(true, 0)
                .title(R.string.edit_dvc_save_dialog_title)
                .content(R.string.edit_dvc_save_dialog_msg).show();

        if(App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null) {
            final String requestId = Utils.sendStartRequest(getActivity());
            // Sends updatedDevice, the clone that holds the edited name.
            LinkRequestHandler.editDevice(
                    App.getInstance().getGatewayConnection(),
                    updatedDevice,
                    new Response.Listener<DeviceModel>() {
                        @Override
                        public void onResponse(DeviceModel response) {
                            if(getActivity() != null) {
                                Utils.sendEndRequest(getActivity(), requestId);
                                progressDialog.dismiss();
                                // Success closes the whole activity, not just this fragment.
                                getActivity().finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // a server error occured, show a {@link MaterialDialog MaterialDialog} with the error, with a button to retry
                            if (getActivity() != null) {
                                Utils.sendEndRequest(getActivity(), requestId);
                                progressDialog.dismiss();
                                // The error dialog's retry calls saveDevice again with the same
                                // clone, which opens a new progress dialog.
                                showErrorDialog(ERROR_SAVING_DEVICE);
                            }
                        }
                    });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // progressDialog may hold the removal confirmation, because showRemovalConfirmationDialog
        // stores it in the same field. Both kinds are closed on pause.
        if(errorDialog != null) {
            //dismiss the content if the activity is paused
            errorDialog.dismiss();
        }
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showRemovalConfirmationDialog() {
        // Stored in progressDialog so onPause closes it too. remove() later overwrites the field
        // with its own progress dialog.
        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.dvc_details_remove_confirmation_dialog_msg)
                .positiveText(R.string.dialog_yes)
                .negativeText(R.string.dialog_back)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        remove();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Both the back button and any other way of closing the dialog re-enable
                        // the remove button.
                        removeButton.setEnabled(true);
                    }
                }).dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        removeButton.setEnabled(true);
                    }
                }).show();
    }

    private void remove() {
        // cancelable(false) stops back presses and outside taps from closing this dialog during
        // the removal. It closes through a callback, the failed gateway check below, or onPause.
        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(getActivity().getString(R.string.dialog_title_remove_device))
                .progress(true, 0)
                .content(getActivity().getString(R.string.dialog_message_remove_device))
                .cancelable(false)
                .show();

        if(App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null) {
            final String requestId = Utils.sendStartRequest(getActivity());
            LinkRequestHandler.removeDevice(
                    App.getInstance().getGatewayConnection(),
                    updatedDevice.getId(),
                    new Response.Listener<DeviceRemoveResponse>() {
                        @Override
                        public void onResponse(DeviceRemoveResponse response) {
                            if (getActivity() != null) {
                                Utils.sendEndRequest(getActivity(), requestId);
                                progressDialog.dismiss();
                                getActivity().finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // a server error occured, show a {@link MaterialDialog MaterialDialog} with the error, with a button to retry
                            if (getActivity() != null) {
                                Utils.sendEndRequest(getActivity(), requestId);
                                progressDialog.dismiss();
                                showErrorDialog(ERROR_REMOVING_DEVICE);
                            }
                        }
                    });
        } else {
            // Without a usable gateway connection, the removal fails at once: the progress dialog
            // closes and the removal error dialog appears.
            progressDialog.dismiss();
            showErrorDialog(ERROR_REMOVING_DEVICE);
        }
    }

    /**
     * Displays an error {@link MaterialDialog dialog}
     * @param errorCode should be {@link #ERROR_RETRIEVING_DEVICE ERROR_RETRIEVING_DEVICE}, {@link #ERROR_SAVING_DEVICE ERROR_SAVING_DEVICE} or {@link #ERROR_REMOVING_DEVICE ERROR_REMOVING_DEVICE} otherwise method does nothing
     */
    private void showErrorDialog(int errorCode) {

        switch (errorCode) {
            case ERROR_RETRIEVING_DEVICE:
                // Retrieval error: back or cancelling closes the activity, since there is no
                // device to edit. Retry runs getDevice again.
                errorDialog = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.DARK)
                        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                        .title(R.string.edit_dvc_get_error_dialog_title)
                        .content(R.string.edit_dvc_get_error_dialog_msg)
                        .negativeText(R.string.dialog_back)
                        .positiveText(R.string.dialog_retry)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                getActivity().finish();
                            }
                        })
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                getActivity().finish();
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                getDevice();
                            }
                        }).show();
                break;

            case ERROR_SAVING_DEVICE:
                // Save error: OK only closes the dialog and keeps the edits. Retry calls
                // saveDevice again.
                errorDialog = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.DARK)
                        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                        .title(R.string.edit_dvc_save_error_dialog_title)
                        .content(R.string.edit_dvc_save_error_dialog_msg)
                        .negativeText(R.string.dialog_ok)
                        .positiveText(R.string.dialog_retry)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                saveDevice();
                            }
                        }).show();
                break;

            case ERROR_REMOVING_DEVICE:
                // Removal error: the positive OK button re-enables the remove button, and the
                // negative button is the retry that runs remove() again. This places the buttons
                // the opposite way round from the other two error dialogs.
                errorDialog = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.DARK)
                        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                        .title(R.string.edit_dvc_remove_error_dialog_title)
                        .content(R.string.edit_dvc_remove_error_dialog_msg)
                        .positiveText(R.string.dialog_ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                removeButton.setEnabled(true);
                            }
                        })
                        .negativeText(R.string.dialog_retry)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                remove();
                            }
                        })
                        .show();
                break;
        }
    }
}
