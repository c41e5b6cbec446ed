/*
 * A dialog fragment that adds a new room or renames an existing one, depending on the arguments it
 * is given, and then updates the app's shared room data. onCreate reads the mode, onCreateView
 * wires the name field and buttons, and onResume loads the shared CoreResponse and focuses the
 * field. saveOrAdd is the single decision point that the Done key, the buttons and a cancel all
 * lead to. It calls editRoomName or createRoom, which hold a progress dialog while the gateway
 * request runs, update the shared model on success and notify the caller through
 * EditRoomChangeInterface.
 */
package nl.daldevio.android.link.room.details;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import nl.daldevio.android.link.fragment.LinkDialogFragment;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.util.Utils;

public class EditRoomNameFragment extends LinkDialogFragment {
    private static String TAG = "EditRoomNameFragment";
    public static final String EDIT_ROOM_NAME_KEY = "edit_room_name_key";
    public static final String EDIT_ROOM_ID_KEY = "edit_room_id_key";
    private EditText roomName;
    private Button addRoomButton;
    private Button closeButton;
    private String oldRoomName;
    /**
     * True only when the arguments carry both the name key and a room id other than -1; roomId and
     * oldRoomName are meaningful only then.
     */
    private boolean shouldEdit = false;
    /**
     * One slot shared by the progress dialog and the error dialog; every new dialog dismisses the
     * previous one first, so at most one is shown.
     */
    private MaterialDialog dialog;
    public MaterialDialog progressDialog;
    /**
     * The app-wide room data, taken in onResume; successful requests change it in place with
     * addOrReplace.
     */
    private CoreResponse coreResponse;
    private EditRoomChangeInterface callback;
    int roomId;


    /**
     * The callback is stored in a field and not in the arguments bundle, so it is only present
     * when the fragment is created through this method or setCallback.
     */
    public static EditRoomNameFragment newInstance(EditRoomChangeInterface callback) {
        EditRoomNameFragment f = new EditRoomNameFragment();
        f.setCallback(callback);
        return f;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // Example: {name "Kitchen", id 3} gives edit mode with roomId 3, while a bundle
            // without the id, or with id -1, leaves add mode and an empty field.
            shouldEdit = (getArguments().containsKey(EDIT_ROOM_NAME_KEY) && getArguments().getInt(EDIT_ROOM_ID_KEY, -1) != -1);
            if(shouldEdit){
                oldRoomName = getArguments().getString(EDIT_ROOM_NAME_KEY, null);
                roomId = getArguments().getInt(EDIT_ROOM_ID_KEY, -1);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_room_manage_edit, container, false);
        roomName = (EditText) view.findViewById(R.id.roomNameText);
        roomName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action saves; returning true consumes it, and any other action is
                // left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveOrAdd();
                    return true;
                }
                return false;
            }
        });
        // In add mode oldRoomName is null, so the field starts empty.
        if(oldRoomName != null){
            roomName.setText(oldRoomName);
        }

        addRoomButton = (Button) view.findViewById(R.id.addRoomButton);
        addRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOrAdd();
            }
        });
        closeButton = (Button) view.findViewById(R.id.closeButton);

        // The close button is only wired when the inflated layout contains it. In edit mode it
        // goes through saveOrAdd, which still just dismisses when the name is unchanged.
        if(closeButton != null){
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(shouldEdit){
                        saveOrAdd();
                    }else {
                        dismiss();
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null listener still leaves the root view clickable, so taps on the dialog body are
        // consumed by it instead of reaching views behind it.
        view.setOnClickListener(null);

    }

    @Override
    public void onResume() {
        super.onResume();
        final App app = App.getInstance();
        // Without loaded room data there is nothing to add to or rename, so the dialog closes.
        if (app.getCoreLinkData() != null && app.getCoreLinkData().getRooms() != null) {
            this.coreResponse = app.getCoreLinkData();
            updateView();
            if(roomName != null) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // The check is repeated because the fragment may lose its activity or view
                        // during the 200 ms delay.
                        if(roomName != null && getActivity() != null){
                            roomName.requestFocus();
                            // This puts the cursor at the end of the text, e.g. at 7 for
                            // "Kitchen", then asks the keyboard to show for the field.
                            roomName.setSelection(("" + roomName.getText()).length());
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                            imm.toggleSoftInputFromWindow(roomName.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    }
                };
                roomName.postDelayed(run, 200l);
            }
        }else {
            this.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling (back or touch outside) saves instead of discarding, so a changed name is
        // still sent.
        saveOrAdd();
    }

    @Override
    public void onDestroyView() {
        // The progress or error dialog is tied to the activity and is closed together with this
        // view.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Updates views
     */
    private void updateView(){
        // In edit mode the add button is hidden, and saving goes through the Done key, the close
        // button or a cancel.
        addRoomButton.setVisibility(shouldEdit ? View.GONE : View.VISIBLE);
    }


    private boolean shouldSaveName(){
        // The text is compared with the old name. In add mode oldRoomName is null, so any text,
        // even "", counts as changed, and saveOrAdd checks the length separately.
        return ! ("" + roomName.getText()).equals(oldRoomName);
    }


    /**
     * Decides what needs to be done; Adding or Editing name
     */
    private void saveOrAdd(){
        // Example: edit mode with "Kitchen" changed to "Hall" gives editRoomName(roomId, "Hall");
        // add mode with "" only dismisses; unchanged text in either mode only dismisses. The edit
        // branch has no length check, so an emptied name is sent as it is.
        if(getActivity() != null){
            if(shouldSaveName() && shouldEdit){
                editRoomName(roomId, "" + roomName.getText());
            }else if(shouldSaveName()){
                if(roomName.getText().length() > 0) {
                    createRoom("" + roomName.getText());
                }else{
                    dismiss();
                }
            }else{
                dismiss();
            }
        }
    }






    private void editRoomName(final int roomId, final String newName) {
        if (getActivity() == null) {
            return;
        }
        // Without a gateway connection and base URL nothing is sent and the fragment stays open.
        if (App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null) {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            this.dialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(getActivity().getString(R.string.manage_rooms_edit_name_message))
                    .progress(true, 0)
                    .cancelable(false)
                    .show();

            // The id returned here is passed to sendEndRequest once on each outcome, so every
            // start is paired with one end.
            final String requestId = Utils.sendStartRequest(dialog.getContext());
            LinkRequestHandler.editRoomName(App.getInstance().getGatewayConnection(), roomId, newName,
                    new Response.Listener<RoomModel>() {
                        @Override
                        public void onResponse(RoomModel response) {
                            // The shared model is updated before the callback runs, so the caller
                            // sees the new name when it reloads.
                            coreResponse.addOrReplace(response);
                            Utils.sendEndRequest(dialog.getContext(), requestId);
                            if (callback != null) {
                                callback.onRoomsChanged();
                            }
                            dialog.dismiss();
                            if (getActivity() != null) {
                                dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.dismiss();
                            // When detached, only the request is ended, using the old dialog's
                            // context because there is no activity.
                            if (getActivity() == null) {
                                Utils.sendEndRequest(dialog.getContext(), requestId);
                                return;
                            }
                            dialog = new MaterialDialog.Builder(getActivity())
                                    .theme(Theme.DARK)
                                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                                    .title(getActivity().getString(R.string.manage_rooms_edit_name_error_title))
                                    .content(getActivity().getString(R.string.manage_rooms_edit_name_error_message))
                                    .positiveText(R.string.dialog_retry)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // A retry re-enters editRoomName, which replaces this
                                            // error dialog with a new progress dialog and starts a
                                            // new request id.
                                            editRoomName(roomId, newName);
                                        }
                                    })
                                    .negativeText(R.string.dialog_back)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dismiss();
                                        }
                                    })
                                    .show();
                            // The dialog field now holds the error dialog, so its context is used
                            // to end the request.
                            Utils.sendEndRequest(dialog.getContext(), requestId);
                        }
                    }
            );
        }
    }






    private void createRoom(final String newRoom){
        if (getActivity() == null) {
            return;
        }
        if (App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null) {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            // Same flow as editRoomName, but with the add messages and createNewRoom.
            this.dialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(getActivity().getString(R.string.manage_rooms_add_new_message))
                    .progress(true, 0)
                    .cancelable(false)
                    .show();

            final String requestId = Utils.sendStartRequest(getActivity());
            if (newRoom != null) {

                LinkRequestHandler.createNewRoom(App.getInstance().getGatewayConnection(), newRoom,
                        new Response.Listener<RoomModel>() {
                            @Override
                            public void onResponse(RoomModel response) {
                                // The response is handled only while attached. The new room is
                                // added to the shared model, then the caller is notified and both
                                // dialogs close.
                                if (getActivity() != null) {
                                    coreResponse.addOrReplace(response);
                                    Utils.sendEndRequest(getActivity(), requestId);
                                    if (callback != null) {
                                        callback.onRoomsChanged();
                                    }
                                    dialog.dismiss();
                                    dismiss();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dialog.dismiss();
                                if (getActivity() == null) {
                                    Utils.sendEndRequest(dialog.getContext(), requestId);
                                    return;
                                }
                                dialog = new MaterialDialog.Builder(getActivity())
                                        .theme(Theme.DARK)
                                        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                                        .title(getActivity().getString(R.string.manage_rooms_add_new_error_title))
                                        .content(getActivity().getString(R.string.manage_rooms_add_new_error_message))
                                        .positiveText(R.string.dialog_retry)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // A retry sends the same name again through a fresh
                                                // progress dialog and request id.
                                                createRoom(newRoom);
                                            }
                                        })
                                        .negativeText(R.string.dialog_back)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Going back from the error closes the whole add
                                                // dialog, and the typed name is not kept.
                                                dismiss();
                                            }
                                        })
                                        .show();
                                Utils.sendEndRequest(getActivity(), requestId);
                            }
                        }
                );
            }
        }
    }




    public EditRoomChangeInterface getCallback() {
        return callback;
    }

    public void setCallback(EditRoomChangeInterface callback) {
        this.callback = callback;
    }
}
