/*
 * The pairing page for the colour LED light. It reuses the two-channel pairing flow, supplies the
 * five-channel device type to pair, logs connect events, and shows a spinner in place of the
 * button while connecting.
 */
package nl.daldevio.android.link.device.led.fivech.add;

import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.led.twoch.add.AddFragmentLEDLightPairing;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class AddFragmentColorLEDLightPairing extends AddFragmentLEDLightPairing {
    /**
     * This type string is what getDeviceTypeName hands to the parent pairing flow.
     */
    private static final String DEVICE_TYPE_TO_PAIR = DeviceTypeEnum.HWLed5Ch.getType();

    @Override
    public void onStartConnecting() {
        Log.d(TAG, "starting connect task for color led light");
    }

    @Override
    public void onDeviceConnectError(VolleyError error) {
        // A null error logs nothing. An error with no network response is logged. Status 504 is
        // not logged, but any other status is.
        if (error != null && (error.networkResponse == null || error.networkResponse.statusCode != 504)) {
            Log.d(TAG, "error for connect task color led light : " + error.getMessage());
        }
    }

    @Override
    public String getDeviceTypeName() {
        return DEVICE_TYPE_TO_PAIR;
    }

    @Override
    protected void updateView() {
        image.setImageResource(R.drawable.image_led_bulb_color);
        title.setText(R.string.setup_color_led_bulb_pairing_title);
        // INVISIBLE keeps the title's space in the layout, while GONE removes the button entirely.
        title.setVisibility(View.INVISIBLE);
        description.setText(R.string.setup_color_led_bulb_pairing_description);
        spinner.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
    }
}
