/*
 * Inflates the normal state content for an expanded water card and keeps the last inflated view in
 * a field.
 */
package nl.daldevio.android.link.device.water.cards.expanded.content;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.card.CardModel;

public class WaterExpandedNormalContentHelper extends BaseContentHelper {

    /**
     * Overwritten on every inflateContent call, so it holds only the most recently inflated view.
     */
    View expandedContent;
    /**
     * Read from the App singleton once, when this helper is constructed, not at each inflate.
     */
    Activity activity = App.getInstance().getCurrentActivity();

    @Override
    public View inflateContent(CardModel apiCard, Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        expandedContent = inflater.inflate(R.layout.card_single_water_expanded_normal_content_new, parent, false);
        return expandedContent;
    }

}
