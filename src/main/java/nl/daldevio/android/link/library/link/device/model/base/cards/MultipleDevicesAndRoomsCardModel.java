package nl.daldevio.android.link.library.link.device.model.base.cards;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

/**
 * Card model with multiple devices that also keeps the rooms of those devices
 */
public abstract class MultipleDevicesAndRoomsCardModel<T extends DeviceModel> extends MultipleDevicesCardModel<T> implements Serializable {

    private static final String TAG = MultipleDevicesAndRoomsCardModel.class.getSimpleName();
    private List<RoomModel>  rooms;

    /**
     * Constructor
     */
    public MultipleDevicesAndRoomsCardModel() { /* Do nothing */ }

    /**
     * Copy constructor
     *
     * @param card card to copy from
     */
    public MultipleDevicesAndRoomsCardModel(MultipleDevicesAndRoomsCardModel card) {
        super(card);
        // The copy shares this card's rooms list rather than copying it, so a change made through
        // either card shows in both.
        this.rooms = card.rooms;
    }

    /**
     * Get rooms of this card
     *
     * @return List<RoomModel>
     */
    public List<RoomModel> getRooms() {
        return rooms;
    }

    /**
     * Set rooms of this card
     *
     * @param rooms rooms of this card
     */
    public void setRooms(List<RoomModel> rooms) {
        this.rooms = rooms;
    }

    /**
     * Get rooms of this card from response
     *
     * @param response of this card
     */
    @Override
    public void collectDataFromResponse(CoreResponse response) {
        // A fresh list is built every time. A response with no rooms leaves the card with an empty
        // list, never null.
        List<RoomModel> rooms = new ArrayList<>();
        if(null != response.getRooms()) {
            for (RoomModel room : response.getRooms()) {
                // Each room goes through RoomModel.deepClone before it is stored, instead of
                // keeping the response's own instance.
                rooms.add(RoomModel.deepClone(room));
            }
        }
        setRooms(rooms);
    }

    /**
     * Get a list of rooms of every important device
     *
     * @return HashMap<Integer, RoomModel> where the integer is the id of the room
     */
    public HashMap<Integer, RoomModel> getImportantRooms() {
        HashMap<Integer, RoomModel> importantRooms = new HashMap<>();

        if(getDevices() != null) {
            for (T device : getDevices()) {
                if (device != null && isImportantDevice(device.getId())) {
                    Log.d(TAG, "found important room " + device.getRoomId());
                    // If no room with this id is in the rooms list, the id maps to null. Several
                    // important devices in one room share one key, so the room appears once.
                    importantRooms.put(device.getRoomId(), getRoomForId(getRooms(), device.getRoomId()));
                }
            }
        }
        return importantRooms;
    }



    /**
     * Get number of unique device rooms in a card
     *
     * @return numberOfUniqueRooms
     */
    public int getNumberOfUniqueRooms() {
        // Counts distinct room ids over all devices, important or not. A card with a null device
        // list counts 0.
        HashSet uniqueRooms = new HashSet();

        if(getDevices() != null) {
            for (T device : getDevices()) {
                uniqueRooms.add(device.getRoomId());
            }
        }

        return uniqueRooms.size();
    }

    /**
     * Room model for an id
     *
     * @param rooms list of rooms
     * @param deviceRoomId id of the room to look for
     *
     * @return Room model with id
     */
    public RoomModel getRoomForId(List<RoomModel> rooms, int deviceRoomId) {
        if(rooms != null) {
            for (RoomModel room : rooms) {
                // Null entries are skipped and the first room with the id wins. Without a match,
                // or with a null list, the result is null.
                if (room != null && deviceRoomId == room.getId()) {
                    return room;
                }
            }
        }
        return null;
    }

    /**
     * Add a room or replace the old room with the same id
     *
     * @param rooms list of rooms
     * @param room room to be added or to replace
     *
     * @return true if an existing room was replaced
     */
    protected boolean addOrReplace(List<RoomModel> rooms, RoomModel room) {
        boolean replaced = false;
        if(rooms != null) {
            for (Iterator iter = rooms.iterator(); iter.hasNext(); ) {
                RoomModel devicetmp = (RoomModel) iter.next();
                // Only the first room with the same id is removed. The new room is always appended
                // at the end, so a replaced room moves from its old position to last. With a null
                // list nothing is added and false is returned.
                if (devicetmp != null && room.getId() == devicetmp.getId()) {
                    iter.remove();
                    replaced = true;
                    break;
                }
            }
            rooms.add(room);
        }
        return replaced;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MultipleDevicesAndRoomsCardModel)) return false;
        if (!super.equals(o)) return false;

        MultipleDevicesAndRoomsCardModel that = (MultipleDevicesAndRoomsCardModel) o;

        // Two cards are equal only if the device fields match and the rooms lists are equal
        // element by element, in the same order.
        return !(getRooms() != null ? !getRooms().equals(that.getRooms()) : that.getRooms() != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getRooms() != null ? getRooms().hashCode() : 0);
        return result;
    }
}
