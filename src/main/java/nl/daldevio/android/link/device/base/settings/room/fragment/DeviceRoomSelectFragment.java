/*
 * Screen for choosing the room of a device. It keeps a deep copy of the app's shared room data,
 * fills the adapter from it sorted by position, and marks currentlySelectedRoom. Receivers,
 * registered only between onResume and onPause, handle three broadcasts. Sync results refresh the
 * list when the room list changed. Room selections from rows update the selection and pass the
 * chosen room to a RoomEditInterface host. The add-row action opens a dialog that creates a room,
 * selects it and goes back after one second.
 */
package nl.daldevio.android.link.device.base.settings.room.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.settings.room.adapter.DeviceRoomSelectAdapter;
import nl.daldevio.android.link.device.base.settings.room.interfaces.RoomEditInterface;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.ui.ToolbarHelper;

public class DeviceRoomSelectFragment extends Fragment {

    public static final String TAG = DeviceRoomSelectFragment.class.getSimpleName();
    public static final String ROOM_SELECT_LOCAL_KEY = "room_local_key";
    public static final String ROOM_SELECT_APP_WIDE_KEY = "room_app_wide_key";
    public static final String ROOM_SELECT_ADD_KEY = "add_room_key";
    /**
     * Int extra holding the chosen room id; -1 stands for no room.
     */
    public static final String ROOM_ID_KEY = "room_id";


    private RecyclerView roomSelectList;
    /**
     * Created eagerly with an empty list so that the view setup and the receivers can use it
     * before any room data arrives.
     */
    private DeviceRoomSelectAdapter adapter = new DeviceRoomSelectAdapter(new ArrayList<RoomModel>());
    private CoreResponse currentResponse;
    private MaterialDialog nameDialog;
    private Toolbar toolbar;
    /**
     * Room id to mark, -1 for none; the adapter's selection is reset to this value on every
     * refresh.
     */
    private int currentlySelectedRoom = -1;

    /**
     * Stores the initial selected room id directly on the new instance.
     */
    public static DeviceRoomSelectFragment newInstance(int currentlySelectedRoom) {
        DeviceRoomSelectFragment fragment = new DeviceRoomSelectFragment();
        fragment.setCurrentlySelectedRoom(currentlySelectedRoom);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_settings_room_select, container, false);
        roomSelectList = (RecyclerView) view.findViewById(R.id.roomSelectList);

        roomSelectList.setAdapter(adapter);
        // The selection is applied before any rooms are loaded, so at this point no row matches
        // and none is notified.
        adapter.setSelectedRoomId(currentlySelectedRoom);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        roomSelectList.setHasFixedSize(true);
        roomSelectList.setLayoutManager(layoutManager);
        // Fills the list only if an earlier sync broadcast has already captured currentResponse.
        updateViewForStatus();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration happens before the self-sent sync_result below, so dataUpdateReceiver
        // catches it and loads the current room data at once.
        getActivity().registerReceiver(dataUpdateReceiver, new IntentFilter("sync_result"));
        getActivity().registerReceiver(roomSelectReceiver, new IntentFilter(ROOM_SELECT_APP_WIDE_KEY));
        getActivity().registerReceiver(addNewRoomReceiver, new IntentFilter(ROOM_SELECT_ADD_KEY));

        getActivity().sendBroadcast(new Intent().setAction("sync_result"));
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.device_settings_room_select_title);

        adapter.setSelectedRoomId(currentlySelectedRoom);
        updateViewForStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each unregister pairs with a registration in onResume; unregistering a receiver that
        // isn't registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(dataUpdateReceiver);
        getActivity().unregisterReceiver(roomSelectReceiver);
        getActivity().unregisterReceiver(addNewRoomReceiver);

        // The dialog is dismissed so it does not stay up over a paused screen.
        if (nameDialog != null) {
            nameDialog.dismiss();
        }
    }

    private void updateViewForStatus() {


        if (adapter != null && currentResponse != null) {
            // Sorting by position gives the list the same order as the room data.
            List<RoomModel> rooms = CoreResponse.createRoomListSortedByPosition(currentResponse.getRooms());
            adapter.setRooms(rooms);
            // Reapplied after setRooms because the selection is matched by id against the new
            // list.
            adapter.setSelectedRoomId(currentlySelectedRoom);
            roomSelectList.smoothScrollToPosition(adapter.getCurrentSelectedPosition());
        }
    }

    private BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the shared app data rather than the intent, and needs both the response and
            // its room list to be non-null.
            if (App.getInstance().getCoreLinkData() != null && App.getInstance().getCoreLinkData().getRooms() != null) {
                CoreResponse response = App.getInstance().getCoreLinkData();
                // only refresh when the room list changed
                if (!response.hasSameRoomListState(currentResponse)) {
                    // A deep clone, not the shared object, is kept as the snapshot that the next
                    // hasSameRoomListState call compares against.
                    currentResponse = CoreResponse.deepClone(response);
                    updateViewForStatus();
                }
            }
        }
    };

    private BroadcastReceiver roomSelectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int roomId = intent.getIntExtra(ROOM_ID_KEY, -1);
            currentlySelectedRoom =  intent.getIntExtra(ROOM_ID_KEY, -1);
            // The adapter notifies only the previously selected row; the tapped row has already
            // checked its own radio.
            adapter.setSelectedRoomId(currentlySelectedRoom);

            // Refreshes when the adapter's list differs from the cached rooms, for example after
            // the add dialog has put a new room into currentResponse and then broadcast its
            // selection.
            if (currentResponse != null && currentResponse.getRooms() != null && adapter.getRooms() != null && !currentResponse.getRooms().equals(adapter.getRooms())) {
                updateViewForStatus();
            }

            // The host activity receives the full RoomModel looked up by id in the cached
            // response.
            if (getActivity() instanceof RoomEditInterface && currentResponse != null) {
                ((RoomEditInterface) getActivity()).setUpdatedRoom(currentResponse.getRoomForId(roomId));
            }
        }
    };


    public int getCurrentlySelectedRoom() {
        return currentlySelectedRoom;
    }

    public void setCurrentlySelectedRoom(int currentlySelectedRoom) {
        this.currentlySelectedRoom = currentlySelectedRoom;
    }

    private BroadcastReceiver addNewRoomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Without an attached activity no dialog can be built, so the broadcast is ignored.
            if (getActivity() != null) {
                nameDialog = getNameDialog();
            }

        }
    };

    private MaterialDialog getNameDialog() {

        // New room with an empty name; the dialog input sets its name, and its id is then
        // selected.
        final RoomModel model = new RoomModel("");

        String title = "" + getString(R.string.device_settings_room_label);
        String description = "" + getString(R.string.device_settings_room_dialog_description);

        return new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(description)
                .negativeText(R.string.dialog_back)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(title, model.getName(), false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The callback can run after the fragment has detached, so it does nothing
                        // without an activity.
                        if (getActivity() != null) {
                            model.setName("" + input);
                            // The room goes into both the shared app data and the local copy, so
                            // the selection refresh and later sync comparisons both see it.
                            App.getInstance().getCoreLinkData().addOrReplace(model);
                            currentResponse.addOrReplace(model);
                            Intent i = new Intent();
                            i.putExtra(ROOM_ID_KEY, model.getId());
                            i.setAction(ROOM_SELECT_APP_WIDE_KEY);
                            // Selection reuses the same broadcast a row tap sends, so
                            // roomSelectReceiver updates the list and the host activity.
                            getActivity().sendBroadcast(i);
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        getActivity().onBackPressed();
                                    }
                                }
                            };

                            // Goes back one second later, and checks the activity again because
                            // the fragment may have detached in the meantime.
                            getView().postDelayed(task, 1000);

                        }
                    }
                }).show();
    }

}
