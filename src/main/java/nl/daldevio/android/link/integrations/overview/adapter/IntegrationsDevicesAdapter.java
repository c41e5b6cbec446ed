/*
 * Lays out a RecyclerView list of device types in two sections: connected (authorized) types under
 * a header, then supported (unauthorized) types under a second header. setConnectedDevicesList
 * re-sorts the incoming map so authorized keys come first. It then works out which sections are
 * visible and where the supported header sits. getItemCount, getItemViewType, onBindViewHolder and
 * findTypeByPosition all read that shared state to turn a list position into either a header or
 * the n-th key of the sorted map. Each row gets the click listener for its section.
 */
package nl.daldevio.android.link.integrations.overview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.integrations.overview.adapter.rows.ConnectedDeviceViewHolder;
import nl.daldevio.android.link.integrations.overview.adapter.rows.IntegrationsStatusHeader;
import nl.daldevio.android.link.integrations.overview.adapter.rows.SupportedDeviceViewHolder;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class IntegrationsDevicesAdapter extends RecyclerView.Adapter {
	private static final String TAG = IntegrationsDevicesAdapter.class.getSimpleName();

	/**
	 * Sorted by getSortedMap, so iteration yields authorized keys first; this iteration order is
	 * the row order.
	 */
	private TreeMap<DeviceTypeEnum, IntegrationStatus> connectedDeviceHashMap = new TreeMap<>();

	private boolean shouldShowConnectedDevices;
	private boolean shouldShowSupportedDevices;

	/**
	 * Stays -1 until setConnectedDevicesList runs. After that it is 1 plus the authorized count
	 * when the connected section shows, otherwise 0. With 2 authorized and 3 unauthorized keys,
	 * the header sits at 3: rows 1–2 are connected and rows 4–6 are supported.
	 */
	private int supportedHeaderPosition = -1;
	private int connectedHeaderPosition = 0;

	private Context context;

	private View.OnClickListener connectedListener;
	private View.OnClickListener supportedListener;

	private static final int VIEW_TYPE_SUPPORTED_HEADER = 0;
	private static final int VIEW_TYPE_CONNECTED_HEADER = 1;
	private static final int VIEW_TYPE_SUPPORTED_ROW = 2;
	private static final int VIEW_TYPE_CONNECTED_ROW = 3;

	public IntegrationsDevicesAdapter(TreeMap<DeviceTypeEnum, IntegrationStatus> connectedDevicesList, Context context,
	                                  View.OnClickListener connectedListener, View.OnClickListener supportedListener) {
		// Derives all section state at once, so counts and positions are valid before the first
		// layout pass.
		setConnectedDevicesList(connectedDevicesList);
		this.context = context;
		this.connectedListener = connectedListener;
		this.supportedListener = supportedListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Both header types share one layout; onBindViewHolder chooses the title from the
		// position.
		switch (viewType) {
			case VIEW_TYPE_SUPPORTED_HEADER:
			case VIEW_TYPE_CONNECTED_HEADER:
				return new IntegrationsStatusHeader(LayoutInflater.from(context).inflate(R.layout.list_row_section_header,parent,false));
			case VIEW_TYPE_SUPPORTED_ROW:
				return new SupportedDeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_integrations_device,parent,false));
			case VIEW_TYPE_CONNECTED_ROW:
				return new ConnectedDeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_integrations_device,parent,false));
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(holder instanceof IntegrationsStatusHeader) {
			// Only the supported header, and only when its section is shown, gets the
			// non-connected title. It also gets a divider, but only if a connected section is
			// above it.
			boolean shouldShowTopDivider = (position == supportedHeaderPosition && shouldShowSupportedDevices);
			boolean shouldShowBottomDivider = shouldShowTopDivider && shouldShowConnectedDevices;
			((IntegrationsStatusHeader) holder).update(position == supportedHeaderPosition && shouldShowSupportedDevices ,shouldShowBottomDivider);
		}
		else if(holder instanceof ConnectedDeviceViewHolder || holder instanceof SupportedDeviceViewHolder) {
			// Position-to-key mapping strips the header rows first; see findTypeByPosition.
			DeviceTypeEnum dte = findTypeByPosition(position);
			DeviceHelper deviceHelper = DeviceHelpers.get(dte);

			if(holder instanceof ConnectedDeviceViewHolder) {
				int numberOfDevices = connectedDeviceHashMap.get(dte).getNumberOfDevices();
				boolean isLastRow;
				if (shouldShowSupportedDevices) {
					//If we show supported devices after connected devices, last row is the one before the supported header.
					isLastRow = position == supportedHeaderPosition - 1;
				} else {
					//If there is no supported header instead, we need to check if it's the last row
					isLastRow = position == getItemCount() -1;
				}
				((ConnectedDeviceViewHolder) holder).update(dte, connectedListener, deviceHelper, isLastRow, numberOfDevices);
			}
			else {
				//Last row is calculated differently for supported devices because they are all at the end of the list.
				boolean isLastRow = position == getItemCount() -1;
				((SupportedDeviceViewHolder) holder).update(dte, supportedListener, deviceHelper, isLastRow);
			}
		}
	}


	@Override
	public int getItemCount() {
		if(connectedDeviceHashMap == null)
			return 0;

		// One row per key plus one per visible section header. For example, 2 authorized and 3
		// unauthorized keys give 5 + 1 + 1 = 7.
		int items = connectedDeviceHashMap.size();
		if(shouldShowConnectedDevices)
			items += 1;

		if(shouldShowSupportedDevices)
			items += 1;

		return items;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 always reports the connected header type. When there are no authorized keys,
		// supportedHeaderPosition is also 0, and the bind step still shows the supported title
		// because the position matches it.
		if (position == connectedHeaderPosition) {
			return VIEW_TYPE_CONNECTED_HEADER;
		}
		else if (position == supportedHeaderPosition) {
			return VIEW_TYPE_SUPPORTED_HEADER;
		}
		else if (shouldShowConnectedDevices && (!shouldShowSupportedDevices || position < supportedHeaderPosition)) {
			return VIEW_TYPE_CONNECTED_ROW;
		}
		else if (shouldShowSupportedDevices) {
			return VIEW_TYPE_SUPPORTED_ROW;
		}
		return VIEW_TYPE_SUPPORTED_ROW;
	}


	/*
		Devices Data
	 */

	public void setConnectedDevicesList(TreeMap<DeviceTypeEnum, IntegrationStatus> newList) {
		connectedDeviceHashMap = getSortedMap(newList);
		shouldShowSupportedDevices = shouldShow(connectedDeviceHashMap, false);
		shouldShowConnectedDevices = shouldShow(connectedDeviceHashMap, true);
		// Must run after shouldShowConnectedDevices is set, because getSupportedHeaderPosition
		// reads that flag.
		supportedHeaderPosition = getSupportedHeaderPosition(connectedDeviceHashMap);
		Log.d(TAG, "" + newList.toString());
	}

	public DeviceTypeEnum findTypeByPosition(int position) {
		Log.d(TAG, "trying to get position " + position);
		//First, let's take off the headers:
		if (shouldShowSupportedDevices && supportedHeaderPosition < position) {
			position--;
		}
		if (shouldShowConnectedDevices) {
			position--;
		}
		int i = 0;
		for (DeviceTypeEnum dte : connectedDeviceHashMap.keySet()) {
			if (i == position) {
				return dte;
			}
			i++;
		}
		// Returned when the adjusted position falls past the last key.
		return DeviceTypeEnum.Unknown;
	}

	/**
	 * True if any entry's authorized flag equals the requested one; an empty map gives false.
	 */
	private boolean shouldShow(SortedMap<DeviceTypeEnum, IntegrationStatus> map, boolean shouldDeviceBeAuthorized) {
		for (DeviceTypeEnum dte : map.keySet()) {
			if (shouldDeviceBeAuthorized == map.get(dte).isAuthorized()) {
				return true;
			}
		}

		return false;
	}

	public int getSupportedHeaderPosition(SortedMap<DeviceTypeEnum, IntegrationStatus> map) {
		if (shouldShowConnectedDevices) {
			return 1 + countConnectedDevicesInMap(map);
		}
		return 0;
	}


	/**
	 * Counts the authorized entries, which equals the number of connected rows.
	 */
	public int countConnectedDevicesInMap(SortedMap<DeviceTypeEnum, IntegrationStatus> map) {
		int connectedCount = 0;
		for (DeviceTypeEnum dte : map.keySet()) {
			if (map.get(dte).isAuthorized()) {
				connectedCount++;
			}
		}
		return connectedCount;
	}

	/**
	 * The comparator looks up each key's status in the argument map, so the returned map keeps
	 * reading the argument for every ordering decision. The argument must stay unchanged while the
	 * result is in use.
	 */
	public TreeMap<DeviceTypeEnum, IntegrationStatus> getSortedMap(final TreeMap<DeviceTypeEnum, IntegrationStatus> unsortedMap) {
		Comparator<DeviceTypeEnum> comp = new Comparator<DeviceTypeEnum>() {
			@Override
			public int compare(DeviceTypeEnum first, DeviceTypeEnum second) {
				if (first == null && second == null) {
					return 0;
				} else if (first == null) {
					return -1;
				} else if (second == null) {
					return 1;
				} else {
					// Orders by status first (authorized before unauthorized), then by the enum's
					// natural order to break ties. Breaking ties this way keeps distinct keys from
					// comparing equal and being merged by the TreeMap.
					int result = unsortedMap.get(first).compareTo(unsortedMap.get(second));
					if (result == 0) {
						result = first.compareTo(second);
					}
					return result;
				}
			}
		};

		TreeMap<DeviceTypeEnum, IntegrationStatus> sortedMap = new TreeMap<>(comp);
		sortedMap.putAll(unsortedMap);
		return sortedMap;
	}


}
