/*
 * Process-wide map from a serial string to its GeofenceData, plus conversion of the whole map to
 * and from one JSON string whose top-level keys are serials and whose values are
 * GeofenceData.toJSon objects. getInstance is the only way to reach it; the nested holder class
 * creates the single instance when it is first used. The map is a plain HashMap with no locking,
 * so concurrent callers must coordinate access themselves.
 */
package nl.daldevio.android.link.library.link.geo.model;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceStorage {
    /**
     * HashMap iteration order is unspecified, so the serials array and the JSON output come out in
     * no fixed order.
     */
    private Map<String, GeofenceData> geofenceDataHashMap = new HashMap<String, GeofenceData>();
    private String TAG ="GeofenceStorage";

    private GeofenceStorage() {
    }

    public static GeofenceStorage getInstance() {
        return GeofenceStorage.GeofenceStorageHolder.INSTANCE;
    }

    public GeofenceData removeGeofenceData(String serial) {
        Log.d(TAG,"removeGeofenceData( " + serial +")");
        return this.geofenceDataHashMap.remove(serial);
    }

    /**
     * Replaces any entry for the same serial and returns the one it replaced, or null if there was
     * none.
     */
    public GeofenceData addGeofenceData(String serial, GeofenceData data) {
        return this.geofenceDataHashMap.put(serial, data);
    }

    public void clearDataMap() {
        this.geofenceDataHashMap.clear();
    }

    public GeofenceData getGeofenceData(String serial) {
        return this.geofenceDataHashMap.get(serial);
    }

    public boolean hasGeofenceData(String serial) {
        return this.geofenceDataHashMap.containsKey(serial);
    }

    public String[] getGeoDataSerials() {
        // Builds a new array from the key set, so changing the array does not touch the map.
        return this.geofenceDataHashMap.keySet().toArray(new String[this.geofenceDataHashMap.keySet().size()]);
    }

    /**
     * An unparsable string throws in the JSONObject constructor before clear runs, leaving the map
     * unchanged; once parsing succeeds the map is emptied first, so a later value that is not an
     * object leaves only the entries read before it.
     */
    public void addGeofenceDataFromJSONMapObject(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            this.geofenceDataHashMap.clear();
            Iterator i = jsonObject.keys();

            while(i.hasNext()) {
                String key = (String)i.next();
                JSONObject objectI = jsonObject.getJSONObject(key);
                GeofenceData data = new GeofenceData(objectI);
                this.geofenceDataHashMap.put(key, data);
            }
        } catch (JSONException e) {
            Log.d("GeofenceStorage", "invalid geofencedata found in sharedpreferences JSON file");
        }

    }

    public String geofenceMapToJSONString() {
        JSONObject jsonObject = new JSONObject();
        Iterator i = this.geofenceDataHashMap.entrySet().iterator();

        while(i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();

            try {
                // If toJSon returned null, org.json's put with a null value stores nothing under
                // that key, so that geofence is silently missing from the output.
                jsonObject.put((String)entry.getKey(), ((GeofenceData)entry.getValue()).toJSon());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }

    /**
     * Returns true at the first non-null active entry; an empty map or one with only inactive or
     * null entries gives false.
     */
    public boolean hasActiveGeofences() {
        if (this.geofenceDataHashMap != null) {
            Iterator iterator = this.geofenceDataHashMap.values().iterator();

            while(iterator.hasNext()) {
                GeofenceData gd = (GeofenceData)iterator.next();
                if (gd != null && gd.isActive()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Holding the instance in a nested class defers its creation until getInstance first touches
     * it, and class initialisation runs only once.
     */
    private static class GeofenceStorageHolder {
        private static final GeofenceStorage INSTANCE = new GeofenceStorage();

        private GeofenceStorageHolder() {
        }
    }
}
