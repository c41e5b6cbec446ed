/*
 * A screen listing the rooms from the app's shared CoreResponse, sorted by position, in a
 * RecyclerView. Tapping a row opens EditRoomNameFragment to rename that room, and tapping the add
 * row opens it to create one. Its callback re-runs onResume so the list is read again from the
 * shared model. The delete action first checks that the room has no devices and is not the last
 * room, then removes it on the gateway behind a progress dialog, offering a retry on failure. All
 * dialogs share a single field, and each new dialog dismisses the one before.
 */
package nl.daldevio.android.link.room.overview;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.room.details.EditRoomChangeInterface;
import nl.daldevio.android.link.room.details.EditRoomNameFragment;
import nl.daldevio.android.link.room.overview.adapter.RoomSettingsAdapter;
import nl.daldevio.android.link.room.switcher.RoomSwitchFragment;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.util.Utils;

public class RoomSettingsFragment extends Fragment {

    private static String TAG = "RoomSettingsFragment";
    private RoomSettingsAdapter roomsAdapter;
    private RecyclerView roomsView;
    private CoreResponse coreResponse;
    private Toolbar toolbar;

    /**
     * Holds at most one dialog at a time (progress, error or message); each show method dismisses
     * the current one first.
     */
    private MaterialDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_room_manage, container, false);
        roomsView = (RecyclerView)view.findViewById(R.id.roomSettingList);

        // The adapter starts empty and is filled in updateView from onResume. A row tag holding a
        // RoomModel means edit, and a null tag means the add row.
        roomsAdapter = new RoomSettingsAdapter(new ArrayList<RoomModel>(), getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null) {
                    openEditRoom((RoomModel) v.getTag());
                } else {
                    openAddNewRoom();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete view's tag holds the room id. Example: with 2 rooms, an empty room is
                // removed; with 1 room, the last-room error is shown; a room that has devices
                // always gets the non-empty message, whatever the room count.
                int roomId = (Integer) v.getTag();
                if(coreResponse.getDevicesForRoom(roomId).isEmpty()) {
                    if(coreResponse.getRooms().size() > 1) {
                        removeRoom(roomId);
                    }else{
                        showLastRoomError();
                    }
                } else {
                    showNonEmptyRoomMessage();
                }

            }
        });

        roomsView.setAdapter(roomsAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        roomsView.setHasFixedSize(true);
        roomsView.setLayoutManager(llm);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        final App app = App.getInstance();
        // Fresh data is taken on every resume, including the one the edit dialog's callback
        // triggers, before the list is rebuilt.
        if (app.getCoreLinkData() != null && app.getCoreLinkData().getRooms() != null) {
            this.coreResponse = app.getCoreLinkData();
            // The toolbar belongs to the host activity's layout, so it is looked up from the
            // activity and not from this view.
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            ToolbarHelper.setTitle(toolbar, R.string.manage_rooms_selection_title);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            updateView();
        }else {
            // Without room data there is nothing to manage, so the whole screen closes.
            getActivity().finish();
        }
    }

    /**
     * Called from the activity's back handling and from the toolbar navigation, and both finish
     * the activity.
     */
    public void onBackPressed(){
        getActivity().finish();
    }


    /**
     * Edit an existing room name
     * @param room Room to be edited
     */
    private void openEditRoom(RoomModel room){
        if(getActivity() != null){
            Bundle ids = new Bundle();
            // Passing both the id and the name switches the dialog into edit mode, as its onCreate
            // requires both.
            ids.putInt(EditRoomNameFragment.EDIT_ROOM_ID_KEY,  room.getId());
            ids.putString(EditRoomNameFragment.EDIT_ROOM_NAME_KEY,  room.getName() + "");
            // The dialog is shown through the fragment manager of the activity the app reports as
            // current.
            FragmentManager fm = App.getInstance().getCurrentActivity().getFragmentManager();
            EditRoomNameFragment editRoom = EditRoomNameFragment.newInstance(new EditRoomChangeInterface() {
                @Override
                public void onRoomsChanged() {
                    // Re-running onResume reloads the shared data and rebuilds the list with the
                    // changed room.
                    onResume();
                }
            });
            editRoom.setArguments(ids);
            editRoom.show(fm, RoomSwitchFragment.TAG);
        }
    }


    /**
     * Add a new room
     */
    private void openAddNewRoom(){
        if(getActivity() != null){
            FragmentManager fm = App.getInstance().getCurrentActivity().getFragmentManager();
            // No arguments are set, so the dialog opens in add mode with an empty field.
            EditRoomNameFragment editRoom = EditRoomNameFragment.newInstance(new EditRoomChangeInterface() {
                @Override
                public void onRoomsChanged() {
                    onResume();
                }
            });
            editRoom.show(fm, RoomSwitchFragment.TAG);
        }
    }


    private void updateView(){
        if(coreResponse.getRooms() != null){
            // The adapter's list is replaced as a whole with a position-sorted list built from
            // getDeepCopyRooms, then the whole RecyclerView is redrawn.
            roomsAdapter.setRooms(CoreResponse.createRoomListSortedByPosition(coreResponse.getDeepCopyRooms()));
            roomsAdapter.notifyDataSetChanged();
        }
    }



    private void removeRoom(final int roomId) {
        // Without a gateway connection and base URL the tap does nothing.
        if (App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(getActivity().getString(R.string.manage_rooms_remove_message))
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
            final String requestId = Utils.sendStartRequest(getActivity());
            LinkRequestHandler.removeRoom(App.getInstance().getGatewayConnection(), roomId,
                    new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object response) {
                            // The room is removed from the shared model first, so updateView
                            // rebuilds the list without it.
                            coreResponse.removeRoomForId(roomId);
                            updateView();
                            dialog.dismiss();
                            Utils.sendEndRequest(getActivity(), requestId);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.dismiss();
                            if (getActivity() == null) {
                                // When detached there is no activity, so the old dialog's context
                                // ends the request.
                                Utils.sendEndRequest(dialog.getContext(), requestId);
                                return;
                            }
                            dialog = new MaterialDialog.Builder(getActivity())
                                    .theme(Theme.DARK)
                                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                                    .title(getActivity().getString(R.string.manage_rooms_remove_error_title))
                                    .content(getActivity().getString(R.string.manage_rooms_remove_error_message))
                                    .positiveText(R.string.dialog_retry)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // A retry sends the removal for the same id again
                                            // through a fresh progress dialog and request id.
                                            // Cancel only closes the error dialog, and the room
                                            // stays in the list.
                                            removeRoom(roomId);
                                        }
                                    })
                                    .negativeText(R.string.dialog_cancel)
                                    .show();
                            Utils.sendEndRequest(getActivity(), requestId);
                        }
                    }
            );
        }
    }


    /**
     * Shown when the target is the only room left, since removal requires more than one room.
     */
    private void showLastRoomError() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(getActivity().getString(R.string.manage_rooms_remove_last_room_title))
                .content(getActivity().getString(R.string.manage_rooms_remove_last_room_message))
                .negativeText(R.string.dialog_ok)
                .show();
    }


    /**
     * Shows a message that the room cannot be removed, with a single OK button that closes it.
     */
    private void showRemovalNotPossible() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(getActivity().getString(R.string.manage_rooms_remove_not_allowed_remove_room_title))
                .content(getActivity().getString(R.string.manage_rooms_remove_not_allowed_remove_room_message))
                .negativeText(R.string.dialog_ok)
                .show();
    }


    /**
     * Shown when the room still has devices; the room is not changed.
     */
    private void showNonEmptyRoomMessage() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(getActivity().getString(R.string.manage_rooms_remove_non_empty_room_title))
                .content(getActivity().getString(R.string.manage_rooms_remove_non_empty_room_message))
                .negativeText(R.string.dialog_cancel)
                .show();
    }

}
