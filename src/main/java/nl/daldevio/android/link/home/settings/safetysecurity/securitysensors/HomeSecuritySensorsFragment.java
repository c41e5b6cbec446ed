package nl.daldevio.android.link.home.settings.safetysecurity.securitysensors;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.home.settings.safetysecurity.securitysensors.adapter.HomeSecuritySensorsRoomAdapter;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

/**
 * Edits which devices act as security sensors, grouped by room. On leaving, changes are saved only
 * if they differ from the data first loaded.
 */
public class HomeSecuritySensorsFragment extends Fragment {

    /** Tag for logging */
    private static final String TAG = HomeSecuritySensorsFragment.class.getSimpleName();

    /** Recyclerview to show all the devices */
    private RecyclerView securitySensorsList;

    /** The map with rooms and devices that has to be shown in the view */
    private TreeMap<RoomModel, List<DeviceModel>> currentMap;

    /** Adapter for the security sensors list */
    private HomeSecuritySensorsRoomAdapter adapter = new HomeSecuritySensorsRoomAdapter(currentMap);

    /** The original map with rooms and devices when the fragment started. */
    private TreeMap<RoomModel, List<DeviceModel>> originalMap;

    /** The old map with rooms and devices before a change happens. */
    private TreeMap<RoomModel, List<DeviceModel>> oldMap;

    /** View to show while loading */
    private View loadingView;

    /** Dialog to show while saving the changes */
    private MaterialDialog saveDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_security_sensors_settings, null);

        // Add the recyclerview
        securitySensorsList = (RecyclerView) view.findViewById(R.id.securitySensorsList);
        securitySensorsList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        securitySensorsList.setAdapter(adapter);

        // locate the progress view
        loadingView = view.findViewById(R.id.loadingLayout);
        loadingView.setVisibility(View.GONE);

        updateView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


        CoreResponse coreLinkData = App.getInstance().getCoreLinkData();

        // Check if there is a devices list available so the view does not crash.
        if (coreLinkData != null && coreLinkData.getDevices() != null && coreLinkData.getRooms() != null) {

        } else {
            // Without core devices and rooms there is nothing to show, so the activity closes.
            getActivity().finish();
            return;
        }
        
        // The maps are built only once. Later resumes keep the edits in progress instead of
        // reloading.
        if(currentMap == null) {

            // create a copy to represent the data that was loaded first and one copy to edit.
            originalMap = getDataMap();
            // originalMap is the baseline that backPressed compares against. currentMap is the map
            // handed to the adapter for editing.
            currentMap = getDataMap();
        }

        // Check if the view has to be updated with the new data.
        updateView();
    }
    
    @Override
    public void onPause() {
        
        // The dialog is dismissed before the fragment leaves the foreground.
        if(saveDialog != null) {
            saveDialog.dismiss();
        }
        
        super.onPause();
    }

    /**
     * Update the view with a new map of the data.
     */
    private void updateView() {

        // oldMap keeps the same reference as currentMap, so edits made inside currentMap never
        // cause a rebind here. Only a different, unequal map does.
        if(currentMap != null && !currentMap.equals(oldMap)) {
            adapter.setSections(currentMap);
            adapter.notifyDataSetChanged();
            oldMap = currentMap;
        }
    }

    /**
     * Check if there are changes and follow on with the necessary actions.
     */
    public void backPressed() {

        CoreResponse coreLinkData = App.getInstance().getCoreLinkData();
        if (coreLinkData != null && coreLinkData.getDevices() != null && coreLinkData.getRooms() != null) {
            // Changes are found by comparing the flattened device lists in room order with
            // List.equals, which relies on DeviceModel.equals.
            if (getUpdatedDeviceList(originalMap).equals(getUpdatedDeviceList(currentMap))) {
                finish();
            } else {
                saveValue();
            }
        } else {
            // Without core data the screen closes without saving.
            finish();
        }
    }

    /**
     * Save the current security settings.
     */
    private void saveValue() {
        showSavingPopup();
        // On success the edited devices are written into the core data and the screen closes. On
        // failure a retry or cancel dialog appears.
        LinkRequestHandler.editSecuritySettings(App.getInstance().getGatewayConnection(), getSaveMap(currentMap), new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                if (App.getInstance().getCoreLinkData() != null) {
                    App.getInstance().getCoreLinkData().replaceOrAdd(getUpdatedDeviceList(currentMap));
                    Log.d(TAG, "check: " + App.getInstance().getCoreLinkData().replaceOrAdd(getUpdatedDeviceList(currentMap)));
                }
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showSavingErrorPopup();
            }
        });
    }
    
    private TreeMap<RoomModel, List<DeviceModel>> getDataMap() {

        // Rooms are ordered by position. Two rooms that compare equal would share one key, and the
        // later put replaces the earlier list.
        TreeMap<RoomModel, List<DeviceModel>> map = new TreeMap<>(RoomModel.COMPARE_BY_POSITION);

        CoreResponse coreLinkData = App.getInstance().getCoreLinkData();
        // Check if all the data required is available so the view does not crash.
        if (coreLinkData != null && coreLinkData.getDevices() != null && coreLinkData.getRooms() != null) {

        } else {
            return map;
        }

        ArrayList<RoomModel> rooms = new ArrayList<>(coreLinkData.getRooms());

        for (RoomModel room : rooms) {

            ArrayList<DeviceModel> devices = coreLinkData.getSecurityDevices(room);

            // Null rooms and rooms without security devices get no section.
            if(room != null &&  devices != null && devices.size() > 0) {

                Log.d(TAG, "putting " + devices.size() + " security devices into map for room " + room.toString());
                // Sorts the list returned by getSecurityDevices in place.
                Collections.sort(devices, DeviceModel.COMPARE_BY_ROOM_POSITION);
                map.put(room, devices);
            }
        }

        return map;
    }

    /**
     * Convert the map into a list of all the devices that are included in the map.
     *
     * @param map The map with rooms and devices.
     * @return a list of all the devices in the map.
     */
    private List<DeviceModel> getUpdatedDeviceList(TreeMap<RoomModel, List<DeviceModel>> map) {

        List<DeviceModel> devicesList = new ArrayList<>();

        if(map != null && map.size() > 0) {
            // Devices are appended room by room in key order. For example, rooms A [d1, d2] and B
            // [d3] give [d1, d2, d3].
            Map.Entry<RoomModel, ArrayList<DeviceModel>> sections [] = new Map.Entry[map.size()];
            map.entrySet().toArray(sections);
            for(Map.Entry<RoomModel, ArrayList<DeviceModel>> section : sections) {
                for(DeviceModel model : section.getValue()) {
                    devicesList.add(model);
                }
            }
        }

        return devicesList;
    }

    /**
     * Convert the map into a map of device id's and whether the device is used as security sensor.
     *
     * @param map The map with rooms and devices.
     * @return the security config map of device id's and boolean values.
     */
    private Map<Integer, Boolean> getSaveMap(TreeMap<RoomModel, List<DeviceModel>> map) {

        // Keyed by device id, so ids come out in ascending order. A repeated id keeps the last
        // value, and null models are skipped.
        Map<Integer, Boolean> saveMap = new TreeMap<>();

        if(map != null && map.size() > 0) {
            Map.Entry<RoomModel, ArrayList<DeviceModel>> sections [] = new Map.Entry[map.size()];
            map.entrySet().toArray(sections);
            for(Map.Entry<RoomModel, ArrayList<DeviceModel>> section : sections) {

                for(DeviceModel model : section.getValue()) {

                    if(model != null) {
                        Log.d(TAG, "putting " + model.getId() + " security devices into map with value " + model.isSecurity());
                        saveMap.put(model.getId(), model.isSecurity());
                    }
                }
            }
        }

        return saveMap;
    }

    /**
     * Method to call when something went wrong during saving.
     */
    public void showSavingErrorPopup() {

        // Any previous dialog is dismissed first, so only one is ever on screen.
        if (saveDialog != null) {
            saveDialog.dismiss();
        }

        if (getActivity() == null) {
            return;
        }

        // Not cancelable: the user must either retry, which saves again, or cancel, which leaves
        // and discards the edits.
        saveDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.home_settings_properties_saving_error)
                .cancelable(false)
                .positiveText(R.string.dialog_retry)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        saveValue();
                    }
                })
                .negativeText(R.string.dialog_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Show a popup while the new values are being saved.
     */
    public void showSavingPopup() {

        // Replaces any open dialog, including an earlier error dialog when retrying.
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
        saveDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.home_settings_properties_saving_progress)
                .cancelable(false)
                .progress(true, 1)
                .show();
    }

    /**
     * Finish the activity.
     */
    private void finish() {

        if (saveDialog != null) {
            saveDialog.dismiss();
        }

        // A response arriving after the fragment is detached finds no activity, so it finishes
        // nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
