/*
 * Lets the user switch preventive lighting per device, grouped by room, and saves the changes to
 * the gateway when leaving. On first resume it builds two room-to-devices maps from the app's
 * cached core data. originalMap is kept as a baseline, and currentMap is bound to the room
 * adapter, whose row switches change the device models inside it. On back, both maps are flattened
 * and compared. If they match, the activity closes; otherwise a device id to preventive flag map
 * is sent, and the activity closes on success or offers a retry on failure. One saveDialog field
 * holds whichever progress or error dialog is showing.
 */
package nl.daldevio.android.link.home.settings.preventive;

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
import nl.daldevio.android.link.home.settings.preventive.adapter.HomePreventiveRoomAdapter;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

public class HomePreventiveFragment extends Fragment {

	private final static String TAG = "HomePreventiveFragment";

	private RecyclerView preventiveList;
	// Sections are still null here; they are set in updateView() once the data is loaded
	private HomePreventiveRoomAdapter adapter = new HomePreventiveRoomAdapter(this.currentMap);

	private View loadingView;
	/**
	 * The single dialog on screen, progress or error; each show method dismisses the previous one
	 * before creating its own.
	 */
	private MaterialDialog saveDialog;
	/**
	 * Baseline built once on first resume; backPressed compares currentMap against it to decide
	 * whether anything must be saved.
	 */
	private TreeMap<RoomModel, List<DeviceModel>> originalMap;
	/**
	 * Bound to the adapter, so row switches change the device models in its lists; this is the map
	 * that gets saved.
	 */
	private TreeMap<RoomModel, List<DeviceModel>> currentMap;
	/**
	 * The map last handed to the adapter, used by updateView to skip rebinding when nothing new
	 * has arrived.
	 */
	private TreeMap<RoomModel, List<DeviceModel>> oldMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_home_preventive_settings, null);
		preventiveList = (RecyclerView) layout.findViewById(R.id.preventiveList);
		preventiveList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
		preventiveList.setAdapter(adapter);
		loadingView = layout.findViewById(R.id.loadingLayout);
		loadingView.setVisibility(View.GONE);
		// Binds only if currentMap already exists, as when the view is recreated after the maps
		// were built; on first creation it is still null and onResume does the binding.
		updateView();
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();

		CoreResponse data = App.getInstance().getCoreLinkData();
		if (data != null && data.getDevices() != null && data.getRooms() != null) {
			// The maps are built only once, so edits in currentMap survive a pause and resume
			// instead of being reloaded from the cache.
			if (currentMap == null) {
				originalMap = getDataMap();
				currentMap = getDataMap();
			}
			updateView();
		} else {
			// Without cached rooms and devices there is nothing to edit, so the screen closes.
			getActivity().finish();
		}
	}

	@Override
	public void onPause() {
		if (saveDialog != null) saveDialog.dismiss();
		super.onPause();
	}

	private void updateView() {
		// oldMap is then set to this same instance, so later calls do nothing until currentMap is
		// replaced, even after switches change its devices.
		if (currentMap != null && !currentMap.equals(oldMap)) {
			adapter.setSections(currentMap);
			adapter.notifyDataSetChanged();
			oldMap = currentMap;
		}
	}

	public void backPressed() {
		final CoreResponse data = App.getInstance().getCoreLinkData();
		// The cached data may have been cleared while the screen was open; in that case the screen
		// closes and nothing is sent.
		if (data == null || data.getDevices() == null || data.getRooms() == null) {
			finish();
			return;
		}

		// Both maps are flattened in room order and compared with List.equals, so the result rests
		// on DeviceModel.equals; equal lists close the screen without a request.
		if (getUpdatedDeviceList(originalMap).equals(getUpdatedDeviceList(currentMap))) {
			finish();
		} else {
			saveValue();
		}
	}
	
	/**
	 * Shows the progress dialog and sends every device's flag. On success it writes the edited
	 * devices into the cached core data and closes. It runs again from the error dialog's retry
	 * button.
	 */
	private void saveValue() {
		showSavingPopup();

		Response.Listener listener = new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				final App app = App.getInstance();
				// The cache is updated only while cached core data still exists. The activity is
				// closed either way.
				if (app.getCoreLinkData() != null) {
					app.getCoreLinkData().replaceOrAdd(getUpdatedDeviceList(currentMap));
				}
				finish();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The reply can arrive after the fragment is detached, and the dialog builder
				// needs the activity, so the error popup is skipped then.
				if (getActivity() != null) showSavingErrorPopup();
			}
		};

		LinkRequestHandler.editPreventiveSettings(App.getInstance().getGatewayConnection(), getSaveMap(currentMap), listener, errorListener);
	}

	private TreeMap<RoomModel, List<DeviceModel>> getDataMap() {

		// Rooms are ordered by RoomModel.COMPARE_BY_NAME; two rooms the comparator ranks equal
		// share one key, so the later room's devices replace the earlier ones.
		TreeMap<RoomModel, List<DeviceModel>> treeMap = new TreeMap<>(RoomModel.COMPARE_BY_NAME);
		CoreResponse data = App.getInstance().getCoreLinkData();
		if (data != null && data.getDevices() != null && data.getRooms() != null) {
			List<RoomModel> rooms = new ArrayList<>(data.getRooms());
			ArrayList<DeviceModel> devices;

			for (RoomModel room : rooms) {
				devices = data.getPreventiveDevices(room);
				// Rooms with a null or empty device list get no section; the returned list is
				// sorted in place before it is stored.
				if (room != null && devices != null && devices.size() > 0) {
					Log.d(TAG, "putting " + devices.size() + " preventive devices into map for room " + room.toString());
					Collections.sort(devices, DeviceModel.COMPARE_BY_NAME);
					treeMap.put(room, devices);
				}
			}
		}

		return treeMap;
	}

	/**
	 * helper method to extract a new device list from the current map
	 */
	private List<DeviceModel> getUpdatedDeviceList(TreeMap<RoomModel, List<DeviceModel>> map) {
		List<DeviceModel> list = new ArrayList<>();

		if (map != null && map.size() > 0) {
			// Entries come out in key order, so the flat list runs room by room in the same order
			// as the screen.
			Map.Entry<RoomModel, ArrayList<DeviceModel>>[] sections = new Map.Entry[map.size()];
			map.entrySet().toArray(sections);

			for (Map.Entry<RoomModel, ArrayList<DeviceModel>> room : sections) {
				for (DeviceModel device : room.getValue()) {
					list.add(device);
				}
			}
		}

		return list;
	}

	/**
	 * helper method to build a new map containing just device/preventive settings to be saved
	 */
	private Map<Integer, Boolean> getSaveMap(TreeMap<RoomModel, List<DeviceModel>> map) {
		// Keyed by device id in a TreeMap, so the request lists ids in ascending order and a
		// repeated id keeps the last flag seen; devices 7 (on) and 3 (off) give {3=false, 7=true}.
		Map<Integer, Boolean> temp = new TreeMap<>();

		if (map != null && map.size() > 0) {
			Map.Entry<RoomModel, ArrayList<DeviceModel>>[] sections = new Map.Entry[map.size()];
			map.entrySet().toArray(sections);

			for (Map.Entry<RoomModel, ArrayList<DeviceModel>> room : sections) {
				for (DeviceModel device : room.getValue()) {
					// Null devices are skipped here, while getUpdatedDeviceList keeps them.
					if (device != null) {
						Log.d(TAG, "putting " + device.getId() + " preventive devices into map with value " + device.isPreventive());
						temp.put(device.getId(), device.isPreventive());
					}
				}
			}
		}

		return temp;
	}

	public void showSavingErrorPopup() {
		if (saveDialog != null) saveDialog.dismiss();
		// Not cancelable, so the user must pick retry, which calls saveValue again, or cancel,
		// which closes the screen without saving.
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

	public void showSavingPopup() {
		if (saveDialog != null) saveDialog.dismiss();
		// An indeterminate spinner the user cannot dismiss; it is replaced by the error popup or
		// dismissed by finish.
		saveDialog = new MaterialDialog.Builder(getActivity())
				.theme(Theme.DARK)
				.backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
				.content(R.string.home_settings_properties_saving_progress)
				.cancelable(false)
				.progress(true, 1)
				.show();
	}

	/**
	 * Dismisses the dialog before closing. It checks getActivity() because it can run from a
	 * network callback after the fragment is detached.
	 */
	private void finish() {
		if (saveDialog != null) saveDialog.dismiss();
		if (getActivity() != null) getActivity().finish();
	}
}
