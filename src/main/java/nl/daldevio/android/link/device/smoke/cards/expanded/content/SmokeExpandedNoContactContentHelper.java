/*
 * Supplies the expanded content shown when a detector is out of reach, as a fixed layout that
 * ignores the card model.
 */
package nl.daldevio.android.link.device.smoke.cards.expanded.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.card.CardModel;

public class SmokeExpandedNoContactContentHelper extends BaseContentHelper {

    @Override
    public View inflateContent(CardModel card, Context context, ViewGroup parent) {
        // The view is not attached to the parent here; the caller adds the returned view.
        return ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_multiple_smoke_expanded_no_contact_content, parent, false);
    }

}
