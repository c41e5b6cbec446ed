/*
 * Shows the device and scene tiles of one room, or of the favorites when the room id is -1, in two
 * non-scrolling grids under a room toolbar. Data arrives through broadcast receivers that are
 * registered in onResume and removed in onPause. A sync result stores a snapshot of the app-wide
 * core data, and a room selection rewrites the room id in the fragment's arguments. Both lead into
 * updateViewForStatus, which switches between error, loading and content views and pushes freshly
 * filtered and sorted lists into the two adapters. The arguments bundle must be set before
 * onCreateView, since the room id is read from and written to it.
 */
package nl.daldevio.android.link.control;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.tile.DeviceTileAdapter;
import nl.daldevio.android.link.device.scene.settings.SceneSettingsActivity;
import nl.daldevio.android.link.device.scene.tile.SceneTileAdapter;
import nl.daldevio.android.link.fragment.NetworkCheckSupportFragment;
import nl.daldevio.android.link.home.settings.HomeSettingsActivity;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.scene.SceneDeviceModel;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.room.switcher.RoomSwitchFragment;
import nl.daldevio.android.link.ui.DaldeVioToolbar;
import nl.daldevio.android.link.ui.NoScrollGridLayoutManager;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewUtils;

/**
 * Main View for selecting control settings of a room
 */
public class RoomControlFragment extends NetworkCheckSupportFragment {

    /**
     * Key for the room id in both the arguments bundle and the room-select broadcast extra; -1
     * selects the favorites.
     */
    public static String ROOM_ID_KEY = "room_id";

    private final String TAG = RoomControlFragment.class.getSimpleName();

    private Toolbar toolbar;
    private Toolbar toolbarMenu;

    private DaldeVioToolbar hwToolbar;

    private AppBarLayout appBarLayout;

    private RecyclerView devicesView;
    private DeviceTileAdapter devicesAdapter;

    private RecyclerView scenesView;
    private SceneTileAdapter scenesAdapter;

    private Bundle data;

    /**
     * Snapshot from the last sync that changed the device or room lists; null until the first such
     * sync.
     */
    private CoreResponse currentResponse;
    /**
     * Lists last handed to the adapters, compared by reference to skip redundant setDevices calls.
     */
    private List<DeviceModel> currentDevices;
    private List<SceneDeviceModel> currentScenes;

    private ViewGroup contentFrame;
    private View emptyView;

    /**
     * Becomes true on the first sync broadcast carrying devices; until then the loading view shows
     * and the toolbar stays empty.
     */
    private boolean loaded = false;
    private int fails = 0;

    /**
     * Gateway handshake cached in onResume; scene creation needs its API version to be at least
     * 16.
     */
    private HandshakeModel handshake;
    private static int TILE_WIDTH_DP = 100;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_room_detail, container, false);

        contentFrame = (ViewGroup) view.findViewById(R.id.content_frame);
        devicesView = (RecyclerView) view.findViewById(R.id.devices);
        scenesView = (RecyclerView) view.findViewById(R.id.scenes);
        emptyView = view.findViewById(R.id.emptyLayout);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // No navigation icon until updateToolbar adds the room switcher after data has loaded.
        toolbar.setNavigationIcon(null);

        ToolbarHelper.setTitle(toolbar, R.string.control_tab_title);

        // Kept by reference, so room changes written here persist in the fragment's arguments.
        data = getArguments();

        hwToolbar = (DaldeVioToolbar) view.findViewById(R.id.toolbarLayout);

        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        // Starts collapsed; the bar is collapsed again when offline or when the room switcher
        // opens.
        appBarLayout.setExpanded(false);

        toolbarMenu = (Toolbar) view.findViewById(R.id.toolbar_menu);
        toolbarMenu.setOnClickListener(menuClickListener);

        // Use a custom GridLayoutManager
        GridLayoutManager gridLayoutManager = new NoScrollGridLayoutManager(getActivity(), 3);
        // Three device tiles per row; nested scrolling is off so the grid scrolls with the page
        // instead of on its own.
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        devicesView.setHasFixedSize(true);
        devicesView.setNestedScrollingEnabled(false);
        devicesView.setLayoutManager(gridLayoutManager);
        // Starts empty and is filled by updateViewForStatus once sync data exists.
        devicesAdapter = new DeviceTileAdapter(new ArrayList<DeviceModel>(), getActivity());
        devicesView.setAdapter(devicesAdapter);

        // Use a custom GridLayoutManager
        gridLayoutManager = new NoScrollGridLayoutManager(getActivity(), 2);
        // Scenes use two tiles per row with the same non-scrolling setup.
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        scenesView.setHasFixedSize(true);
        scenesView.setNestedScrollingEnabled(false);
        scenesView.setLayoutManager(gridLayoutManager);
        scenesAdapter = new SceneTileAdapter(new ArrayList<SceneDeviceModel>(), getActivity());
        scenesView.setAdapter(scenesAdapter);

        // With no data yet, this only picks the loading or error view and sets the app bar
        // visibility.
        updateViewForStatus();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            // These three registrations must stay paired with the unregisterReceiver calls in
            // onPause; unregistering a receiver that isn't registered throws
            // IllegalArgumentException.
            getActivity().registerReceiver(dataUpdateReceiver, new IntentFilter("sync_result"));
            getActivity().registerReceiver(roomSelectReceiver, new IntentFilter("room_app_wide_key"));
            getActivity().registerReceiver(gatewayConnectionUpdateReceiver, new IntentFilter("GATEWAY_CONNECTION_UPDATED"));

            hwToolbar.onAttachedToWindow();
        }

        // Keeps the previous handshake when the gateway connection or its handshake is missing.
        if (App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getHandshake() != null) {
            handshake = App.getInstance().getGatewayConnection().getHandshake();
        }

        // Refreshes on every resume, since broadcasts sent while paused were not received.
        updateViewForStatus();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity() != null) {
            getActivity().unregisterReceiver(roomSelectReceiver);
            getActivity().unregisterReceiver(dataUpdateReceiver);
            getActivity().unregisterReceiver(gatewayConnectionUpdateReceiver);
        }
    }

    private BroadcastReceiver gatewayConnectionUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    private BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CoreResponse data = App.getInstance().getCoreLinkData();
            // Ignores syncs that carry no device list, so loaded stays false until real data
            // arrives.
            if (data.getDevices() != null) {
                Log.d(TAG, "received update");
                // Replaces the snapshot only when the device or room list state differs from the
                // stored one.
                if (!data.hasSameDeviceListState(currentResponse) || !data.hasSameRoomListState(currentResponse)) {
                    // Stores the result of CoreResponse.deepClone instead of the shared app-wide
                    // instance, so later comparisons are made against the state seen here.
                    CoreResponse clone = CoreResponse.deepClone(data);
                    currentResponse = clone;
                }

                // Set even when nothing changed, so a repeated sync still ends the loading state.
                loaded = true;
                updateViewForStatus();
            }
        }
    };

    private BroadcastReceiver roomSelectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "new room id = " + intent.getIntExtra(ROOM_ID_KEY, -1));
            // A broadcast without the extra falls back to -1 and switches to the favorites.
            data.putInt(ROOM_ID_KEY, intent.getIntExtra(ROOM_ID_KEY, -1));

            // Reuses the sync handler to pull the latest core data; that handler ignores the
            // intent it is given.
            dataUpdateReceiver.onReceive(context, intent);

            if (currentResponse != null && currentResponse.getDevices() != null) {
                // Pushes the new room's devices right away, before updateViewForStatus runs its
                // own reference check.
                devicesAdapter.setDevices(getDeviceList(currentResponse));
            }

            updateViewForStatus();
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Scene creation opens SceneSettingsActivity with the current room id (-1 in
            // favorites) and needs gateway API version 16 or higher; older or unknown gateways get
            // a toast instead.
            if (handshake != null && handshake.getApiVersion() >= 16) {
                Bundle bundle = new Bundle();
                bundle.putString("create_new_scene_plox", "");
                bundle.putInt("create_new_scene_plox_room_id", getRoomId());
                Intent intent = new Intent(getActivity(), SceneSettingsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Toast.makeText(v.getContext(), R.string.control_tab_scene_update_link, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Update the view for the current status, either loading, showing error or loaded data.
     */
    private void updateViewForStatus() {
        // Does nothing before onCreateView has set contentFrame.
        if (contentFrame != null) {
            // Posted to the frame's message queue, so the view switch runs later on the UI thread
            // rather than inline.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // True when not connected; then only the error view stays visible and the app
                    // bar collapses.
                    Boolean hasInternet = !isConnected;
                    boolean loading = !loaded;

                    if (hasInternet) {
                        ViewUtils.hideAllDirectChildrenExceptId(contentFrame, R.id.errorView);
                        if (appBarLayout != null) {
                            appBarLayout.setExpanded(false);
                        }
                    } else {
                        // When connected, the loading view shows until the first sync and the
                        // content afterwards.
                        ViewUtils.hideAllDirectChildrenExceptId(contentFrame, loading ? R.id.loadingView : R.id.content);
                    }

                    updateToolbar(toolbar);
                }
            };

            contentFrame.post(runnable);

            if (currentResponse != null) {
                // A selected room that no longer exists in the snapshot resets the selection to -1
                // and runs the update again. The second pass takes the else branch because the -1
                // check fails. Example: room 7 removed on the gateway falls back to the favorites.
                if (currentResponse.getRoomForId(getCurrentRoomId()) == null && getCurrentRoomId() != -1) {
                    setCurrentRoomIdInData(-1);
                    updateViewForStatus();
                }
                else {
                    List<DeviceModel> devices = getDeviceList(currentResponse);

                    // Reference comparison: the adapter is updated whenever getDeviceList returns
                    // a different list object.
                    if (devices != currentDevices) {
                        devicesAdapter.setDevices(devices);
                        currentDevices = devices;
                    }

                    List<SceneDeviceModel> scenes = getSceneList(currentResponse);

                    if (scenes != currentScenes) {
                        scenesAdapter.setDevices(scenes);
                        currentScenes = scenes;
                        // The scene grid is hidden when the current room or the favorites have no
                        // scenes.
                        scenesView.setVisibility(scenes != null && scenes.size() > 0 ? View.VISIBLE : View.GONE);
                    }

                    updateToolbar(toolbar);
                }
            }

            // The app bar is hidden in favorites mode and shown for a concrete room.
            if (getRoomId() == -1) {
                appBarLayout.setVisibility(View.GONE);
            } else {
                appBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onNetworkStatusChange(boolean isConnected) {
        super.onNetworkStatusChange(isConnected);

        Log.d(TAG, "updating view for new connect state");
        // Re-runs the view switch whenever connectivity changes.
        updateViewForStatus();
    }

    public void updateToolbar(final Toolbar toolbar) {
        // Cleared on every call so repeated refreshes don't stack menu items. The menu, title and
        // switcher come back only when data is loaded, fails is below 1 and the device is
        // connected.
        toolbar.getMenu().clear();

        if (loaded && fails < 1 && isConnected) {
            ToolbarHelper.setTitle(toolbar, getCurrentRoomName(currentResponse));
            toolbar.inflateMenu(R.menu.menu_room);
            toolbar.setNavigationIcon(R.drawable.ic_rooms_system);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the room switcher dialog on the currently shown activity, starting
                    // from the selected room.
                    FragmentManager fragmentManager = App.getInstance().getCurrentActivity().getFragmentManager();
                    RoomSwitchFragment.newInstance(getRoomId()).show(fragmentManager, RoomSwitchFragment.TAG);
                    if (appBarLayout != null) {
                        appBarLayout.setExpanded(false);
                    }
                }
            });

            MenuItem settingsMenu = toolbar.getMenu().findItem(R.id.action_settings);
            // The settings item uses an action view, so its click is caught on that view rather
            // than through menu item selection.
            settingsMenu.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startHomeSettings();
                }
            });
        }
    }

    private void startHomeSettings() {
        Intent homeSettingsIntent = new Intent(getContext(), HomeSettingsActivity.class);
        startActivity(homeSettingsIntent);
    }

    private int getRoomId() {
        // A missing key yields -1, the favorites.
        return data.getInt(ROOM_ID_KEY, -1);
    }

    private int getCurrentRoomId() {
        return data.getInt(ROOM_ID_KEY, -1);
    }

    private void setCurrentRoomIdInData(int roomId){
        data.putInt(ROOM_ID_KEY, -1);
    }

    private String getCurrentRoomName(CoreResponse coreResponse) {
        int currentRoomId = getCurrentRoomId();
        String roomName = "";

        // Favorites show a fixed string from the current activity's resources, or an empty title
        // when no activity is current.
        if (currentRoomId == -1) {
            if (App.getInstance().getCurrentActivity() != null) {
                roomName = App.getInstance().getCurrentActivity().getResources().getString(R.string.manage_rooms_favourites_selection);
            }
        } else {
            if (coreResponse != null && coreResponse.getRooms() != null) {
                // Linear search by id; an unknown id or missing data leaves the title empty.
                for (RoomModel room : coreResponse.getRooms()) {
                    if (currentRoomId == room.getId()) {
                        roomName = room.getName();
                        break;
                    }
                }
            }
        }

        return roomName;
    }

    private List<DeviceModel> getDeviceList(CoreResponse coreResponse) {
        int currentRoomId = getCurrentRoomId();
        List<DeviceModel> devices = new ArrayList<>();

        // Without data the result is an empty list. Scenes are excluded because they get their own
        // grid. A room's devices are sorted by room position, the favorites by favorite position.
        if (coreResponse != null) {
            if (getCurrentRoomId() != -1) {
                devices = coreResponse.getDevicesForRoom(currentRoomId, coreResponse.getDevicesWithout(DeviceTypeEnum.Scene));
                // Collections.sort reorders the returned list in place.
                Collections.sort(devices, DeviceModel.COMPARE_BY_ROOM_POSITION);
            } else {
                devices = coreResponse.getFavoritedDevices(coreResponse.getDevicesWithout(DeviceTypeEnum.Scene));
                Collections.sort(devices, DeviceModel.COMPARE_BY_FAVOURITE_POSITION);
            }
        }

        return devices;
    }

    private List<SceneDeviceModel> getSceneList(CoreResponse coreResponse) {
        int currentRoomId = getCurrentRoomId();
        List<SceneDeviceModel> scenes = new ArrayList<>();

        if (coreResponse != null) {
            if (getCurrentRoomId() != -1) {
                // Same filtering as getDeviceList but keeping only scene devices, sorted with the
                // DeviceModel comparators.
                scenes = coreResponse.getDevicesForRoom(currentRoomId, coreResponse.getOnlyDevicesOfType(DeviceTypeEnum.Scene));
                Collections.sort(scenes, DeviceModel.COMPARE_BY_ROOM_POSITION);
            } else {
                scenes = coreResponse.getFavoritedDevices(coreResponse.getOnlyDevicesOfType(DeviceTypeEnum.Scene));
                Collections.sort(scenes, DeviceModel.COMPARE_BY_FAVOURITE_POSITION);
            }
        }

        return scenes;
    }
}
