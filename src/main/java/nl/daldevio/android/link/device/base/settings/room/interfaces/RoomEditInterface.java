/*
 * Contract for an editor that holds two rooms: the room as it was before editing and its edited
 * version.
 */
package nl.daldevio.android.link.device.base.settings.room.interfaces;

import nl.daldevio.android.link.library.link.room.model.RoomModel;

public interface RoomEditInterface {
    public RoomModel getOldRoom ();

    public void setOldRoom (RoomModel roomModel);

    public RoomModel getUpdatedRoom ();

    public void setUpdatedRoom (RoomModel room);
}
