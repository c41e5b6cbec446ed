package nl.daldevio.android.link.device.led.twoch.add;

import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDevicePairingFragment;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

/**
 * Pairing step for a two-channel LED light. The colour light's page extends this one and overrides
 * the type to pair, the logging and the texts.
 */
public class AddFragmentLEDLightPairing extends AddDevicePairingFragment {
    /**
     * Type string sent when pairing.
     */
    private static final String DEVICE_TYPE_TO_PAIR = DeviceTypeEnum.HWLed2Ch.getType();

    @Override
    public void onStartConnecting() {
        Log.d(TAG, "starting connect task for led light");
    }

    @Override
    public void onDeviceConnectError(VolleyError error) {
        // A 504 only means the gateway has not found the light yet, so it is not logged.
        if (error != null && (error.networkResponse == null || error.networkResponse.statusCode != 504)) {
            Log.d(TAG, "error for connect task led light : " + error.getMessage());
        }
    }

    @Override
    public String getDeviceTypeName() {
        return DEVICE_TYPE_TO_PAIR;
    }

    @Override
    protected void updateView() {
        image.setImageResource(R.drawable.image_led_bulb);
        title.setText(R.string.setup_led_bulb_pairing_title);
        // INVISIBLE rather than GONE, so the title keeps its space in the layout.
        title.setVisibility(View.INVISIBLE);
        description.setText(R.string.setup_led_bulb_pairing_description);
        spinner.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
    }
}
