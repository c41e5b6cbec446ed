/*
 * An abstract pair of resource ids, an icon and a label, for one action row.
 */
package nl.daldevio.android.link.device.base.actionsheet.action.base;

public abstract class DeviceActionResource {

    public abstract int getActionIconResource();

    public abstract int getActionStringResource();

}
