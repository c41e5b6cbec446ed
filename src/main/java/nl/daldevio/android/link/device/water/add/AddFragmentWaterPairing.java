/*
 * Pairing step for a water detector: it names the device type to pair from the leak detector enum
 * value, shows a spinner instead of the button while pairing, and only logs connection start and
 * connection errors.
 */
package nl.daldevio.android.link.device.water.add;

import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDevicePairingFragment;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class AddFragmentWaterPairing extends AddDevicePairingFragment {

    protected static final String DEVICE_TYPE_TO_PAIR = DeviceTypeEnum.SWLeakDetector.getType();

    @Override
    public void onStartConnecting(){
        Log.d(TAG, "starting connect task for water");
    }

    @Override
    public void onDeviceConnectError(VolleyError error){

        // Without a network response there is no HTTP status, so the code stays null; the test
        // below then logs every case except a 504 gateway timeout, e.g. a 500 or a missing
        // response is logged, while a 504 is silent.
        final Integer statusCode = (error.networkResponse != null) ? error.networkResponse.statusCode : null;

        if(error != null && statusCode == null || statusCode != null && statusCode != 504){
            Log.d(TAG,"error for connect task water : " + error.getMessage());
        }
    }

    @Override
    public String getDeviceTypeName(){
        return DEVICE_TYPE_TO_PAIR;
    }

    @Override
    protected void updateView() {
        image.setImageResource(R.drawable.image_water_detector);
        title.setText(R.string.setup_water_detector_pairing_title);
        description.setText(R.string.setup_water_detector_pairing_description);

        spinner.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
    }
}
