/*
 * The action kinds a device action sheet can show. Their declaration order is also the order the
 * adapter sorts them into.
 */
package nl.daldevio.android.link.device.base.actionsheet.action.base;

public enum DeviceActionRowType {

    ABRACADABRA,
    HISTORY,
    DETAILS,
    EDIT,
    CANCEL;

}
