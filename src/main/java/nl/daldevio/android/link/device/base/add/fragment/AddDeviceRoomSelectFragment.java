/*
 * Lists the rooms from the app-wide core data so the user can pick a room for the device being
 * added, or create a new room through the gateway. Room data arrives through the "sync_result"
 * broadcast. That broadcast replaces the deep-cloned snapshot in currentResponse only when the
 * room list has changed, and the list is then rebuilt from the snapshot sorted by position.
 * Picking or creating a room writes its id into AddDeviceActivity and advances the flow with
 * next(). The three receivers are registered in onResume and unregistered in onPause, so
 * broadcasts are handled only while the fragment is resumed.
 */
package nl.daldevio.android.link.device.base.add.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.add.activity.AddDeviceActivity;
import nl.daldevio.android.link.device.base.add.adapter.AddDeviceRoomSelectAdapter;
import nl.daldevio.android.link.device.base.settings.room.interfaces.RoomEditInterface;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.room.details.EditRoomChangeInterface;
import nl.daldevio.android.link.util.Utils;

public class AddDeviceRoomSelectFragment extends BaseAddDeviceFragment {
    private static final String TAG = AddDeviceRoomSelectFragment.class.getSimpleName();
    /**
     * Room id that the list highlights; -1 means none, the same value a missing room_id extra
     * yields.
     */
    private int currentlySelectedRoom = -1;
    private MaterialDialog dialog;
    private TextView roomSelectTitle;
    private RecyclerView roomSelectList;
    private AddDeviceRoomSelectAdapter adapter;
    /**
     * Optional listener told after the gateway confirms a new room; when it is null the notice is
     * skipped.
     */
    private EditRoomChangeInterface callback;
    /**
     * Private deep copy of the core data, so changes to the shared object are picked up only when
     * a sync broadcast shows a different room list. It is null until the first such broadcast, and
     * until then updateViewForStatus does nothing.
     */
    private CoreResponse currentResponse;
    private String currentDeviceName;
    private BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without core data or rooms there is nothing to list, so the old snapshot is kept.
            if (App.getInstance().getCoreLinkData() != null && App.getInstance().getCoreLinkData().getRooms() != null) {
                CoreResponse core = App.getInstance().getCoreLinkData();

                // Comparing with the snapshot skips the clone and the list rebuild when a sync
                // leaves the rooms unchanged.
                if (!core.hasSameRoomListState(currentResponse)) {
                    currentResponse = CoreResponse.deepClone(core);
                    updateViewForStatus();
                }
            }
        }
    };
    private BroadcastReceiver roomSelectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, the value used for no selection.
            int roomId = intent.getIntExtra("room_id", -1);
            currentlySelectedRoom = intent.getIntExtra("room_id", -1);

            adapter.setSelectedRoomId(currentlySelectedRoom);

            // The adapter's list is rebuilt only when it differs from the snapshot, for example
            // after getNameDialog has added a new room to the snapshot.
            if (currentResponse != null && currentResponse.getRooms() != null && adapter.getRooms() != null) {
                if (!currentResponse.getRooms().equals(adapter.getRooms())) {
                    updateViewForStatus();
                }
            }

            // Hosts that edit rooms also get the room object for the chosen id, looked up in the
            // snapshot.
            if (getActivity() instanceof RoomEditInterface && currentResponse != null)
                ((RoomEditInterface) getActivity()).setUpdatedRoom(currentResponse.getRoomForId(roomId));
        }
    };
    private BroadcastReceiver addNewRoomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is built only while attached, because getNameDialog needs the activity
            // for its builder and resources.
            if (getActivity() != null)
                nameDialog = getNameDialog();
        }
    };
    /**
     * Kept so that onPause can close a name dialog that is still open.
     */
    private MaterialDialog nameDialog;

    public static AddDeviceRoomSelectFragment newInstance(int i) {
        return new AddDeviceRoomSelectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_device_room_select, container, false);
        roomSelectTitle = (TextView) v.findViewById(R.id.roomSelectTitle);
        roomSelectList = (RecyclerView) v.findViewById(R.id.roomSelectList);

        // Starts empty; rooms are filled in by updateViewForStatus once a snapshot exists.
        adapter = new AddDeviceRoomSelectAdapter(new ArrayList<RoomModel>(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row carries its RoomModel as the view tag; a tapped view without a tag is
                // ignored.
                if (view.getTag() != null) {
                    RoomModel dm = (RoomModel) view.getTag();
                    sendingRoomIdValue(dm.getId());
                    next();
                }
            }
        });
        roomSelectList.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        roomSelectList.setHasFixedSize(true);
        roomSelectList.setLayoutManager(layoutManager);

        // On a recreated view the retained snapshot fills the list right away; on first creation
        // the snapshot is still null and nothing happens here.
        updateViewForStatus();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration has to come before the broadcast below, or dataUpdateReceiver would miss
        // the sync this fragment triggers for itself.
        getActivity().registerReceiver(dataUpdateReceiver,
                new IntentFilter("sync_result"));
        getActivity().registerReceiver(roomSelectReceiver,
                new IntentFilter("room_app_wide_key"));
        getActivity().registerReceiver(addNewRoomReceiver,
                new IntentFilter("add_room_key"));

        // Requests a sync result each time the fragment resumes, so the receiver compares the core
        // data with the snapshot and refreshes the list.
        getActivity().sendBroadcast(new Intent().setAction("sync_result"));

        // updateView runs first so the adapter already knows the selected room id when
        // updateViewForStatus scrolls to it.
        updateView();
        updateViewForStatus();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each unregister pairs with a registration in onResume; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(dataUpdateReceiver);
        getActivity().unregisterReceiver(roomSelectReceiver);
        getActivity().unregisterReceiver(addNewRoomReceiver);

        if (nameDialog != null)
            nameDialog.dismiss();
    }

    /**
     * Pulls the device name and current room id from AddDeviceActivity; with any other host, or
     * when detached, the title and selection are left as they are.
     */
    private void updateView() {
        if (getActivity() != null) {
            if ( getActivity() instanceof AddDeviceActivity ){

                currentDeviceName = ((AddDeviceActivity) getActivity()).getDeviceName();
                Log.d(TAG,"check current device name : "+currentDeviceName);

                currentlySelectedRoom = ((AddDeviceActivity) getActivity()).getCurrentRoomId();
                Log.d(TAG,"check current room Id : "+currentlySelectedRoom);
                adapter.setSelectedRoomId(currentlySelectedRoom);

                roomSelectTitle.setText(getActivity().getString(R.string.setup_device_select_room_title,currentDeviceName));
            }
        }
    }

    /**
     * Sets the sorted room list, then scrolls only when the adapter reports a position above -1
     * for the selected room.
     */
    private void updateViewForStatus() {
        if (adapter != null && currentResponse != null) {

            adapter.setRooms(CoreResponse.createRoomListSortedByPosition(currentResponse.getRooms()));
            if(adapter.getCurrentSelectedPosition() > -1){
                roomSelectList.smoothScrollToPosition(adapter.getCurrentSelectedPosition());
            }
        }
    }

    public int getCurrentlySelectedRoom() {
        return currentlySelectedRoom;
    }

    public void setCurrentlySelectedRoom(int currentlySelectedRoom) {
        this.currentlySelectedRoom = currentlySelectedRoom;
    }

    /**
     * Builds and shows the name input dialog. Because allowEmptyInput is false, the positive
     * button stays disabled while the field is empty, so the callback receives a non-empty name.
     */
    private MaterialDialog getNameDialog() {
        final RoomModel model = new RoomModel("");

        String title = getString(R.string.device_settings_room_label) + "";
        String m = getString(R.string.device_settings_room_dialog_description) + "";

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK).backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(m).negativeText(R.string.dialog_back).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                        .input(title, model.getName(), false,new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                                if(getActivity()!=null) {
                                    model.setName(""+charSequence);

                                    // The gateway request is started first. The local model is
                                    // then added to the snapshot and its id is broadcast as the
                                    // selection, while the gateway's reply is handled later in
                                    // createRoom's success path.
                                    createRoom(model.getName());
                                    currentResponse.addOrReplace(model);
                                    Intent intent = new Intent();
                                    intent.putExtra("room_id", model.getId());
                                    intent.setAction("room_app_wide_key");
                                    getActivity().sendBroadcast(intent);
                                }
                            }
                        })
                .show();
        return dialog;
    }

    /**
     * Sends the create request, keeping one dialog in the dialog field: progress while waiting,
     * then a retry prompt on failure. Returns without doing anything when there is no activity or
     * no gateway base URL.
     */
    private void createRoom(final String newRoom) {
        if (getActivity() == null || App.getInstance() == null ||
                App.getInstance().getGatewayConnection() == null ||
                App.getInstance().getGatewayConnection().getBaseUrl() == null)
            return;

        // Closes whatever dialog the field still holds, such as the error dialog when Retry calls
        // back into this method.
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK).backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(getActivity().getString(R.string.manage_rooms_add_new_message))
                .progress(true, 0)
                .cancelable(false).show();

        // The returned id must reach sendEndRequest on both the success and the error path.
        final String requestId = Utils.sendStartRequest(getActivity());

        Response.Listener<RoomModel> success = new Response.Listener<RoomModel>() {
            @Override
            public void onResponse(RoomModel response) {
                if (getActivity() == null)
                    return;

                // The gateway's copy of the room, carrying the id it assigned, is added to or
                // replaces an entry in the shared core data.
                App.getInstance().getCoreLinkData().addOrReplace(response);

                Utils.sendEndRequest(getActivity(), requestId);
                if (callback != null)
                    callback.onRoomsChanged();
                // The progress dialog is closed before the activity receives the gateway's room id
                // and the flow advances.
                dialog.dismiss();

                // send the created room
                sendingRoomIdValue(response.getId());
                next();

            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is dismissed even when the fragment has detached, so it is
                // not left on screen.
                dialog.dismiss();

                if (getActivity() == null)
                    return;

                dialog = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.DARK).backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                        .title(getActivity().getString(R.string.manage_rooms_add_new_error_title))
                        .content(getActivity().getString(R.string.manage_rooms_add_new_error_message))
                        .positiveText(R.string.dialog_retry)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Retry resends the same name; createRoom dismisses this error
                                // dialog through the field and shows a new progress dialog.
                                createRoom(newRoom);
                            }
                        })
                        .negativeText(R.string.dialog_back)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                Utils.sendEndRequest(getActivity(), requestId);
            }
        };
        if (newRoom != null) {
            LinkRequestHandler.createNewRoom(App.getInstance().getGatewayConnection(), newRoom, success, error);
        }
    }

    /**
     * Stores the id only when hosted by AddDeviceActivity; under any other host the call does
     * nothing.
     */
    private void sendingRoomIdValue(int id) {
        if (getActivity() instanceof AddDeviceActivity) {
            ((AddDeviceActivity) getActivity()).setCurrentRoomId(id);
            Log.d(TAG, "new deviceRoomId is : " + ((AddDeviceActivity) getActivity()).getCurrentRoomId());
        }
    }

    public EditRoomChangeInterface getCallback() {
        return callback;
    }

    public void setCallback(EditRoomChangeInterface callback) {
        this.callback = callback;
    }
}
