/*
 * Asks whether the new contact sensor should be marked as a security device and stores the yes/no
 * choice in the host activity. Views come from fragment_add_device_option. The first button sends
 * true and the second sends false to sendingSecurityValue. That method saves the flag through
 * AddDeviceActivity.setSecurityDevice and calls next(). updateView sets the image and all four
 * texts on each resume.
 */
package nl.daldevio.android.link.device.contact.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.activity.AddDeviceActivity;
import nl.daldevio.android.link.device.base.add.fragment.BaseAddDeviceFragment;
import nl.daldevio.android.link.util.Utils;

public class AddFragmentContactSensorSecurity extends BaseAddDeviceFragment   {
	private static final String TAG = "AddFragmentContactSensorSecurity";

	@Override @Nullable public View onCreateView( final LayoutInflater inflater,
			@Nullable final ViewGroup container,
			final Bundle savedInstanceState ) {
		view = inflater.inflate( R.layout.fragment_add_device_option, container, false );

		image = (AppCompatImageView) view.findViewById( R.id.deviceImage );
		title = (AppCompatTextView) view.findViewById( R.id.deviceTitle );
		description = (AppCompatTextView) view.findViewById( R.id.deviceDescription );

		button = (AppCompatButton) view.findViewById( R.id.nextButton );
		button.setOnClickListener( new View.OnClickListener() {
			@Override public void onClick( View view ) {
				// true is sent only while Utils.isOnline() holds, and otherwise the tap is
				// ignored.
				if ( Utils.isOnline() ) {
					sendingSecurityValue( true );
				}
			}
		} );

		button1 = (AppCompatButton) view.findViewById( R.id.secondButton );
		button1.setOnClickListener( new View.OnClickListener() {
			// false is sent and the flow advances without a connectivity check.
			@Override public void onClick( View view ) {
				sendingSecurityValue( false );
			}
		} );

		return view;
	}

	@Override public void onResume() {
		super.onResume();

		updateView();
	}

	private void updateView() {
		image.setImageResource( R.drawable.image_security_system );

		title.setText( R.string.setup_contact_sensor_security_title );
		description.setText( R.string.setup_contact_sensor_security_description );
		button.setText( R.string.setup_contact_sensor_security_add_button );
		button1.setText( R.string.setup_contact_sensor_security_not_button );
	}

	protected void sendingSecurityValue( final boolean value ) {
		// Outside an AddDeviceActivity the flag is not stored, but next() is still called below.
		if ( getActivity() instanceof AddDeviceActivity ) {
			((AddDeviceActivity)getActivity()).setSecurityDevice( value );
			// The log reads isSecurityDevice from the activity, so it shows the value actually
			// held there.
			Log.d( TAG, "security is : " + ((AddDeviceActivity)getActivity()).isSecurityDevice() );
		}

		next();
	}
}
