/*
 * Strategy that yields a drawable resource id for a card level's background.
 */
package nl.daldevio.android.link.card.base.level.base;

public interface CardLevelHelper {
    public int getBackgroundResource();
}
