/*
 * Looks up the background helper for a card level in a fixed table built once when the class
 * loads. Levels outside the table fall back to a default helper. The helper instances are shared
 * by all callers, which works because each one only returns a constant.
 */
package nl.daldevio.android.link.card.base.level.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.card.base.level.AlarmCardLevelHelper;
import nl.daldevio.android.link.card.base.level.ImportantCardLevelHelper;
import nl.daldevio.android.link.card.base.level.InformationCardLevelHelper;
import nl.daldevio.android.link.card.base.level.LowPriorityCardLevelHelper;
import nl.daldevio.android.link.card.base.level.NotificationCardLevelHelper;
import nl.daldevio.android.link.card.base.level.SkipCardLevelHelper;
import nl.daldevio.android.link.card.base.level.WarningCardLevelHelper;
import nl.daldevio.android.link.library.link.card.CardLevel;

public final class CardLevelHelpers {
        private static final Map<CardLevel, CardLevelHelper> map;
        static {
            Map<CardLevel, CardLevelHelper> cardLevelHelpers = new HashMap<CardLevel, CardLevelHelper>();
            cardLevelHelpers.put(CardLevel.Alarm, new AlarmCardLevelHelper());
            cardLevelHelpers.put(CardLevel.Important, new ImportantCardLevelHelper());
            cardLevelHelpers.put(CardLevel.Warning, new WarningCardLevelHelper());
            cardLevelHelpers.put(CardLevel.Notification, new NotificationCardLevelHelper());
            cardLevelHelpers.put(CardLevel.Information, new InformationCardLevelHelper());
            cardLevelHelpers.put(CardLevel.LowPriority, new LowPriorityCardLevelHelper());
            cardLevelHelpers.put(CardLevel.Skip, new SkipCardLevelHelper());
            // Wrapping makes the table read-only after the static block, so nothing can add or
            // replace entries that get relies on.
            map = Collections.unmodifiableMap(cardLevelHelpers);
        }
        /**
         * Not final, so code in this package can swap the fallback returned for unmapped levels.
         */
        protected static CardLevelHelper defaultValue = new DefaultCardLevelHelper();

        public static CardLevelHelper get(CardLevel cardLevel) {

            // A null level finds no key, so it also gets defaultValue.
            return map.containsKey(cardLevel) ? map.get(cardLevel) : defaultValue;
        }

}
