/*
 * Navigation contract with one call each for moving forward and back.
 */
package nl.daldevio.android.link.device.base.add.interfaces;

public interface IAddHandler {
    void next();

    void back();
}
