/*
 * Shows the contact-sensor install instruction step of the add-device flow. onCreateView inflates
 * the shared fragment_add_device layout and binds the inherited image, title, description and
 * button fields, and onResume then fills them through updateView. Pressing the button moves on
 * through next() from BaseAddDeviceFragment, but only while Utils.isOnline() reports a connection.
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

public class AddFragmentContactSensorInstall extends BaseAddDeviceFragment {

  @Override @Nullable public View onCreateView( final LayoutInflater inflater,
                                                @Nullable final ViewGroup container,
                                                final Bundle savedInstanceState ) {
    view = inflater.inflate( R.layout.fragment_add_device, container, false );

    image = (AppCompatImageView) view.findViewById( R.id.deviceImage );
    title = (AppCompatTextView) view.findViewById( R.id.deviceTitle );
    description = (AppCompatTextView) view.findViewById( R.id.deviceDescription );
    button = (AppCompatButton) view.findViewById( R.id.nextButton );
    // When Utils.isOnline() is false the tap is ignored and the step stays on screen, with no
    // message shown.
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

    // Android runs this after onCreateView has bound the views, so the fields are set here, and
    // the texts are reapplied each time the fragment resumes.
    updateView();
  }

  private void updateView() {
    image.setImageResource( R.drawable.image_door_sensor_perspective );

    title.setText( R.string.setup_contact_sensor_install_title );
    description.setText( R.string.setup_contact_sensor_install_description );
    button.setText( R.string.setup_contact_sensor_install_button );
  }
}
