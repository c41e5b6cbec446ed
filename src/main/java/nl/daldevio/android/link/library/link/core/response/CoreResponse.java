package nl.daldevio.android.link.library.link.core.response;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.util.StdConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import nl.daldevio.android.link.library.link.automation.model.AutomationInfo;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModelDeserializer;
import nl.daldevio.android.link.library.link.device.model.base.DeviceResponseDataCollector;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.emergency.response.GetInformDelayResponse;
import nl.daldevio.android.link.library.link.info.LinkInfo;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.library.link.security.response.AlarmDelayResponse;
import nl.daldevio.android.link.library.link.user.User;

/**
 * The whole state of a Link as polled by the sync: home cards, devices, rooms, preset, automation,
 * emergency and security settings, the current user and the Link's info.
 * <p>
 * After Jackson has read it, CollectDataConverter lets every device and card that collects data
 * fill itself from the rest of the response (scenes get their typed actions, cards their devices
 * and rooms).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(converter = CoreResponse.CollectDataConverter.class)
public class CoreResponse implements Serializable {

    private static final String TAG = CoreResponse.class.getSimpleName();

    /**
     * Never null. Transient because some cards carry data that Java serialization cannot copy;
     * deepClone shares the cards instead (see there).
     */
    @JsonProperty("cards")
    private transient List<CardModel> cards = new ArrayList<>();

    /**
     * Null means the Link said nothing about devices; an empty list means it has none.
     */
    @JsonProperty("devices")
    @JsonDeserialize(contentUsing = DeviceModelDeserializer.class)
    private List<DeviceModel> devices;

    @JsonProperty("rooms")
    private List<RoomModel> rooms;

    @JsonProperty("preset")
    private LinkPresetEnum preset;

    @JsonProperty("automation")
    private AutomationInfo automation;

    @JsonProperty("emergency")
    private GetInformDelayResponse emergency;

    @JsonProperty("security")
    private AlarmDelayResponse security;

    @JsonProperty("user")
    private User user;

    @JsonProperty("info")
    private LinkInfo linkInfo;

    public CoreResponse() {
        /* Do nothing */
    }

    public CoreResponse(List<CardModel> cards) {
        this.cards = cards;
    }

    /**
     * Copies everything but the cards through Java serialization. The copy gets a new card list
     * holding the same card objects. Returns null when the copy fails.
     */
    public static CoreResponse deepClone(CoreResponse coreResponse) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(coreResponse);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            CoreResponse copy = (CoreResponse) objectInputStream.readObject();
            copy.setCards(coreResponse.getCards() != null ? new ArrayList<>(coreResponse.getCards()) : new ArrayList<CardModel>());
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A new list with the rooms in position order. A null list gives an empty one.
     */
    public static List<RoomModel> createRoomListSortedByPosition(List<RoomModel> rooms) {
        List<RoomModel> sorted = new ArrayList<>();
        if (rooms != null) {
            sorted.addAll(rooms);
        }
        Collections.sort(sorted, RoomModel.COMPARE_BY_POSITION);
        return sorted;
    }

    /**
     * Lets the devices and cards that collect data fill themselves from this response. Devices go
     * first, so the cards copy devices that are already complete.
     */
    public void collectData() {
        if (devices != null) {
            for (DeviceModel device : devices) {
                if (device instanceof DeviceResponseDataCollector) {
                    ((DeviceResponseDataCollector) device).collectDataFromResponse(devices);
                }
            }
        }

        if (cards != null) {
            for (CardModel card : cards) {
                if (card instanceof CardResponseDataCollector) {
                    ((CardResponseDataCollector) card).collectDataFromResponse(this);
                }
            }
        }
    }

    public List<CardModel> getCards() {
        return cards;
    }

    public void setCards(List<CardModel> cards) {
        this.cards = cards;
    }

    public List<DeviceModel> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceModel> devices) {
        this.devices = devices;
    }

    public List<RoomModel> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomModel> rooms) {
        this.rooms = rooms;
    }

    public LinkPresetEnum getPreset() {
        return preset;
    }

    public void setPreset(LinkPresetEnum preset) {
        this.preset = preset;
    }

    public AutomationInfo getAutomation() {
        return automation;
    }

    public void setAutomation(AutomationInfo automation) {
        this.automation = automation;
    }

    public GetInformDelayResponse getEmergency() {
        return emergency;
    }

    public void setEmergency(GetInformDelayResponse emergency) {
        this.emergency = emergency;
    }

    public AlarmDelayResponse getSecurity() {
        return security;
    }

    public void setSecurity(AlarmDelayResponse security) {
        this.security = security;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public LinkInfo getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    /**
     * @return the device with this id, or null
     */
    public DeviceModel getDeviceForId(int deviceId) {
        if (devices != null) {
            for (DeviceModel device : devices) {
                if (device != null && device.getId() == deviceId) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * @return the room with this id, or null
     */
    public RoomModel getRoomForId(int roomId) {
        if (rooms != null) {
            for (RoomModel room : rooms) {
                if (room != null && room.getId() == roomId) {
                    return room;
                }
            }
        }
        return null;
    }

    /**
     * The devices of one room, out of all devices of this response.
     */
    public List<DeviceModel> getDevicesForRoom(int roomId) {
        return getDevicesForRoom(roomId, devices);
    }

    /**
     * The devices of one room, out of the given list. A null list gives an empty one.
     */
    public <T extends DeviceModel> List<T> getDevicesForRoom(int roomId, List<T> deviceList) {
        List<T> result = new ArrayList<>();
        if (deviceList != null) {
            for (T device : deviceList) {
                if (device != null && device.getRoomId() == roomId) {
                    result.add(device);
                }
            }
        }
        return result;
    }

    /**
     * All devices except those of the given type.
     */
    public List<DeviceModel> getDevicesWithout(DeviceTypeEnum type) {
        List<DeviceModel> result = new ArrayList<>();
        if (devices != null) {
            for (DeviceModel device : devices) {
                if (device != null && device.getType() != type) {
                    result.add(device);
                }
            }
        }
        return result;
    }

    /**
     * Only the devices of the given type, typed as the caller expects them (e.g. scenes as
     * SceneDeviceModel).
     */
    @SuppressWarnings("unchecked")
    public <T extends DeviceModel> List<T> getOnlyDevicesOfType(DeviceTypeEnum type) {
        List<T> result = new ArrayList<>();
        if (devices != null) {
            for (DeviceModel device : devices) {
                if (device != null && device.getType() == type) {
                    result.add((T) device);
                }
            }
        }
        return result;
    }

    /**
     * The favourite devices out of the given list. A null list gives an empty one.
     */
    public <T extends DeviceModel> List<T> getFavoritedDevices(List<T> deviceList) {
        List<T> result = new ArrayList<>();
        if (deviceList != null) {
            for (T device : deviceList) {
                if (device != null && device.isFavorite()) {
                    result.add(device);
                }
            }
        }
        return result;
    }

    /**
     * The devices that take part in preventive lighting.
     */
    public ArrayList<DeviceModel> getPreventiveDevices() {
        ArrayList<DeviceModel> result = new ArrayList<>();
        if (devices != null) {
            for (DeviceModel device : devices) {
                if (device != null && device.isPreventive()) {
                    result.add(device);
                }
            }
        }
        return result;
    }

    /**
     * Copies of the devices in this room that can take part in preventive lighting, to be edited
     * without touching this response. An empty list for a null room.
     */
    public ArrayList<DeviceModel> getPreventiveDevices(RoomModel room) {
        ArrayList<DeviceModel> result = new ArrayList<>();
        if (devices != null && room != null) {
            for (DeviceModel device : devices) {
                if (device != null && device.getRoomId() == room.getId() && device.canBePreventive()) {
                    result.add(DeviceModel.deepClone(device));
                }
            }
        }
        return result;
    }

    /**
     * The devices that arm the security system.
     */
    public ArrayList<DeviceModel> getSecurityDevices() {
        ArrayList<DeviceModel> result = new ArrayList<>();
        if (devices != null) {
            for (DeviceModel device : devices) {
                if (device != null && device.isSecurity()) {
                    result.add(device);
                }
            }
        }
        return result;
    }

    /**
     * Copies of the devices in this room that can arm the security system, to be edited without
     * touching this response. An empty list for a null room.
     */
    public ArrayList<DeviceModel> getSecurityDevices(RoomModel room) {
        ArrayList<DeviceModel> result = new ArrayList<>();
        if (devices != null && room != null) {
            for (DeviceModel device : devices) {
                if (device != null && device.getRoomId() == room.getId() && device.canBeSecurity()) {
                    result.add(DeviceModel.deepClone(device));
                }
            }
        }
        return result;
    }

    /**
     * The devices that light up on an alarm.
     */
    public ArrayList<DeviceModel> getAlarmLightDevices() {
        ArrayList<DeviceModel> result = new ArrayList<>();
        if (devices != null) {
            for (DeviceModel device : devices) {
                if (device != null && device.isAlarmLight()) {
                    result.add(device);
                }
            }
        }
        return result;
    }

    /**
     * Copies of the devices in this room that can light up on an alarm, to be edited without
     * touching this response. An empty list for a null room.
     */
    public ArrayList<DeviceModel> getAlarmLightDevices(RoomModel room) {
        ArrayList<DeviceModel> result = new ArrayList<>();
        if (devices != null && room != null) {
            for (DeviceModel device : devices) {
                if (device != null && device.getRoomId() == room.getId() && device.canBeAlarmLight()) {
                    result.add(DeviceModel.deepClone(device));
                }
            }
        }
        return result;
    }

    /**
     * Copies of all rooms. A null room list gives an empty one.
     */
    public List<RoomModel> getDeepCopyRooms() {
        List<RoomModel> result = new ArrayList<>();
        if (rooms != null) {
            for (RoomModel room : rooms) {
                result.add(RoomModel.deepClone(room));
            }
        }
        return result;
    }

    /**
     * True when the other response has an equal device list (both null counts as equal). False
     * for a null response.
     */
    public boolean hasSameDeviceListState(CoreResponse other) {
        if (other == null) {
            return false;
        }
        return devices != null ? devices.equals(other.getDevices()) : other.getDevices() == null;
    }

    /**
     * True when the other response has an equal room list (both null counts as equal). False for
     * a null response.
     */
    public boolean hasSameRoomListState(CoreResponse other) {
        if (other == null) {
            return false;
        }
        return rooms != null ? rooms.equals(other.getRooms()) : other.getRooms() == null;
    }

    /**
     * Puts the device in the place of the device with the same id, or adds it at the end.
     *
     * @return true when a device was replaced
     */
    public boolean replaceOrAdd(DeviceModel device) {
        if (device == null) {
            return false;
        }
        if (devices == null) {
            devices = new ArrayList<>();
        }

        for (int i = 0; i < devices.size(); i++) {
            DeviceModel current = devices.get(i);
            if (current != null && current.getId() == device.getId()) {
                devices.set(i, device);
                Log.d(TAG, "replaced device " + device.getId());
                return true;
            }
        }

        devices.add(device);
        Log.d(TAG, "added device " + device.getId());
        return false;
    }

    /**
     * replaceOrAdd for each device of the list.
     *
     * @return true when at least one device was replaced
     */
    public boolean replaceOrAdd(List<DeviceModel> deviceList) {
        boolean replaced = false;
        if (deviceList != null) {
            for (DeviceModel device : deviceList) {
                if (replaceOrAdd(device)) {
                    replaced = true;
                }
            }
        }
        return replaced;
    }

    /**
     * Puts the room in the place of the room with the same id, or adds it at the end.
     *
     * @return true when a room was replaced
     */
    public boolean addOrReplace(RoomModel room) {
        if (room == null) {
            return false;
        }
        if (rooms == null) {
            rooms = new ArrayList<>();
        }

        for (int i = 0; i < rooms.size(); i++) {
            RoomModel current = rooms.get(i);
            if (current != null && current.getId() == room.getId()) {
                rooms.set(i, room);
                return true;
            }
        }

        rooms.add(room);
        return false;
    }

    /**
     * Removes every room with this id.
     */
    public void removeRoomForId(int roomId) {
        if (rooms != null) {
            for (Iterator<RoomModel> iterator = rooms.iterator(); iterator.hasNext(); ) {
                RoomModel room = iterator.next();
                if (room != null && room.getId() == roomId) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes the rooms made in the app that the Link does not know yet.
     */
    public void removeAllLocalRooms() {
        if (rooms != null) {
            for (Iterator<RoomModel> iterator = rooms.iterator(); iterator.hasNext(); ) {
                RoomModel room = iterator.next();
                if (room != null && room.isLocalOnly()) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public String toString() {
        return "CoreResponse{" +
                "cards=" + cards +
                ", devices=" + devices +
                ", rooms=" + rooms +
                ", preset=" + preset +
                ", automation=" + automation +
                ", emergency=" + emergency +
                ", security=" + security +
                ", user=" + user +
                ", linkInfo=" + linkInfo +
                '}';
    }

    /**
     * Runs collectData on every response Jackson has read, whichever mapper reads it.
     */
    public static class CollectDataConverter extends StdConverter<CoreResponse, CoreResponse> {

        @Override
        public CoreResponse convert(CoreResponse value) {
            if (value.getCards() == null) {
                value.setCards(new ArrayList<CardModel>());
            }
            value.collectData();
            return value;
        }
    }
}
