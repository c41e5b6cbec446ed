package nl.daldevio.android.link.library.link.room.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Comparator;

/**
 * A room of the Link. A room made in the app with RoomModel(String) is local only (id -1) until
 * the gateway has created it and handed back its own id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoomModel implements Serializable, Comparable<RoomModel> {

    /**
     * Id of a room that exists only in the app.
     */
    private static final int LOCAL_ROOM_ID = -1;

    /**
     * Orders by name, ignoring case; equal names are ordered by id, so a TreeMap keeps both rooms.
     */
    public static final Comparator<RoomModel> COMPARE_BY_NAME = new ByNameComparator();

    /**
     * Orders by position; equal positions are ordered by id, so a TreeMap keeps both rooms.
     */
    public static final Comparator<RoomModel> COMPARE_BY_POSITION = new ByPositionComparator();

    private int id;

    private String name;

    private int position;

    /**
     * App-side only, never written to or read from JSON.
     */
    @JsonIgnore
    private boolean localOnly;

    public RoomModel() {
    }

    /**
     * A new room that is not on the gateway yet.
     */
    public RoomModel(String name) {
        this.id = LOCAL_ROOM_ID;
        this.name = name;
        this.localOnly = true;
    }

    /**
     * Copy constructor.
     */
    public RoomModel(RoomModel room) {
        if (room != null) {
            this.id = room.id;
            this.name = room.name;
            this.position = room.position;
            this.localOnly = room.localOnly;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @JsonIgnore
    public boolean isLocalOnly() {
        return localOnly;
    }

    @JsonIgnore
    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }

    /**
     * Copies through Java serialization. Any failure is printed and gives null, as does a null
     * argument.
     */
    public static RoomModel deepClone(RoomModel room) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(room);

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);

            return (RoomModel) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RoomModel)) return false;

        RoomModel that = (RoomModel) o;

        if (getId() != that.getId()) return false;
        if (getPosition() != that.getPosition()) return false;
        if (isLocalOnly() != that.isLocalOnly()) return false;
        return getName() != null ? getName().equals(that.getName()) : that.getName() == null;
    }

    @Override
    public int hashCode() {
        int result = getId();
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + getPosition();
        result = 31 * result + (isLocalOnly() ? 1 : 0);
        return result;
    }

    /**
     * The natural order, that TreeMaps keyed by room without a comparator use: by position, as
     * COMPARE_BY_POSITION.
     */
    @Override
    public int compareTo(RoomModel other) {
        return COMPARE_BY_POSITION.compare(this, other);
    }

    @Override
    public String toString() {
        return "RoomModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", position=" + position +
                ", localOnly=" + localOnly +
                '}';
    }

    private static class ByNameComparator implements Comparator<RoomModel>, Serializable {
        @Override
        public int compare(RoomModel first, RoomModel second) {
            String firstName = first.getName() != null ? first.getName() : "";
            String secondName = second.getName() != null ? second.getName() : "";
            int result = firstName.compareToIgnoreCase(secondName);
            return result != 0 ? result : compareInts(first.getId(), second.getId());
        }
    }

    private static class ByPositionComparator implements Comparator<RoomModel>, Serializable {
        @Override
        public int compare(RoomModel first, RoomModel second) {
            int result = compareInts(first.getPosition(), second.getPosition());
            return result != 0 ? result : compareInts(first.getId(), second.getId());
        }
    }

    private static int compareInts(int first, int second) {
        return first < second ? -1 : (first == second ? 0 : 1);
    }
}
