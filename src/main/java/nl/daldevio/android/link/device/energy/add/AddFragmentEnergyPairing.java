/*
 * Pairing screen of the energy socket add flow. It reports the device type to pair, logs the
 * connect start and connect errors, and shows a spinner in place of the button while pairing runs.
 */
package nl.daldevio.android.link.device.energy.add;

import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDevicePairingFragment;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class AddFragmentEnergyPairing extends AddDevicePairingFragment {
    protected static final String DEVICE_TYPE_TO_PAIR = DeviceTypeEnum.HWEnergySwitch.getType();

    @Override
    public void onStartConnecting()
    {
        Log.d(TAG, "starting connect task for energy socket");
    }

    @Override
    public void onDeviceConnectError(VolleyError error)
    {
        // A null error is ignored, and errors carrying an HTTP 504 response are not logged. Errors
        // with no network response at all are still logged.
        if (error != null && (error.networkResponse == null || error.networkResponse.statusCode != 504))
        {
            Log.d(TAG, "error for connect task energy socket: " + error.getMessage());
        }
    }

    @Override
    public String getDeviceTypeName()
    {
        return DEVICE_TYPE_TO_PAIR;
    }

    @Override
    protected void updateView() {
        image.setImageResource(R.drawable.ic_dimmer_socket_photo);
        title.setText(R.string.setup_energy_socket_pairing_title);
        // The title text is set but hidden; INVISIBLE keeps its space in the layout, unlike the
        // GONE used for the button.
        title.setVisibility(View.INVISIBLE);
        description.setText(R.string.setup_energy_socket_pairing_description);
        spinner.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
    }
}
