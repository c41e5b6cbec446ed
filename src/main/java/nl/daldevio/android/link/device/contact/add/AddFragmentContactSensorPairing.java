/*
 * Configures the contact-sensor pairing step on top of AddDevicePairingFragment. It supplies the
 * device type string to pair and logs connect start and failures. It also sets the waiting screen:
 * title hidden, spinner visible and button removed.
 */
package nl.daldevio.android.link.device.contact.add;

import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDevicePairingFragment;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class AddFragmentContactSensorPairing extends AddDevicePairingFragment {

    /**
     * Read once from DeviceTypeEnum when the class loads, and handed to the base class by
     * getDeviceTypeName.
     */
    protected static final String DEVICE_TYPE_TO_PAIR = DeviceTypeEnum.HWContactSensor.getType();

	@Override
	public void onStartConnecting() {
		Log.d( TAG, "starting connect task for contact sensor" );
	}

	// Gateway timeouts (504) are not logged
	@Override
	public void onDeviceConnectError( final VolleyError e ) {
		// A 500 response or a failure with no network response at all is logged, while a 504 is
		// not.
		if ( e != null && e.networkResponse == null || e.networkResponse != null && e.networkResponse.statusCode != 504 ) {
			Log.d( TAG, "error for connect task contact sensor : " + e.getMessage() );
		}
	}

    @Override
	public String getDeviceTypeName(){
	  return DEVICE_TYPE_TO_PAIR;}

    @Override
	protected  void updateView(){

    	image.setImageResource( R.drawable.ic_contact_sensor_photo );

    	 title.setText( R.string.setup_contact_sensor_pairing_title );
         // INVISIBLE keeps the title's space, so the image and description stay in place.
         title.setVisibility( View.INVISIBLE );
         description.setText( R.string.setup_contact_sensor_pairing_description );
         spinner.setVisibility( View.VISIBLE );
         // GONE removes the button from the layout, so the user cannot advance by hand while
         // pairing runs.
         button.setVisibility( View.GONE );
    }

}
