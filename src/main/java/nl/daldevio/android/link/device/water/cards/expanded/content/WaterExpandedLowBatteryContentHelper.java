/*
 * Inflates the low battery content for an expanded water card.
 */
package nl.daldevio.android.link.device.water.cards.expanded.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.card.CardModel;

public class WaterExpandedLowBatteryContentHelper extends BaseContentHelper{

    private MaterialDialog dialog;

    @Override
    public View inflateContent(CardModel apiCard, Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false lets the layout's parameters resolve against
        // the container while leaving the caller to add the returned view.
        return inflater.inflate(R.layout.card_single_water_expanded_low_battery_content, parent, false);
    }

}
