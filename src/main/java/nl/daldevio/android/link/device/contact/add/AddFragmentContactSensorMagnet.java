/*
 * Shows the magnet step of the contact-sensor add flow, using the same fragment_add_device layout
 * and inherited view fields as the install step. Views are bound in onCreateView and filled with
 * the install_magnet strings in updateView on each resume. The button calls next() to advance, but
 * only while a connection is reported.
 */
package nl.daldevio.android.link.device.contact.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.BaseAddDeviceFragment;
import nl.daldevio.android.link.util.Utils;

public class AddFragmentContactSensorMagnet extends BaseAddDeviceFragment {

  @Override @Nullable public View onCreateView( final LayoutInflater inflater,
                                                @Nullable final ViewGroup container,
                                                final Bundle savedInstanceState ) {
    view = inflater.inflate( R.layout.fragment_add_device, container, false );

    image = (AppCompatImageView) view.findViewById( R.id.deviceImage );
    title = (AppCompatTextView) view.findViewById( R.id.deviceTitle );
    description = (AppCompatTextView) view.findViewById( R.id.deviceDescription );
    button = (AppCompatButton) view.findViewById( R.id.nextButton );
    // next() is reached only when Utils.isOnline() returns true, so taps while offline do nothing.
    button.setOnClickListener( new View.OnClickListener() {
      @Override public void onClick( View view ) {
        if ( Utils.isOnline() ) {
          next();
        }
      }
    } );

    return view;
  }

  @Override public void onResume() {
    super.onResume();

    // updateView relies on the fields set in onCreateView, which Android always calls before
    // onResume.
    updateView();
  }

  private void updateView() {
    image.setImageResource( R.drawable.image_door_sensor_perspective );

    title.setText( R.string.setup_contact_sensor_install_magnet_title );
    description.setText( R.string.setup_contact_sensor_install_magnet_description );
    button.setText( R.string.setup_contact_sensor_install_magnet_button );
  }
}
