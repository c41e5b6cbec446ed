/*
 * Dialog that lists actions for one device and opens the matching screen when a row is tapped. A
 * newInstance factory stores the device, its id and an optional action list. onCreate takes the
 * gateway handshake from App, if there is one. onCreateView chooses which rows to show and wires
 * each row to a navigation helper through its tag. Each helper checks that the host activity is
 * present and not finishing before it starts an activity or shows the history dialog.
 */
package nl.daldevio.android.link.device.base.actionsheet;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionRowType;
import nl.daldevio.android.link.device.base.actionsheet.adapter.DeviceActionSheetOptionAdapter;
import nl.daldevio.android.link.device.base.details.activity.DetailsDeviceActivity;
import nl.daldevio.android.link.device.base.details.history.v3.full.fragment.FullHistoryFragment;
import nl.daldevio.android.link.device.base.edit.DeviceEditActivity;
import nl.daldevio.android.link.fragment.LinkDialogFragment;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;

public class DeviceActionSheetFragment extends LinkDialogFragment {
	public static String TAG = DeviceActionSheetFragment.class.getSimpleName();
	/**
	 * Remains 0 unless it is set; the navigation helpers treat -1 as no device.
	 */
	private int deviceId;
	private DeviceModel device;
	private List<DeviceActionRowType> actions;
	private View view;
	private HandshakeModel handshake;

	/**
	 * Leaves actions null, so onCreateView falls back to the History and Edit rows; deviceInfo
	 * must not be null, since its id is read.
	 */
	public static DeviceActionSheetFragment newInstance(final DeviceModel deviceInfo) {
		DeviceActionSheetFragment fragment = new DeviceActionSheetFragment();
		fragment.setDevice(deviceInfo);
		fragment.setDeviceId(deviceInfo.getId());
		return fragment;
	}

	public static DeviceActionSheetFragment newInstance(final DeviceModel deviceInfo, final List<DeviceActionRowType> actions) {
		DeviceActionSheetFragment fragment = new DeviceActionSheetFragment();
		fragment.setDevice(deviceInfo);
		fragment.setDeviceId(deviceInfo.getId());
		fragment.setActions(actions);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handshake stays null when there is no connection or no handshake, and an empty
		// action list is then shown empty.
		if (App.getInstance().getGatewayConnection() != null
				&& App.getInstance().getGatewayConnection().getHandshake() != null) {

			this.handshake = App.getInstance().getGatewayConnection().getHandshake();

		}
	}

	@Override
	protected void updateView(boolean fillView, int id) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.dialog_action_sheet, container);

		RecyclerView rv = (RecyclerView) view.findViewById(R.id.actions);
		RecyclerView.LayoutManager mLayoutManager;
		mLayoutManager = new LinearLayoutManager(inflater.getContext());
		rv.setLayoutManager(mLayoutManager);

		DeviceActionSheetOptionAdapter mAdapter;

		List<DeviceActionRowType> actionss;
		// Null actions always give History and Edit. An empty list gives them only when the API
		// version is above 3: with version 4 the sheet shows two rows, and with version 3 or no
		// handshake it shows none.
		if (actions == null || (actions.isEmpty() && handshake != null && handshake.getApiVersion() > 3)) {
			//create it ourselves!

			actionss = new ArrayList<>();
			actionss.add(DeviceActionRowType.HISTORY);
			actionss.add(DeviceActionRowType.EDIT);

		} else {
			actionss = actions;
		}

		mAdapter = new DeviceActionSheetOptionAdapter(actionss, view.getContext(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row's tag must be its DeviceActionRowType, which the switch maps to a
				// screen.
				DeviceActionRowType action = (DeviceActionRowType) v.getTag();
				switch (action) {

					case HISTORY:
						goToDeviceHistory(device);
						break;
					case ABRACADABRA:
						goToDeviceTimers(deviceId);
						break;
					case DETAILS:
						goToDeviceDetails(deviceId);
						break;
					case EDIT:
						goToDeviceEdit(deviceId);
						break;
					default:
						break;

				}

				// The sheet is dismissed after every tap, including types with no case.
				dismiss();
			}
		});
		rv.setAdapter(mAdapter);

		return view;
	}

	protected void goToDeviceEdit(final int deviceId) {

		// Does nothing when the stored device id is -1 or when the host activity is missing or
		// finishing.
		if (this.deviceId == -1 || getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		Activity a = getActivity();

		final Bundle extras = new Bundle();
		// The id is stored as a boxed Integer under DEVICE_IDENTIFIER, so the edit screen must
		// read it with that key.
		extras.putSerializable("DEVICE_IDENTIFIER", deviceId);

		final Intent intent = new Intent(a, DeviceEditActivity.class);
		intent.putExtras(extras);

		startActivity(intent);
	}

	protected void goToDeviceHistory(final DeviceModel model) {
		if (model == null || getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		// The history dialog goes onto this fragment's own manager, and the sheet then dismisses
		// itself after the tap.
		FragmentManager fragmentManager = getFragmentManager();

		FullHistoryFragment newFragment = FullHistoryFragment.newInstance(model.getId(), model.getName());
		newFragment.show(fragmentManager, "fragment_edit_link_timer_timer");
	}

	protected void goToDeviceDetails(final int deviceId) {
		if (deviceId == -1 || getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		Activity a = getActivity();

		final Bundle extras = new Bundle();
		// The key is "device" here, not the key the edit screen uses.
		extras.putSerializable("device", deviceId);

		final Intent intent = new Intent(a, DetailsDeviceActivity.class);
		intent.putExtras(extras);

		startActivity(intent);
	}

	protected void goToDeviceTimers(final int id) {
		if (id == -1 || getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		Activity a = getActivity();

		final Bundle extras = new Bundle();
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public List<DeviceActionRowType> getActions() {
		return actions;
	}

	public void setActions(List<DeviceActionRowType> actions) {
		this.actions = actions;
	}


	public DeviceModel getDevice() {
		return device;
	}

	public void setDevice(DeviceModel device) {
		this.device = device;
	}

}
