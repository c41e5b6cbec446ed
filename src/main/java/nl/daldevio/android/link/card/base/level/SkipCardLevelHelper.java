/*
 * Gives the skip card level the dark background, shared with information, low-priority and
 * default.
 */
package nl.daldevio.android.link.card.base.level;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.level.base.CardLevelHelper;

public class SkipCardLevelHelper implements CardLevelHelper {
    @Override
    public int getBackgroundResource() {
        return R.drawable.card_background_dark;
    }
}
