/*
 * Lets the user choose which devices, grouped by room, serve as alarm lights, and saves that
 * choice to the gateway when leaving. The first onResume builds two room-to-device maps from the
 * app's core data: one kept as the starting state and one shown through the room adapter. On back,
 * both maps are flattened into device lists. If the lists are not equal, the per-device
 * alarm-light flags are sent through LinkRequestHandler, with a progress dialog and a
 * retry-or-cancel dialog on failure. Otherwise the screen just closes.
 */
package nl.daldevio.android.link.home.settings.safetysecurity.alarmlights;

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
import nl.daldevio.android.link.home.settings.safetysecurity.alarmlights.adapter.HomeAlarmLightsRoomAdapter;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

public class HomeAlarmLightsFragment extends Fragment {

	private static final String TAG = HomeAlarmLightsFragment.class.getSimpleName();
	
 	private MaterialDialog saveDialog;
 	private RecyclerView alarmLightsList;

 	/**
 	 * originalMap is the state at first resume and serves as the comparison base on back;
 	 * currentMap is the map shown and saved; oldMap is the last map handed to the adapter.
 	 */
 	private TreeMap<RoomModel, List<DeviceModel>> originalMap;
 	private TreeMap<RoomModel, List<DeviceModel>> currentMap;
 	private TreeMap<RoomModel, List<DeviceModel>> oldMap;

 	/**
 	 * currentMap is still null when this initializer runs; the rows arrive later through
 	 * setSections in updateView.
 	 */
 	private HomeAlarmLightsRoomAdapter adapter = new HomeAlarmLightsRoomAdapter(currentMap);

	private View loadingView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_home_alarm_lights_settings, null);

		alarmLightsList = (RecyclerView) view.findViewById(R.id.alarmLightsList);
		alarmLightsList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
		alarmLightsList.setAdapter(adapter);
		
		loadingView = view.findViewById(R.id.loadingLayout);
		loadingView.setVisibility(View.GONE);

		// On first creation currentMap is still null, so nothing is drawn until onResume builds
		// it.
		updateView();

		return view;
	}
	
	@Override
	public void onResume() {
        super.onResume();
        CoreResponse data = App.getInstance().getCoreLinkData();
        // Without devices or rooms the lists cannot be built, so the activity closes.
        if(data == null || data.getDevices() == null || data.getRooms() == null) {
        	getActivity().finish();
        } else {
			// Only the first resume builds the maps, so later resumes keep the map the adapter
			// shows. The two getDataMap calls return two separate TreeMaps and lists.
			if (currentMap == null) {
				originalMap = getDataMap();
				currentMap = getDataMap();
			}
 	        updateView();
        }
    }

	@Override
	public void onPause() {
		// Dismissed here so that the dialog does not stay attached to the window of a paused
		// activity.
		if (saveDialog != null) {
			saveDialog.dismiss();
		}
		super.onPause();
	}
	
    private void updateView() {
		// After the assignment below, oldMap and currentMap refer to the same map. currentMap is
		// assigned only in onResume, so after the first push every later call skips the refresh.
		if (currentMap != null && !currentMap.equals(oldMap)) {
			adapter.setSections(currentMap);
			adapter.notifyDataSetChanged();
			oldMap = currentMap;
		}
    }
    
    public void backPressed() {
        CoreResponse data = App.getInstance().getCoreLinkData();
        // If the core data has gone, the screen closes without saving.
        if (data == null || data.getDevices() == null || data.getRooms() == null) {
        	finish();
 		} else {
	        List<DeviceModel> originalList = getUpdatedDeviceList(originalMap);
	        List<DeviceModel> currentList = getUpdatedDeviceList(currentMap);
	
	        // The two lists follow room position and then device position within each room; if
	        // they are equal, no request is sent.
	        if (!originalList.equals(currentList)) {
	        	saveValue();
	        } else {
	        	finish();
	        }
 		}
    }
    
    private void saveValue() {
		showSavingPopup();
    	// The request body is getSaveMap(currentMap), which maps each device id to its alarm-light
    	// flag.
    	LinkRequestHandler.editOpticalSettings(App.getInstance().getGatewayConnection(), getSaveMap(currentMap), new Response.Listener<CoreResponse>() {
            @Override
            public void onResponse(CoreResponse m) {

                // The updated devices are written back into the app's core data, so later reads
                // see the saved flags.
                if (App.getInstance().getCoreLinkData() != null) {
                    App.getInstance().getCoreLinkData().replaceOrAdd(getUpdatedDeviceList(currentMap));
                    Log.d(TAG, "check: " + App.getInstance().getCoreLinkData().replaceOrAdd(getUpdatedDeviceList(currentMap)));
                }
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The callback can arrive after the fragment is detached, when getActivity() is
                // null and no dialog can be built.
                if (getActivity() != null) {
                    showSavingErrorPopup();
                }
            }
        });
    }
    
    private TreeMap<RoomModel, List<DeviceModel>> getDataMap() {
        // Keys are ordered by room position. Rooms that the comparator ranks equal share one key,
        // and the later put replaces the earlier list. Rooms with a null or empty alarm-light list
        // are left out.
        TreeMap<RoomModel, List<DeviceModel>> dataMap = new TreeMap<>(RoomModel.COMPARE_BY_POSITION);
        CoreResponse data = App.getInstance().getCoreLinkData();
        if (data != null && data.getDevices() != null && data.getRooms() != null) {
            ArrayList<RoomModel> rooms = new ArrayList<>(data.getRooms());
            for (RoomModel r : rooms) {
				ArrayList<DeviceModel> alarmLightsDevices = data.getAlarmLightDevices(r);

                if (r != null && alarmLightsDevices != null && alarmLightsDevices.size() > 0) {
                	Log.d(TAG, "putting " + alarmLightsDevices.size() + " alarm light devices into map for room " + r.toString());
                    // Sorts in place the list returned by getAlarmLightDevices.
                    Collections.sort(alarmLightsDevices, DeviceModel.COMPARE_BY_ROOM_POSITION);
                    dataMap.put(r, alarmLightsDevices);
                }
            }
        }
        return dataMap;
    }
    
    /**
     * Joins all device lists in the map's key order; a null or empty map gives an empty list.
     */
    private List<DeviceModel> getUpdatedDeviceList(TreeMap<RoomModel, List<DeviceModel>> data) {
        List<DeviceModel> deviceList = new ArrayList<>();
        if (data != null && data.size() > 0) {
	        Map.Entry<RoomModel, List<DeviceModel>>[] entries = new Map.Entry[data.size()];
	        data.entrySet().toArray(entries);
	        for (Map.Entry<RoomModel, List<DeviceModel>> e : entries) {
		        for (DeviceModel d : e.getValue()) {
                    deviceList.add(d);
				}
	        }
        }
        return deviceList;
    }
    
    /**
     * Keys are kept in ascending id order. If one id appears in two rooms, the flag from the later
     * room wins, and null devices are skipped.
     */
    private Map<Integer, Boolean> getSaveMap(TreeMap<RoomModel, List<DeviceModel>> data) {
        Map<Integer, Boolean> deviceMap = new TreeMap<>();
        if (data != null && data.size() > 0) {
	        Map.Entry<RoomModel, List<DeviceModel>>[] entries = new Map.Entry[data.size()];
	        data.entrySet().toArray(entries);
	        for (Map.Entry<RoomModel, List<DeviceModel>> e : entries) {
		        for (DeviceModel d : e.getValue()) {
		        	if(d !=null ) {
		                Log.d(TAG, "putting " + d.getId() + " optical devices into map with value " + d.isAlarmLight());
		                deviceMap.put(d.getId(), d.isAlarmLight());
		        	}
				}
	        }
        }
        return deviceMap;
    }
    
    public void showSavingErrorPopup() {
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
        // A non-cancelable dialog: Retry runs saveValue again, whose progress popup replaces this
        // one, and Cancel closes the screen without saving.
        saveDialog = new MaterialDialog.Builder(getActivity()).theme(Theme.DARK).backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor)).
            content(R.string.home_settings_properties_saving_error).
            cancelable(false).
            positiveText(R.string.dialog_retry).
            onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    saveValue();
                }
            }).
            negativeText(R.string.dialog_cancel).
            onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    finish();
                }
            }).show();
    }
    
    public void showSavingPopup() {
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
        // An indeterminate, non-cancelable progress dialog that stays up until finish or the error
        // popup dismisses it.
        saveDialog = new MaterialDialog.Builder(getActivity()).theme(Theme.DARK).backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor)).content(R.string.home_settings_properties_saving_progress)
        	.cancelable(false).progress(true, 1).show();
    }
    
    /**
     * The dialog is dismissed before the activity finishes; the null check covers save callbacks
     * that arrive after the fragment is detached.
     */
    private void finish() {
		if (saveDialog != null) {
			saveDialog.dismiss();
		}
		if (getActivity() != null) {
    		getActivity().finish();
		}
    }
}
