/*
 * Inflates the content view an expanded water card shows when the detector is out of reach. It
 * returns the view unattached, so the card adds it to its content container itself.
 */
package nl.daldevio.android.link.device.water.cards.expanded.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.card.CardModel;

public class WaterExpandedNoContactContentHelper extends BaseContentHelper {

	@Override
	public View inflateContent(CardModel apiCard, Context context, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.card_single_water_expanded_no_contact_content, parent, false);
	}
}
