/*
 * Gives the warning card level the warning background drawable, looked up through
 * CardLevelHelpers.
 */
package nl.daldevio.android.link.card.base.level;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.level.base.CardLevelHelper;

public class WarningCardLevelHelper implements CardLevelHelper {
    @Override
    public int getBackgroundResource() {
        return R.drawable.card_background_warning;
    }
}
