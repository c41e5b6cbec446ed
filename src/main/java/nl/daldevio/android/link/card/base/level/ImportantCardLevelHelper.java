/*
 * Gives the important card level the heads-up background drawable, looked up through
 * CardLevelHelpers.
 */
package nl.daldevio.android.link.card.base.level;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.level.base.CardLevelHelper;

public class ImportantCardLevelHelper implements CardLevelHelper {
    @Override
    public int getBackgroundResource() {
        return R.drawable.card_background_heads_up;
    }
}
