/*
 * Payload for reporting a geofence event: a persistent id, an enter flag and an optional position.
 * Jackson writes the id as "persistent_id", and latitude and longitude are boxed Doubles left out
 * of the JSON while they are null, so a model whose coordinate setters were never called sends no
 * position. equals and hashCode cover all four fields.
 */
package nl.daldevio.android.link.library.link.geo.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GeofenceStatusModel {

    @JsonProperty("persistent_id")
    String persistentId = "";
    boolean enter = false;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double latitude; 
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double longitude;

    public boolean isEnter() {
        return this.enter;
    }

    public void setEnter(boolean enter) {
        this.enter = enter;
    }

    public String getPersistentId() {
        return this.persistentId;
    }

    public void setPersistentId(String persistentId) {
        this.persistentId = persistentId;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    /**
     * The setter takes a primitive and autoboxes it, so once set a coordinate cannot be put back
     * to null through these setters.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean equals(final Object o) {
        if(this == o) {
            return true;
        } else if(!(o instanceof GeofenceStatusModel)) {
            return false;
        } else {
            GeofenceStatusModel that = (GeofenceStatusModel)o;
            if(this.isEnter() != that.isEnter()) {
                return false;
            } else if(this.getPersistentId() != null) {
                if(!this.getPersistentId().equals(that.getPersistentId())) {
                    return false;
                }
            } else if(that.getPersistentId() != null) {
                return false;
            }

            // Double.equals compares bit patterns, so NaN equals NaN here while 0.0 and -0.0
            // differ.
            return (this.getLatitude() != null?this.getLatitude().equals(that.getLatitude()):that.getLatitude() == null) && (this.getLongitude() != null?this.getLongitude().equals(that.getLongitude()):that.getLongitude() == null);
        }
    }

    public int hashCode() {
        int result = this.getPersistentId() != null?this.getPersistentId().hashCode():0;
        // The enter flag contributes 1 or 0 to the hash.
        result = 31 * result + (this.isEnter()?1:0);
        result = 31 * result + (this.getLatitude() != null?this.getLatitude().hashCode():0);
        result = 31 * result + (this.getLongitude() != null?this.getLongitude().hashCode():0);
        return result;
    }

    public String toString() {
        return "GeofenceStatusModel{persistentId=\'" + this.persistentId + '\'' + ", enter=" + this.enter + ", latitude=" + this.latitude + ", longitude=" + this.longitude + '}';
    }
}
