/*
 * Callback receiving adapter positions that became visible or hidden during scrolling.
 */
package nl.daldevio.android.link.ui.list;

public interface OnItemVisibilityChangeListener {
    void onItemEntered(int entered);

    void onItemExited(int exited);
}
