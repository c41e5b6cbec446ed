package nl.daldevio.android.link.room.details;

/**
 * Implemented by screens that must reload their room list after a save.
 */
public interface EditRoomChangeInterface {


    /**
     * Called when Rooms in the model are changed<br/>
     * <i>(e.g. after a <b>add</b> or <b>edit</b>)</i>
     */
    void onRoomsChanged();
}
