/*
 * Gives the alarm card level the alert background drawable, looked up through CardLevelHelpers.
 */
package nl.daldevio.android.link.card.base.level;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.level.base.CardLevelHelper;

public class AlarmCardLevelHelper implements CardLevelHelper{
    @Override
    public int getBackgroundResource() {
        return R.drawable.card_background_alert;
    }
}
