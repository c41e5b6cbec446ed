/*
 * Gives the information card level the dark background, the same drawable the default helper
 * returns.
 */
package nl.daldevio.android.link.card.base.level;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.level.base.CardLevelHelper;

public class InformationCardLevelHelper implements CardLevelHelper {
    @Override
    public int getBackgroundResource() {
        return R.drawable.card_background_dark;
    }
}
