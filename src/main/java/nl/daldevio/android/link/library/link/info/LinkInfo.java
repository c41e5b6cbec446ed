/*
 * Holds the gateway's name, city and coordinate strings as Jackson binds them; equals and hashCode
 * compare all four fields null-safely, so two instances read from the same JSON are equal.
 */
package nl.daldevio.android.link.library.link.info;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Name and location of the Link. Latitude and longitude travel as strings; callers parse them with
 * Double.parseDouble after checking hasValidLatLng.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkInfo implements Serializable {

    private String name;

    private String latitude;

    private String longitude;

    private String city;

    /**
     * Jackson uses this no-argument constructor to create the instance before setting fields.
     */
    public LinkInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * True when both strings parse as numbers within the latitude and longitude ranges. Derived,
     * so kept out of the JSON.
     */
    @JsonIgnore
    public boolean hasValidLatLng() {
        // If either string is missing there is no position, and no parse is tried.
        if (latitude == null || longitude == null) {
            return false;
        }
        try {
            // parseDouble trims whitespace and also accepts forms such as "1e1" or "NaN"; NaN
            // fails every range comparison below, so it yields false.
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);
            // Bounds are inclusive: "90" and "-180" pass, "90.5" fails.
            return lat >= -90.0 && lat <= 90.0 && lng >= -180.0 && lng <= 180.0;
        } catch (NumberFormatException e) {
            // A string such as "abc" throws in parseDouble and counts as invalid.
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LinkInfo)) return false;

        LinkInfo that = (LinkInfo) o;

        // Each field is compared null-safely: two nulls are equal, while null and non-null are
        // not.
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) return false;
        if (getLatitude() != null ? !getLatitude().equals(that.getLatitude()) : that.getLatitude() != null) return false;
        if (getLongitude() != null ? !getLongitude().equals(that.getLongitude()) : that.getLongitude() != null) return false;
        return getCity() != null ? getCity().equals(that.getCity()) : that.getCity() == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same four fields as equals with multiplier 31, a null field adding 0, so equal
        // objects hash alike.
        int result = getName() != null ? getName().hashCode() : 0;
        result = 31 * result + (getLatitude() != null ? getLatitude().hashCode() : 0);
        result = 31 * result + (getLongitude() != null ? getLongitude().hashCode() : 0);
        result = 31 * result + (getCity() != null ? getCity().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LinkInfo{" +
                "name='" + name + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
