/*
 * Inflates the fixed low-battery layout for the expanded door/window card and returns it. The card
 * model passed in is ignored, so every call produces the same view.
 */
package nl.daldevio.android.link.device.contact.cards.expanded.content;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.card.CardModel;

/**
 * Low Battery Contact Card Expanded Content helper. Generates the content View for the Low
 * Battery Contact Expanded Card.
 */
public class DoorWindowExpandedLowBatteryContentHelper extends BaseContentHelper
{

  /**
   * Last view returned by inflateContent, replaced on every call.
   */
  View expandedContent;
  Activity activity = App.getInstance().getCurrentActivity();

  @Override
  public View inflateContent(CardModel model, Context context, ViewGroup parent)
  {

    LayoutInflater inflater =
      (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    // With attachToRoot false the view stays detached, and parent only supplies layout parameters.
    expandedContent =
      inflater.inflate(R.layout.card_door_window_expanded_low_battery_content, parent, false);

    return expandedContent;
  }

}
