/*
 * Callback contract with a single method that receives a boolean visibility state.
 */
package nl.daldevio.android.link.card.base.listeners;

public interface ListItemVisibilityListener {
    void notifyVisibilityChanged(boolean visible);
}
