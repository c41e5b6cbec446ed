/*
 * Fallback background helper for levels not in the table, returning the dark background drawable.
 */
package nl.daldevio.android.link.card.base.level.base;

import nl.daldevio.android.link.R;

public class DefaultCardLevelHelper implements CardLevelHelper {
    @Override
    public int getBackgroundResource() {
        return R.drawable.card_background_dark;
    }
}
