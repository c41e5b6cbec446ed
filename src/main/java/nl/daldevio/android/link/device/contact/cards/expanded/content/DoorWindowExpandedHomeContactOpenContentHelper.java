/*
 * Builds the expanded content for the home contact-open card. It inflates the layout and sets its
 * description to a localized sentence whose only argument is a text list of the card's important
 * devices and their rooms. No preset is involved, and a null model just yields an empty list
 * inside the sentence.
 */
package nl.daldevio.android.link.device.contact.cards.expanded.content;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.library.link.device.model.contact.card.DoorWindowCardModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

/**
 * Home Contact Open Card Expanded Content helper. Generates the content View for the Home Contact
 * Open expanded Card.
 */
public class DoorWindowExpandedHomeContactOpenContentHelper
  extends BaseContentHelper<DoorWindowCardModel>
{
  /**
   * Set once from the application's current activity when the helper is created.
   */
  Activity activity = App.getInstance().getCurrentActivity();

  @Override
  public View inflateContent(DoorWindowCardModel model, Context context, ViewGroup parent)
  {

    LayoutInflater inflater =
      (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    // Inflated without attaching, so the caller decides placement.
    View view =
      inflater.inflate(R.layout.card_door_window_expanded_home_contact_open_content, parent, false);

    TextView description = (TextView) view.findViewById(R.id.description);
    description.setText(context.getResources()
      .getString(R.string.card_door_window_expanded_home_contact_open_text,
        describeListOfDevices(model, context)));

    return view;
  }

  /**
   * Produces one newline-terminated line per important device that has a name and a room found
   * among the model's rooms, and skips other devices. It returns an empty string if the model, its
   * device list, its room list or the context is null. Example: three devices with one unnamed
   * give two lines.
   */
  private String describeListOfDevices(DoorWindowCardModel model, Context context)
  {
    String devices = "";

    if (model != null && model.getImportantDevices() != null && model.getRooms() != null &&
      context != null)
    {
      for (ContactSensorModel device : model.getImportantDevices())
      {
        String deviceName = device.getName();
        RoomModel roomModel = model.getRoomForId(model.getRooms(), device.getRoomId());

        if (deviceName != null && roomModel != null)
        {
          devices += context.getString(R.string.card_door_window_device_in_room, deviceName,
            model.getRoomForId(model.getRooms(), device.getRoomId()).getName()) + "\n";
        }

      }
    }
    return devices;
  }
}
