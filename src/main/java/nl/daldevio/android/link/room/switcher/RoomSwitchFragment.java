/*
 * Shows a dialog listing the rooms to switch between, with a fixed "no room" row above the list, a
 * settings button and a close button. Room data arrives through the "sync_result" broadcast:
 * dataUpdateReceiver stores a copy of it and calls updateViewForStatus, which fills the adapter
 * and fades between the loading view and the normal view. A local selection broadcast updates the
 * highlighted room, and an app-wide one closes the dialog. All three receivers exist only between
 * onResume and onPause, and the App sync-pause flag is set while updates arrive and cleared on
 * pause.
 */
package nl.daldevio.android.link.room.switcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.fragment.LinkDialogFragment;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.room.overview.RoomSettingsActivity;
import nl.daldevio.android.link.room.switcher.adapter.RoomSwitchAdapter;
import nl.daldevio.android.link.room.switcher.adapter.RoomSwitchViewHolder;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

public class RoomSwitchFragment extends LinkDialogFragment {

    public static final String TAG = "RoomSwitchFragment";

    /**
     * Milliseconds without data before the loading view may appear; before that, neither the list
     * nor the spinner is shown.
     */
    private final static int TIME_TILL_SPINNER = 1000;
    public static final String ROOM_SELECT_LOCAL_KEY = "room_local_key";
    public static final String ROOM_SELECT_APP_WIDE_KEY = "room_app_wide_key";
    public static final String ROOM_ID_KEY = "room_id";

    /**
     * A deep clone of the last room list applied, not the object App returns; new data is compared
     * against it so an unchanged list is not rebuilt.
     */
    private CoreResponse currentResponse;
    /**
     * -1 means no room is selected; this is also the fallback when the stored id no longer matches
     * any room.
     */
    private int currentlySelectedRoom = -1;
    private View normalView;
    private View loadingView;
    private RecyclerView roomSelectList;
    private ImageView settingButton;
    private Button closeButton;
    /**
     * Set in onCreateView and measured against TIME_TILL_SPINNER in updateViewForStatus.
     */
    private long startOfLoading;

    private RoomSwitchAdapter adapter = new RoomSwitchAdapter(new ArrayList<>());
    /**
     * Wraps the fixed row in the fragment layout, not a list item; it is always updated with a
     * null room and the "nothing selected" flag.
     */
    private RoomSwitchViewHolder holder;

    /**
     * Creates a new instance with a pre selected room
     * @param selectedRoom id
     */
    public static RoomSwitchFragment newInstance(int selectedRoom) {

        RoomSwitchFragment fragment = new RoomSwitchFragment();
        // Stored before any view exists, so the first updateViewForStatus in onCreateView already
        // highlights this room.
        fragment.setCurrentlySelectedRoom(selectedRoom);

        return fragment;
    }

    private BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CoreResponse response = App.getInstance().getCoreLinkData();
            // Only update when the room list state has changed
            if (response != null && response.getRooms() != null && !response.hasSameRoomListState(currentResponse)) {
                response = CoreResponse.deepClone(response);
                currentResponse = response;
                updateViewForStatus();

                // We're still open so we can set this again.
                App.getInstance().setShouldPauseSync(true);
            }
        }
    };


    private BroadcastReceiver roomSelectLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive after the fragment is detached, so nothing is touched then.
            if(getActivity() == null) {
                return;
            }
            // A broadcast without the extra counts as "no room selected".
            currentlySelectedRoom = intent.getIntExtra(ROOM_ID_KEY, -1);

            adapter.setSelectedRoomId(currentlySelectedRoom);

            if (holder != null && holder.itemView != null) {
                holder.update(null, currentlySelectedRoom == -1, currentResponse != null ? currentResponse.getPreset() : LinkPresetEnum.home);
            }
        }
    };

    private BroadcastReceiver roomSelectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismiss();
        }
    };

    /**
     * Records the start time before the first updateViewForStatus; with no data and about 0 ms
     * elapsed, both views are set to GONE.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_room_select, container, false);

        startOfLoading = System.currentTimeMillis();

        normalView = root.findViewById(R.id.normalLayout);
        loadingView = root.findViewById(R.id.loadingLayout);
        roomSelectList = (RecyclerView) root.findViewById(R.id.roomSelectList);
        roomSelectList.setAdapter(adapter);

        holder = new RoomSwitchViewHolder(root.findViewById(R.id.roomListItem));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        roomSelectList.setHasFixedSize(true);

        roomSelectList.setLayoutManager(layoutManager);

        settingButton = (ImageView) root.findViewById(R.id.favoriteSettingButton);

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRoomSettings();
            }
        });

        closeButton = (Button) root.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        updateViewForStatus();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each registration here is matched by an unregister in onPause; unregistering a receiver
        // that was not registered throws IllegalArgumentException.
        getActivity().registerReceiver(roomSelectLocalReceiver, new IntentFilter(ROOM_SELECT_LOCAL_KEY));
        getActivity().registerReceiver(roomSelectReceiver, new IntentFilter(ROOM_SELECT_APP_WIDE_KEY));
        getActivity().registerReceiver(dataUpdateReceiver, new IntentFilter("sync_result"));

        // Triggers dataUpdateReceiver at once, so data App already holds is shown without waiting
        // for the next sync.
        getActivity().sendBroadcast(new Intent().setAction("sync_result"));

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                updateViewForStatus();
            }
        };


        // Checks again after TIME_TILL_SPINNER; if data is still missing, the strict comparison
        // shows the spinner only once more than 1000 ms have passed since onCreateView.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, TIME_TILL_SPINNER);
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(roomSelectLocalReceiver);
        getActivity().unregisterReceiver(dataUpdateReceiver);
        getActivity().unregisterReceiver(roomSelectReceiver);
        // Clears the flag that dataUpdateReceiver set while the dialog was showing.
        App.getInstance().setShouldPauseSync(false);
    }

    private void updateViewForStatus() {

        // Data counts as present only with a non-empty room list and a preset; an empty list keeps
        // the dialog in the loading state.
        final boolean hasData = currentResponse != null && currentResponse.getRooms() != null && !currentResponse.getRooms().isEmpty() && currentResponse.getPreset() != null;
        // Example: no data and 1200 ms elapsed gives loading VISIBLE and normal GONE; with data
        // present, loading is GONE whatever the time.
        final int loadingViewVisibility = !hasData &&  System.currentTimeMillis() - startOfLoading > TIME_TILL_SPINNER ? View.VISIBLE : View.GONE;
        final int normalViewVisibility = hasData ? View.VISIBLE : View.GONE;

        if(hasData) {

            // If the currently selected room isn't in the list of rooms anymore, fall back to no selection
            if(currentResponse.getRoomForId(currentlySelectedRoom) == null && currentlySelectedRoom != -1)
            {
                // After the reset the id is -1, so the recursive call cannot enter this branch
                // again and recurses only once.
                currentlySelectedRoom = -1;
                updateViewForStatus();
                return;
            }

            // Rooms are sorted by their position before the adapter gets them.
            adapter.setRooms(CoreResponse.createRoomListSortedByPosition(currentResponse.getRooms()));

            adapter.setSelectedRoomId(currentlySelectedRoom);
            adapter.setLinkPresetEnum(currentResponse.getPreset());

            if (holder != null && holder.itemView != null) {
                holder.update(null, currentlySelectedRoom == -1, currentResponse.getPreset());
            }

            // Scrolls only when a room is selected; any RuntimeException from the scroll is
            // dropped so the rest of the update still happens.
            if (currentlySelectedRoom != -1) {
                try {
                    roomSelectList.smoothScrollToPosition(adapter.getCurrentSelectedPosition());
                } catch (RuntimeException e) {
                    // Scrolling failures are ignored
                }
            }
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView, loadingViewVisibility);
                ViewAnimationHelper.fadeViewBetweenVisibleAndGone(normalView, normalViewVisibility);
            }
        };
        // Both visibilities are computed now but applied through the view's message queue, so the
        // fades run on the UI thread after the current work.
        normalView.post(runnable);
    }

    public int getCurrentlySelectedRoom() {
        return currentlySelectedRoom;
    }

    public void setCurrentlySelectedRoom(int currentlySelectedRoom) {
        this.currentlySelectedRoom = currentlySelectedRoom;
    }

    /**
     * Start the activity to open all rooms
     */
    private void openRoomSettings() {
        // The click can arrive after detach, when there is no activity to start from.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), RoomSettingsActivity.class);
            getActivity().startActivity(intent);
        }
    }
}
