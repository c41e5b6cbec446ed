/*
 * Binds one gateway row: a label, a switch tagged with the gateway id, a status text and a
 * divider. update sets the switch to the given state while its listener is detached, so that
 * binding does not fire it, then attaches the shared listener. From the second bind on, the switch
 * change is posted to the view's queue instead of being run at once. Any status other than ENABLED
 * or DISABLED, null included, dims the label, hides the switch and shows a status text in its
 * place.
 */
package nl.daldevio.android.link.geo.geofence.overview.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.geo.geofence.overview.fragment.GetLinkGeofenceStatusTask;

public class GeofenceToggleHolder extends RecyclerView.ViewHolder{

	private TextView gatewayName;
	private SwitchCompat toggle;
	private View divider;
	private TextView statusIndicator;
	/**
	 * Set to true after the first update and never reset, so every later bind of this holder takes
	 * the posted path.
	 */
	private boolean toggleSetBefore;

	public GeofenceToggleHolder(View itemView) {
		super(itemView);

		gatewayName = (TextView) itemView.findViewById( R.id.toggleLabel);
		toggle = (SwitchCompat) itemView.findViewById(R.id.toggleSwitch);
		statusIndicator = (TextView) itemView.findViewById(R.id.statusIndicator);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap anywhere in the row flips the switch, which fires the attached listener
				// just as a direct tap on the switch would.
				toggle.toggle();
			}
		});

		divider = itemView.findViewById(R.id.divider);
	}

	public void update(final String gateway,
					   final String gatewayId,
					   final boolean active,
					   final boolean noDivider,
					   final GetLinkGeofenceStatusTask.GetGeofenceStatus status,
					   final CompoundButton.OnCheckedChangeListener checkedChangeListener
	){

		gatewayName.setText(gateway);
		// The tag carries the gateway id so the shared listener can tell which gateway's switch
		// changed.
		toggle.setTag(gatewayId);

		if(toggleSetBefore) {
			// Deferred to the switch's message queue; the comparison uses the state at run time,
			// so a switch that already matches is left alone.
			toggle.post(new Runnable() {
				@Override
				public void run() {
					// lets check if the state is really changed since that can mean another update to be required
					if (toggle.isChecked() != active) {
						// The listener is removed so that this setChecked is not reported as a
						// user change.
						toggle.setOnCheckedChangeListener(null);
						toggle.setChecked(active);
						toggle.setOnCheckedChangeListener(checkedChangeListener);
					}
				}
			});
		} else {
			// lets check if the state is really changed since that can mean another update to be required
			if (toggle.isChecked() != active) {
				toggle.setOnCheckedChangeListener(null);
				toggle.setChecked(active);
				toggle.setOnCheckedChangeListener(checkedChangeListener);
			} else {
				// Even with no change the listener is attached, since this is the holder's first
				// bind.
				toggle.setOnCheckedChangeListener(checkedChangeListener);
			}
		}

		// Starts as true so that a null status counts as a failure and shows the loading text.
		boolean statusFailure = true;
		if(status != null) {
			switch (status) {
				case DISABLED:
				case ENABLED:
					statusFailure = false;
					break;
				default:
					statusFailure = true;
					break;
			}
		}
		// special case when status shows some failure better remove and grey about the row
		if(statusFailure) {
			// 40/100f gives an alpha of 0.4.
			gatewayName.setAlpha(40/100f);
			toggle.setVisibility(View.INVISIBLE);
			statusIndicator.setVisibility(View.VISIBLE);
			statusIndicator.setText(getStringForStatus(status));
		} else {
			gatewayName.setAlpha(1f);
			toggle.setVisibility(View.VISIBLE);
			statusIndicator.setVisibility(View.INVISIBLE);
		}

		// INVISIBLE rather than GONE keeps the row height the same with or without a divider.
		divider.setVisibility(noDivider ? View.INVISIBLE : View.VISIBLE);
		toggleSetBefore = true;
	}

	/**
	 * Maps failure statuses to the row text; null and any status not listed fall back to the
	 * loading text.
	 */
	private int getStringForStatus(GetLinkGeofenceStatusTask.GetGeofenceStatus status) {
		if(status != null) {
			switch (status) {
				case WRONG_API_LEVEL:
					return R.string.geo_row_update;
				case NO_ACCESS:
				case REQUEST_FAILED:
				case OFFLINE:
					return R.string.geo_row_offline;
				case REQUESTING_HANDSHAKE:
				case GETTING_USER_INFO:
					return R.string.geo_row_loading;
			}
		}

		return R.string.geo_row_loading;
	}
}
