/*
 * Asks whether the contact sensor is on a window or a door and stores the answer in the host
 * activity. Each of the two buttons passes its ContactSensorRole to sendingSensorRoleValue. That
 * method saves the value through AddDeviceActivity.setSensorRole and then calls next(). updateView
 * sets only the image and description, and button texts are not set in this class.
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
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorRole;
import nl.daldevio.android.link.util.Utils;

public class AddFragmentContactSensorRole extends BaseAddDeviceFragment   {
  private static final String TAG = "AddFragmentContactSensorRole";

  @Override @Nullable public View onCreateView( final LayoutInflater inflater,
                                                @Nullable final ViewGroup container,
                                                final Bundle savedInstanceState ) {
    view = inflater.inflate( R.layout.fragment_add_device_sensor_role, container, false );

    image = (AppCompatImageView) view.findViewById( R.id.deviceImage );
    title = (AppCompatTextView) view.findViewById( R.id.deviceTitle );
    description = (AppCompatTextView) view.findViewById( R.id.deviceDescription );

    button = (AppCompatButton) view.findViewById( R.id.nextButton );
    // The first button stands for Window and acts only while Utils.isOnline() is true.
    button.setOnClickListener( new View.OnClickListener() {
      @Override public void onClick( View view ) {
        if ( Utils.isOnline() ) {
          sendingSensorRoleValue( ContactSensorRole.Window );
        }
      }
    } );

    button1 = (AppCompatButton) view.findViewById( R.id.secondButton );
    // The second button records Door and advances without an online check.
    button1.setOnClickListener( new View.OnClickListener() {
      @Override public void onClick( View view ) {
        sendingSensorRoleValue( ContactSensorRole.Door );
      }
    } );

    return view;
  }

  @Override public void onResume() {
    super.onResume();

    updateView();
  }

  private void updateView() {
    image.setImageResource( R.drawable.image_door_window_sensor_type );

    // INVISIBLE keeps the title's space in the layout, so the rest of the screen does not shift
    // up.
    title.setVisibility( View.INVISIBLE );
    description.setText( R.string.setup_contact_sensor_door_window_type );
  }

  protected void sendingSensorRoleValue( final ContactSensorRole value ) {
    // The role is stored only when the host is an AddDeviceActivity. In any other activity nothing
    // is saved, yet next() below still runs.
    if ( getActivity() instanceof AddDeviceActivity ) {
      ((AddDeviceActivity)getActivity()).setSensorRole( value );
      // Reads the role back from the activity, so the log shows the stored value rather than the
      // argument.
      Log.d( TAG, "sensorRoleValue is : " + ((AddDeviceActivity)getActivity()).getSensorRole() );
    }

    next();
  }
}
