package nl.daldevio.android.link.device.dimmer.add;

import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDevicePairingFragment;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class AddFragmentDimmerPairing extends AddDevicePairingFragment {
    /**
     * Passed on through getDeviceTypeName() to tell the pairing step which device type to look
     * for.
     */
    protected static final String DEVICE_TYPE_TO_PAIR = DeviceTypeEnum.HWDimmer.getType();

    @Override
    public void onStartConnecting()
    {
        Log.d(TAG, "starting connect task for dimmer socket");
    }

    @Override
    public void onDeviceConnectError(VolleyError error)
    {
        // A 504 only means the gateway has not found the device yet, so it is not logged.
        if (error != null && (error.networkResponse == null || error.networkResponse.statusCode != 504))
        {
            Log.d(TAG, "error for connect task dimmer socket: " + error.getMessage());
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
        title.setText(R.string.setup_dimmer_pairing_title);
        // INVISIBLE rather than GONE, so the title keeps its space in the layout.
        title.setVisibility(View.INVISIBLE);
        description.setText(R.string.setup_dimmer_pairing_description);
        spinner.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
    }
}
