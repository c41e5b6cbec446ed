/*
 * Inflates the fixed content layout for the alert status without reading the card model; the view
 * gets the parent's layout params but is not attached, so the caller adds it itself.
 */
package nl.daldevio.android.link.device.smoke.cards.expanded.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.card.CardModel;

public class SmokeExpandedAlertContentHelper extends BaseContentHelper {
    @Override
    public View inflateContent(CardModel card, Context context, ViewGroup parent) {

        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_multiple_smoke_expanded_alert_content, parent, false);
    }
}
