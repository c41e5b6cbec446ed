/*
 * Provides the expanded content for the low battery status by inflating a fixed layout; the card
 * model is not read.
 */
package nl.daldevio.android.link.device.smoke.cards.expanded.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.card.CardModel;

public class SmokeExpandedLowBatteryContentHelper extends BaseContentHelper {

    private MaterialDialog dialog;

    @Override
    public View inflateContent(CardModel card, Context context, ViewGroup parent) {
        // The view is inflated against the parent without being attached, so the caller decides
        // where the returned view is added.
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_multiple_smoke_expanded_low_battery_content, parent, false);
    }
}
