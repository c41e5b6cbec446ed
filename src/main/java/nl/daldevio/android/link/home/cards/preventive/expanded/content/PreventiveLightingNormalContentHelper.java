/*
 * Inflates the expanded body for the normal preventive lighting status from a fixed layout; it
 * fills no text and does not read the model.
 */
package nl.daldevio.android.link.home.cards.preventive.expanded.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.device.model.led.base.card.PreventiveLightingCardModel;

public class PreventiveLightingNormalContentHelper extends BaseContentHelper<PreventiveLightingCardModel> {

    @SuppressLint("InflateParams")
    @Override
    public View inflateContent(PreventiveLightingCardModel model, Context context, ViewGroup parentView) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the caller can add the view to its own container.
        View root = inflater.inflate(R.layout.card_preventive_lighting_expanded_normal_content, parentView, false);

        return root;

    }
}
