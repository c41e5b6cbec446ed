/*
 * Feeds a RecyclerView with one toggle row per gateway, taken from a sorted map of gateway to
 * geofence status. Row positions follow the map's key order, so position n binds the n-th key. A
 * row's switch is on only when stored geofence data for that gateway exists and is active and its
 * status is ENABLED. The same checked-change listener is handed to every row, and
 * notifyGatewayChanged maps a gateway id back to its position to refresh that row.
 */
package nl.daldevio.android.link.geo.geofence.overview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.settings.room.adapter.DeviceRoomSelectAdapter;
import nl.daldevio.android.link.geo.geofence.overview.fragment.GetLinkGeofenceStatusTask;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayModel;
import nl.daldevio.android.link.library.link.geo.model.GeofenceData;
import nl.daldevio.android.link.library.link.geo.model.GeofenceStorage;

public class GeofenceGatewayAdapter extends RecyclerView.Adapter<GeofenceToggleHolder> {

	private static final String TAG = DeviceRoomSelectAdapter.class.getSimpleName();
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	/**
	 * The TreeMap keeps keys in AuthGatewayModel's order, which fixes the row positions; it starts
	 * empty, so getItemCount is 0 until a map is set.
	 */
	private TreeMap<AuthGatewayModel, GetLinkGeofenceStatusTask.GetGeofenceStatus> gateways = new TreeMap<>();
	private GeofenceStorage storage;

	public GeofenceGatewayAdapter(){
		storage = GeofenceStorage.getInstance();
	}

	public GeofenceGatewayAdapter(TreeMap<AuthGatewayModel, GetLinkGeofenceStatusTask.GetGeofenceStatus> gateways){
		storage = GeofenceStorage.getInstance();
		this.gateways = gateways;
	}

	@Override
	public GeofenceToggleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return new GeofenceToggleHolder(inflater.inflate(R.layout.list_row_loading_toggle, parent, false));
	}

	@Override
	public void onBindViewHolder(GeofenceToggleHolder holder, int position) {
		// Copies the key set to an array on each bind to pick the key at this position, in the
		// same order that notifyGatewayChanged walks.
		AuthGatewayModel gateway = (AuthGatewayModel) gateways.keySet().toArray()[position];

		GeofenceData geofenceData = storage.getGeofenceData(gateway.getIdentifier());
		// Example: stored data that is active with a status other than ENABLED gives false, and
		// missing data gives false whatever the status.
		boolean enabled = geofenceData != null && geofenceData.isActive() && GetLinkGeofenceStatusTask.GetGeofenceStatus.ENABLED == gateways.get(gateway);

		// Only the last row has no divider: with 3 gateways, position 2 equals size - 1.
		holder.update(gateway.getName(),
				gateway.getIdentifier(),
				enabled,
				position == (gateways.size() - 1),
				gateways.get(gateway),
				checkedChangeListener);
	}

	@Override
	public int getItemCount() {
		return gateways.size();
	}

	public TreeMap<AuthGatewayModel, GetLinkGeofenceStatusTask.GetGeofenceStatus> getGateways() {
		return gateways;
	}

	public void setGateways(TreeMap<AuthGatewayModel, GetLinkGeofenceStatusTask.GetGeofenceStatus> gateways) {
		// Only swaps the map and sends no change notice, so the list shows the new data after a
		// notify call.
		this.gateways = gateways;
	}

	public CompoundButton.OnCheckedChangeListener getCheckedChangeListener() {
		return checkedChangeListener;
	}

	public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	public void notifyGatewayChanged(String gatewayId) {
		if(gatewayId != null && gateways != null) {
			int position = 0;

			// Counts positions in the same key order used when binding, and notifies every row
			// whose identifier matches.
			for (AuthGatewayModel gateway: gateways.navigableKeySet()) {
				if(gateway.getIdentifier().equals(gatewayId)){
					notifyItemChanged(position);
				}

				position++;
			}
		}
	}
}
