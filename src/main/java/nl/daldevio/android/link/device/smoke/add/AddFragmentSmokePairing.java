/*
 * Pairing step of adding a smoke detector. It gives the base pairing fragment the smoke detector
 * type string to pair. While connecting, it shows the spinner and hides the button. Both connect
 * callbacks only write to the log.
 */
package nl.daldevio.android.link.device.smoke.add;

import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDevicePairingFragment;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class AddFragmentSmokePairing extends AddDevicePairingFragment {

	protected static final String DEVICE_TYPE_TO_PAIR = DeviceTypeEnum.SWSmokeDetector.getType();

	@Override
	public void onStartConnecting() {
		Log.d(TAG, "starting connect task for smoke");
	}

	@Override
	public void onDeviceConnectError(VolleyError volleyError) {
		// gateway timeouts (504) are not logged
		if (volleyError != null && (volleyError.networkResponse == null || volleyError.networkResponse.statusCode != 504)) {
			// A null error is skipped. An error with no network response is still logged, so only
			// a response with status 504 is suppressed.
			Log.d(TAG, "error for connect task smoke : " + volleyError.getMessage());
		}

	}

	@Override
	public String getDeviceTypeName() {
		return DEVICE_TYPE_TO_PAIR;
	}

	@Override
	protected void updateView() {
		image.setImageResource(R.drawable.image_smoke_detector);
		title.setText(R.string.setup_smoke_pairing_title);
		description.setText(R.string.setup_smoke_pairing_description);
		spinner.setVisibility(View.VISIBLE);
		button.setVisibility(View.GONE);
	}

}
