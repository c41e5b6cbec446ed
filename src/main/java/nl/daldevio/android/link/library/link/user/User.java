/*
 * Holds a user's identity, contact details, global privileges, and geofencing and notification
 * settings, with Jackson annotations mapping snake_case JSON keys onto the fields. Equality looks
 * only at name and email. Ordering sorts users by name ignoring case, and falls back to email only
 * when both names are empty. Privileges are kept in a map that answers false for any privilege
 * that was never stored.
 */
package nl.daldevio.android.link.library.link.user;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A global user model that holds generic relevant information.
 */
public class User implements Serializable, Comparable<User> {
    public static String TAG = "User";

    private String name;
    private String email;
    /**
     * Starts as an empty map so privilege lookups work before any are set; setPrivileges can
     * replace it.
     */
    private PrivilegeMap privileges = new PrivilegeMap();
    private boolean geofencing;
    /**
     * Stays 0 when the JSON has no geo_state key.
     */
    @JsonProperty("geo_state")
    private int geoState;
    private String uuid;

    @JsonProperty("persistent_id")
    private String persistentId;
    @JsonProperty("geo_notifications")
    private boolean geoNotifications;
    @JsonProperty("pl_notifications")
    private boolean preventiveLightingNotifications;
    @JsonProperty("autosleep_notifications")
    private boolean autoSleepNotifications;
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public PrivilegeMap getPrivileges() {
        return privileges;
    }

    public void setPrivileges(PrivilegeMap privileges) {
        this.privileges = privileges;
    }

    /**
     * Reads the same field as isGeoNotifications.
     */
    public boolean enabledGeoNotifications() {
        return geoNotifications;
    }

    public boolean isGeofencing() {
        return geofencing;
    }

    public void setGeofencing(boolean geofencing) {
        this.geofencing = geofencing;
    }

    public int getGeoState() {
        return geoState;
    }

    public void setGeoState(int geoState) {
        this.geoState = geoState;
    }

    public boolean isGeoNotifications() {
        return geoNotifications;
    }

    public void setGeoNotifications(boolean geoNotifications) {
        this.geoNotifications = geoNotifications;
    }

    public boolean isPreventiveLightingNotifications() {
        return preventiveLightingNotifications;
    }

    public void setPreventiveLightingNotifications(boolean preventiveLightingNotifications) {
        this.preventiveLightingNotifications = preventiveLightingNotifications;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean enabledPreventiveLightingNotifications() {
        return preventiveLightingNotifications;
    }

    /**
     * Writes the same field as setPreventiveLightingNotifications, so either setter gives the same
     * result.
     */
    public void setPreventiveLightningNotifications(boolean enabledPreventiveLightningNotifications) {
        this.preventiveLightingNotifications = enabledPreventiveLightningNotifications;
    }

    public String getPersistentId() {
        return persistentId;
    }

    public void setPersistentId(String persistentId) {
        this.persistentId = persistentId;
    }

    public boolean enabledAutoSleepNotifications() {
        return autoSleepNotifications;
    }

    public void setAutoSleepNotifications(boolean autoSleepNotifications) {
        this.autoSleepNotifications = autoSleepNotifications;
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + id + ", " +
                "name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", privileges=" + privileges +
                ", geofencing=" + geofencing +
                ", geoState=" + geoState +
                ", uuid='" + uuid + '\'' +
                ", persistentId='" + persistentId + '\'' +
                ", geoNotifications=" + geoNotifications +
                ", preventiveLightingNotifications=" + preventiveLightingNotifications +
                ", autoSleepNotifications=" + autoSleepNotifications + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;

        User user = (User) o;

        // Names and emails are compared case-sensitively and null-safely: two nulls match, but a
        // null and a value do not.
        if (getName() != null ? !getName().equals(user.getName()) : user.getName() != null)
            return false;
        return !(getEmail() != null ? !getEmail().equals(user.getEmail()) : user.getEmail() != null);

    }

    @Override
    public int hashCode() {
        // Every user has the same hash code, so equal users always hash alike, as equals requires.
        return 0;
    }

    @Override
    public int compareTo(User another) {
        // -1 is the default answer and places this user first in each case below that returns it.
        int result = -1;

        // A null other user sorts after this one.
        if (another == null) {
            return result;
        }

        // A null name sorts first: null against null gives 0, null against a name gives -1, and
        // the mirrored case below gives 1.
        if (this.getName() == null) {
            return another.getName() == null ? 0 : result;
        }

        if (another.getName() == null) {
            return 1;
        }

        // Names decide whenever at least one is non-empty, so an empty name sorts before any
        // non-empty one. For example, "alice" against "Bob" compares "alice" with "bob" and gives
        // a negative result.
        if (!this.getName().isEmpty() || !another.getName().isEmpty()) {
            result = this.getName().toLowerCase().compareTo(another.getName().toLowerCase());
        } else if (this.getEmail() == null) {
            return another.getEmail() == null ? 0 : result;
        } else if (another.getEmail() == null) {
            return 1;
        } else if (!this.getEmail().isEmpty() || !another.getEmail().isEmpty()) {
            result = this.getEmail().toLowerCase().compareTo(another.getEmail().toLowerCase());
        } else {
            // Two empty names and two empty emails compare as equal.
            result = 0;
        }

        return result;
    }


    /**
     * A hashmap for the user's global privileges.
     */
    protected static class PrivilegeMap extends HashMap<PrivilegesEnum, Boolean> {
        /**
         * Returned for any key missing from the map, so an unset privilege reads as false.
         */
        private Boolean defaultValue = false;

        @Override
        public Boolean get(Object key) {
            // Uses containsKey rather than a null check, so a key stored with an explicit null
            // value returns null instead of the default.
            return super.containsKey(key) ? super.get(key) : defaultValue;
        }
    }
}
