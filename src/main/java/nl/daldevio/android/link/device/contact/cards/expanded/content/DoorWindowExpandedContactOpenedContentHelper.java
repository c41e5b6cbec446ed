/*
 * Inflates the expanded content for the contact-opened card and sets its description to a
 * localized sentence containing the title of the card's preset. The title is looked up through the
 * model's preset enum, so inflateContent dereferences the model and needs it non-null.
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
import nl.daldevio.android.link.library.link.device.model.contact.card.DoorWindowCardModel;
import nl.daldevio.android.link.preset.base.PresetHelpers;

/**
 * Contact Opened Card Expanded Content helper. Generates the content View for the Contact Opened
 * expanded Card.
 */
public class DoorWindowExpandedContactOpenedContentHelper
  extends BaseContentHelper<DoorWindowCardModel>
{
  /**
   * Captured once at construction from the application's current activity.
   */
  Activity activity = App.getInstance().getCurrentActivity();

  @Override
  public View inflateContent(DoorWindowCardModel model, Context context, ViewGroup parent)
  {

    // Resource id of the preset title, turned into text by context.getString in the description.
    int presetName = PresetHelpers.get(model.getPresetEnum())
      .getPresetTitleResource();
    LayoutInflater inflater =
      (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    // Inflated unattached, with parent giving the layout parameters.
    View view = inflater.inflate(R.layout.card_door_window_expanded_contact_opened_content, parent, false);

    TextView description = (TextView) view.findViewById(R.id.description);
    description.setText(context.getResources()
      .getString(R.string.card_door_window_expanded_contact_opened_text,
        context.getString(presetName)));

    return view;
  }
}
