/*
 * Supplies the expanded content for the normal status by inflating a fixed layout and keeping the
 * most recently inflated view in a field.
 */
package nl.daldevio.android.link.device.smoke.cards.expanded.content;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.card.CardModel;

public class SmokeExpandedNormalContentHelper extends BaseContentHelper {

    Activity activity;
    View expandedContent;
    public SmokeExpandedNormalContentHelper() {
        // The current activity is read once, at construction. As an entry of the static map in
        // MultipleSmokeExpandedCard, this helper is constructed when that class is initialised.
        activity = App.getInstance().getCurrentActivity();

    }


    @Override
    public View inflateContent(CardModel card, Context context, ViewGroup parent) {

        // Each call replaces the stored view with the new one.
        expandedContent = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_multiple_smoke_expanded_normal_content_new, parent, false);

        return expandedContent;
    }
}
