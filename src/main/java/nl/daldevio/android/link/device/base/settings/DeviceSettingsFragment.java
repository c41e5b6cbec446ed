/*
 * Shows and edits a device's name, icon, room and favourite flag, and removes the device through
 * the gateway. On each resume the device and room are read again from the host activity through
 * DeviceEditInterface and RoomEditInterface. Every edit is written straight into updatedDevice,
 * and updateView copies that model back into the views, touching only those whose content differs.
 * Removal goes from a confirmation dialog to a non-cancelable progress dialog while
 * LinkRequestHandler sends the request. Success finishes the activity; failure shows a dialog with
 * a retry button. Subclasses can supply their own layout through getLayoutResource.
 */
package nl.daldevio.android.link.device.base.settings;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.container.DetailsContainerFragment;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.device.base.icon.helper.IconHelpers;
import nl.daldevio.android.link.device.base.icon.selection.IconSelectionFragment;
import nl.daldevio.android.link.device.base.icon.selection.iSelectionIconListener;
import nl.daldevio.android.link.device.base.settings.interfaces.DeviceEditInterface;
import nl.daldevio.android.link.device.base.settings.room.interfaces.RoomEditInterface;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.library.link.device.response.DeviceRemoveResponse;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

/**
 * T lets subclasses work with a specific DeviceModel subtype; the casts in onAttachToContext are
 * unchecked, so the host must really hand over a T.
 */
public class DeviceSettingsFragment <T extends DeviceModel>extends Fragment{
  protected final static String TAG = DeviceSettingsFragment.class.getSimpleName();
  public static final String DEVICE_ID_TAG = "DEVICE_IDENTIFIER";
  /**
   * Codes that pick which dialog showErrorDialog builds; being constant variables, they can serve
   * as its case labels.
   */
  private final int ERROR_RETRIEVING_DEVICE = 0;
  private final int ERROR_REMOVING_DEVICE = 2;

  protected Toolbar toolbar;

  protected MaterialDialog progressDialog;
  protected MaterialDialog errorDialog;
  protected MaterialDialog inputDialog;


  protected EditText nameView;
  protected TextView nameLabel;
  protected TextView roomLabel;
  protected TextView roomText;
  protected TextView favouriteLabel;
  protected SwitchCompat favoriteToggle;
  protected ImageView deviceIconView;
  protected Button removeButton;

  protected View roomRow;
  protected View favouriteRow;

  /**
   * oldDevice is the device as the host holds it unedited, and updatedDevice is the one this
   * fragment writes every edit into.
   */
  protected T oldDevice;
  protected T updatedDevice;
  protected RoomModel room;

  /**
   * Copies each name edit into updatedDevice and refreshes the screen. updateView detaches it
   * while setting the text itself, so that a programmatic setText does not feed back here.
   */
  private TextWatcher watcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
      if(updatedDevice != null) {
        updatedDevice.setName(s.toString());
      }

      // The model now holds the typed text, so updateView finds the name equal and leaves the
      // field alone, which keeps the cursor in place.
      updateView(true);
    }
  };

  /**
   * Called from onResume, so whatever the host changed while this fragment was paused is picked
   * up. If the context implements neither interface, the fields keep their previous values.
   */
  protected void onAttachToContext(Context context){
    if (context instanceof DeviceEditInterface) {
      DeviceEditInterface deviceEditInterface = (DeviceEditInterface) context;
      oldDevice = (T) deviceEditInterface.getOldDevice();
      updatedDevice = (T) deviceEditInterface.getUpdatedDevice();
    }

    if (context instanceof RoomEditInterface) {
      room = ((RoomEditInterface) context).getUpdatedRoom();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view itself.
    View view = inflater.inflate(getLayoutResource(), container, false);

    //setup remove button
    removeButton = (Button)view.findViewById(R.id.removeButton);
    removeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Disabled so repeated taps cannot stack confirmation dialogs. It is enabled again when the
        // confirmation or removal error dialog closes without removing, and on resume.
        removeButton.setEnabled(false);
        showRemovalConfirmationDialog();
      }
    });

    nameLabel = (TextView) view.findViewById(R.id.deviceNameLabel);
    nameView = (EditText) view.findViewById(R.id.deviceNameEdit);
    nameView.addTextChangedListener(watcher);

    // Any editor action, such as Done, closes the keyboard and drops focus; returning true
    // consumes the action.
    nameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.v(TAG, "close");
        Utils.closeKeyboard(getActivity(), nameView);
        nameView.clearFocus();
        return true;
      }
    });

    deviceIconView = (ImageView) view.findViewById(R.id.deviceIcon);
    // Opens the icon picker as a dialog. A chosen icon is written into updatedDevice and shown at
    // once, and its resource id is stored in the view's tag, which updateView compares against.
    deviceIconView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getActivity() != null) {
          FragmentManager fm = getActivity().getFragmentManager();
          IconSelectionFragment fragment = IconSelectionFragment.newInstance(updatedDevice);
          fragment.show(fm, DetailsContainerFragment.TAG);

          fragment.setSelectionIconListener(new iSelectionIconListener() {
            @Override
            public void newIconSelection(DeviceIconEnum selectedDeviceIconEnum) {
              Log.d(TAG, "Icon is: " + selectedDeviceIconEnum);
              if (deviceIconView != null) {
                updatedDevice.setIcon(selectedDeviceIconEnum);

                int icon = IconHelpers.get(selectedDeviceIconEnum).getIconResource();
                deviceIconView.setImageResource(icon);
                deviceIconView.setTag(icon);
              }
            }
          });
        }
      }
    });

    roomRow = view.findViewById(R.id.roomRow);
    // The room row is optional in the layout. Without it roomText stays null and updateView skips
    // the room.
    if (roomRow != null) {
      roomRow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Assumes the host is a DeviceSettingsActivity, which takes over room selection starting
          // from the current room id.
          DeviceSettingsActivity activity = (DeviceSettingsActivity) getActivity();
          activity.showRoomSelection(updatedDevice.getRoomId());
        }
      });

      roomLabel = (TextView) roomRow.findViewById(R.id.valueLabel);
      roomLabel.setText(R.string.device_settings_room_label);

      roomText = (TextView) roomRow.findViewById(R.id.valueText);
    }

    // Unlike the room row, the favourite row is expected in every layout and is used without a
    // null check.
    favouriteRow = view.findViewById(R.id.favouriteToggle);
    favouriteLabel = (TextView) favouriteRow.findViewById(R.id.toggleLabel);
    favouriteLabel.setText(R.string.device_settings_favourite_label);

    favoriteToggle = (SwitchCompat) favouriteRow.findViewById(R.id.toggleSwitch);
    // updateView also triggers this when it calls setChecked, but by then the model already holds
    // that value. The nested updateView therefore changes nothing, so the calls cannot loop.
    favoriteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (updatedDevice != null) {
          updatedDevice.setFavorite(isChecked);
          updateView();
        }
      }
    });

    // The toolbar belongs to the activity's layout, so it is looked up on the activity rather than
    // in this fragment's view.
    toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
    ToolbarHelper.setTitle(toolbar, R.string.device_settings_title);

    return view;
  }

  /**
   * Closes every open dialog when the fragment pauses. progressDialog may hold either the removal
   * confirmation or the removal spinner.
   */
  @Override
  public void onPause() {
    super.onPause();
    if(errorDialog!=null){
      errorDialog.dismiss();
    }

    if(progressDialog!=null){
      progressDialog.dismiss();
    }

    if(inputDialog!=null){
      inputDialog.dismiss();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // onPause closed any removal dialog, so removal can be started again.
    removeButton.setEnabled(true);
    onAttachToContext(getActivity());

    // Without a device there is nothing to edit, so the screen is closed.
    if(updatedDevice==null){
      getActivity().finish();
    }else{
      updateView(true);
    }
  }

  /**
   * Updates the UI with the new device information
   */
  protected void updateView(boolean animate){

    // Nothing is drawn until both the device and its room are known. The room only arrives from a
    // host implementing RoomEditInterface.
    if(updatedDevice!=null && room != null) {

      String labelText = "";
      // The label is a format string filled with the device type's display name, so each device
      // type gets its own label.
      labelText += getString(R.string.device_settings_name_label, getString(DeviceHelpers.get(updatedDevice).getTypeNameResource()));

      if (!nameLabel.getText().equals(labelText)) {
        nameLabel.setText(labelText);
      }

      String deviceName = updatedDevice.getName();

      String nameText = "";
      nameText += nameView.getText().toString();

      // The name is only rewritten when it differs, so the cursor is not reset on every refresh.
      // The watcher is detached around setText so the write does not go back into the model.
      if (!nameText.equals(deviceName)) {
        nameView.removeTextChangedListener(watcher);

        nameView.setText(deviceName);

        nameView.addTextChangedListener(watcher);
      }
      if (roomText != null) {

        String roomName = "";
        roomName += roomText.getText().toString();

        // The fade plays only when the room name actually changed and animate is set, for instance
        // on the updateView(true) that onResume makes after a room was chosen.
        if (!roomName.equals(room.getName())) {
          if (animate) {
            ViewAnimationHelper.fadeInAndOutView(roomText, 600, 600);
          }

          roomText.setText(room.getName());
        }
      }

      if (favoriteToggle.isChecked() != updatedDevice.isFavorite() ) {
        favoriteToggle.setChecked(updatedDevice.isFavorite());
      }

      Integer resource = DeviceHelpers.get(updatedDevice).getLargeDeviceIconResource(updatedDevice);

      // The tag holds the last resource id applied, so the image is only set again when there is
      // no tag yet or the id differs.
      if ((deviceIconView.getTag() == null || deviceIconView.getTag() != resource)) {
        deviceIconView.setImageResource(resource);
        deviceIconView.setTag(resource);
      }

      // Integration devices cannot be removed here, so the button is hidden. Nothing in this class
      // shows it again.
      checkIntegrationDevice(updatedDevice);

    }
  }
  /**
   * Used by the favourite toggle, where no room fade is wanted.
   */
  private void updateView(){
    updateView(false);
  }

  /**
   * Stored in progressDialog so that onPause closes it. Back or cancel re-enables the remove
   * button, while Yes starts removal and leaves it disabled.
   */
  private void showRemovalConfirmationDialog(){
    if(getActivity()!=null) {

      String label = getActivity().getResources().getString(R.string.dvc_details_remove_confirmation_dialog_msg);

      // Scenes get their own confirmation text; getType is assumed non-null here.
      if (updatedDevice != null && updatedDevice.getType().equals(DeviceTypeEnum.Scene)) {
        label = getActivity().getResources().getString(R.string.device_scene_remove_content_dialog);
      }

      progressDialog = new MaterialDialog.Builder(getActivity())
        .theme(Theme.DARK)
        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
        .content(
          label
        )
        .positiveText(R.string.dialog_yes)
        .negativeText(R.string.dialog_back)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            remove();
          }
        })
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            removeButton.setEnabled(true);
          }
        })
        .cancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            removeButton.setEnabled(true);
          }
        })
        .show();
    }
  }

  /********************
  Api requests
  *********************/
  private void remove(){
    // Replaces the confirmation in progressDialog with an indeterminate spinner, with
    // scene-specific texts when the device is a scene.
    if(getActivity()!=null){

      String title = getActivity().getResources().getString(R.string.dialog_title_remove_device);
      String content = getActivity().getResources().getString(R.string.dialog_message_remove_device);

      if(updatedDevice != null && updatedDevice.getType().equals(DeviceTypeEnum.Scene)) {
        title = getActivity().getResources().getString(R.string.device_scene_remove_text);
        content = getActivity().getResources().getString(R.string.device_scene_remove_content_loading);
      }

      // Not cancelable: it closes only when the request ends or cannot be sent, or in onPause.
      progressDialog = new MaterialDialog.Builder(getActivity())
        .theme(Theme.DARK)
        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
        .title(title)
        .progress(true, 0)
        .content(content

      )
        .cancelable(false)
        .show();

      App app = App.getInstance();


      // The app, its gateway connection and the base URL must all be present. Otherwise no request
      // is sent: the spinner closes and the removal error is shown at once.
      if (app != null && app.getGatewayConnection() != null && app.getGatewayConnection().getBaseUrl() != null) {

        // The returned id pairs this start with the sendEndRequest call in whichever callback
        // runs.
        final String requestId = Utils.sendStartRequest(getActivity());
        LinkRequestHandler.removeDevice(App.getInstance().getGatewayConnection(), updatedDevice.getId(),
          new Response.Listener<DeviceRemoveResponse>() {
            @Override
            public void onResponse(DeviceRemoveResponse response) {
              // A response can arrive after the fragment has detached. Then nothing runs here, and
              // onPause has already closed the spinner.
              if (getActivity() != null) {

                Utils.sendEndRequest(getActivity(), requestId);
                progressDialog.dismiss();

                // The device no longer exists, so its settings screen is closed.
                getActivity().finish();
              }
            }
          },
          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              if (getActivity() != null) {

                Utils.sendEndRequest(getActivity(), requestId);
                progressDialog.dismiss();
                showErrorDialog(ERROR_REMOVING_DEVICE);

              }
            }
          }
        );
      } else {
        progressDialog.dismiss();
        showErrorDialog(ERROR_REMOVING_DEVICE);
      }
    }

  }

  /**
   * Builds the dialog for the given code; a code matching neither case shows nothing.
   */
  private void showErrorDialog(int errorType){
    if(getActivity()!=null){

      switch (errorType){
        case ERROR_RETRIEVING_DEVICE:
          // Every exit of this dialog, retry included, closes the activity.
          errorDialog = new MaterialDialog.Builder(getActivity())
            .theme(Theme.DARK)
            .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
            .title(R.string.edit_dvc_get_error_dialog_title)
            .content(R.string.edit_dvc_get_error_dialog_msg
            )
            .negativeText(R.string.dialog_back)
            .positiveText(R.string.dialog_retry)
            .onNegative(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(MaterialDialog dialog, DialogAction which) {
                //go back to main screen
                getActivity().finish();
              }
            })
            .cancelListener(new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                //go back to main screen
                getActivity().finish();
              }
            })
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(MaterialDialog dialog, DialogAction which) {
                getActivity().finish();
              }
            })
            .show();
          break;

        case ERROR_REMOVING_DEVICE:
          // OK or cancel re-enable the remove button. Retry calls remove again directly, keeping
          // the button disabled while the new request runs.
          errorDialog = new MaterialDialog.Builder(getActivity())
            .theme(Theme.DARK)
            .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
            .title(R.string.edit_dvc_remove_error_dialog_title)
            .content(R.string.edit_dvc_remove_error_dialog_msg
            )
            .positiveText(R.string.dialog_ok)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                removeButton.setEnabled(true);
              }
            })
            .cancelListener(new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                removeButton.setEnabled(true);
              }
            })
            .negativeText(R.string.dialog_retry)
            .onNegative(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(MaterialDialog dialog, DialogAction which) {
                remove();
              }

            })
            .show();
          break;

      }
    }
  }

  private void checkIntegrationDevice(DeviceModel device){
    // A device type is required before DeviceHelpers is asked whether the device is an
    // integration.
    if(device != null && device.getType() != null && DeviceHelpers.get(device).isIntegrations()){
      removeButton.setVisibility(View.GONE);
    }
  }


  /**
   * Subclasses override this to supply a layout. Any layout must contain removeButton,
   * deviceNameLabel, deviceNameEdit, deviceIcon and favouriteToggle (with toggleLabel and
   * toggleSwitch); roomRow is optional.
   */
  protected int getLayoutResource(){
    return R.layout.fragment_device_settings;
  }
}
