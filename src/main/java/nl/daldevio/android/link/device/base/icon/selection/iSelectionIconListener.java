/*
 * Callback that receives the icon the user picked in the dialog.
 */
package nl.daldevio.android.link.device.base.icon.selection;

import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;

public interface iSelectionIconListener {

   public void newIconSelection(DeviceIconEnum selectedIcon);
}
