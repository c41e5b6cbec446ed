/*
 * Inflates the expanded content for the contact-opened-alarm card and sets its description to a
 * localized sentence that embeds the title of the card's preset. The preset helper is found from
 * the model's preset enum, so the model must be non-null for inflateContent to complete.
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
 * Contact Opened Alarm Card Expanded Content helper. Generates the content View for the Contact
 * Opened Alarm expanded Card.
 */
public class DoorWindowExpandedContactOpenedAlarmContentHelper
  extends BaseContentHelper<DoorWindowCardModel>
{
  /**
   * Taken from the application when the helper is constructed, not when content is inflated.
   */
  Activity activity = App.getInstance().getCurrentActivity();

  @Override
  public View inflateContent(DoorWindowCardModel model, Context context, ViewGroup parent)
  {

    // A string resource id for the preset title, resolved to text only when formatting the
    // description.
    int presetName = PresetHelpers.get(model.getPresetEnum())
      .getPresetTitleResource();
    LayoutInflater inflater =
      (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    // Inflated without attaching, with parent used only for layout parameters.
    View view = inflater.inflate(R.layout.card_door_window_expanded_contact_opened_alarm_content, parent, false);

    TextView description = (TextView) view.findViewById(R.id.description);
    description.setText(context.getResources()
      .getString(R.string.card_door_window_expanded_contact_opened_alarm_text,
        context.getString(presetName)));

    return view;
  }
}
