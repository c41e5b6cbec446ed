/*
 * Holds one geofence's credentials, end point, display name, centre, radius and two flags, and
 * converts it to and from org.json objects. toJSon writes every key the JSONObject constructor
 * reads, so a stored object round-trips; GeofenceStorage relies on this pairing to persist its
 * whole map as one string. The copy constructor copies each field, and the eight-argument
 * constructor sets all fields except showNotification.
 */
package nl.daldevio.android.link.library.link.geo.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceData {
    private String cloudUser = "";
    private String hashedPassword = "";
    private String endPoint = "";
    /**
     * Kept as "Link" when the JSON constructor finds no "linkName" key.
     */
    private String linkName = "Link";
    private double latitude = 0;
    private double longitude = 0;
    private float radius = 0;
    private boolean isActive = false;
    /**
     * Starts as true, and the eight-argument constructor leaves it that way, while the JSON
     * constructor defaults it to false when the key is absent.
     */
    private boolean showNotification = true;

    public GeofenceData(String cloudUser, String hashedPassword, String linkName, String endPoint, double latitude, double longitude, float radius, boolean isActive) {
        this.cloudUser = cloudUser;
        this.hashedPassword = hashedPassword;
        this.endPoint = endPoint;
        this.linkName = linkName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.isActive = isActive;
    }

    public GeofenceData(GeofenceData copy) {
        // A null source leaves every field at its declared default: empty strings, "Link", zero
        // position and radius, inactive, notification shown.
        if (copy != null) {
            this.cloudUser = copy.cloudUser;
            this.hashedPassword = copy.hashedPassword;
            this.endPoint = copy.endPoint;
            this.linkName = copy.linkName;
            this.latitude = copy.latitude;
            this.longitude = copy.longitude;
            this.radius = copy.radius;
            this.isActive = copy.isActive;
            this.showNotification = copy.showNotification;
        }
    }

    public GeofenceData(JSONObject object) {
        // Required keys are read in order and a missing or mistyped one throws at that point; the
        // exception is only printed, so the object still exists with earlier fields parsed and
        // later ones at defaults. For example, JSON lacking "latitude" keeps cloudUser,
        // hashedPassword and linkName from the JSON but leaves latitude, longitude, radius at 0
        // and isActive false.
        try {
            this.cloudUser = object.getString("cloudUser");
            this.hashedPassword = object.getString("hashedPassword");
            if(object.has("linkName"))this.linkName = object.getString("linkName");
            this.latitude = object.getDouble("latitude");
            this.longitude = object.getDouble("longitude");
            // The radius is stored in JSON as a double and narrowed to float here.
            this.radius = (float)object.getDouble("radius");
            this.isActive = object.getBoolean("isActive");

            // These two keys are optional: optBoolean falls back to false and optString to an
            // empty string when the key is missing.
            this.showNotification = object.optBoolean("showNotification",false);
            this.endPoint = object.optString("endPoint");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of an object if any put fails, for example org.json rejecting a NaN or
     * infinite latitude, longitude or radius, so callers must check the result.
     */
    public JSONObject toJSon(){
        JSONObject object = new JSONObject();
        try {
            object.put("cloudUser", this.cloudUser);
            object.put("hashedPassword", this.hashedPassword);
            object.put("linkName", this.linkName);
            object.put("latitude", this.latitude);
            object.put("longitude", this.longitude);
            object.put("radius", this.radius);
            object.put("isActive", this.isActive);
            object.put("showNotification", this.showNotification);
            object.put("endPoint",this.endPoint);

        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }


        return object;
    }

    public String getCloudUser() {
        return this.cloudUser;
    }

    public void setCloudUser(String cloudUser) {
        this.cloudUser = cloudUser;
    }

    public String getHashedPassword() {
        return this.hashedPassword;
    }

    public void setHashedPassword(String hashedPassword) {
        this.hashedPassword = hashedPassword;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return this.radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public boolean isActive() {
        return this.isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getLinkName() {
        return this.linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public boolean isShowNotification() {
        return this.showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public String getEndPoint() {
        return this.endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * Lists the credentials user, end point, name and geometry only; hashedPassword and both flags
     * are left out of the text.
     */
    public String toString() {
        return "GeofenceData{cloudUser='" + this.cloudUser + '\'' + ", endPoint='" + this.endPoint + '\'' + ", linkName='" + this.linkName + '\'' + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", radius=" + this.radius + '}';
    }


}
