/*
 * Maps data-set value keys from JSON to constants, matching text case-insensitively against each
 * constant's accepted keys. Jackson calls fromString while parsing, and any text with no match,
 * null included, becomes unknown.
 */
package nl.daldevio.android.link.library.link.graph.model.dataset.base;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;

public enum DataSetValueType implements Serializable {
    //Temperature values
    avgTemperature("avg_temperature"),
    minTemperature("min_temperature"),
    maxTemperature("max_temperature"),

    //Humidity values
    minHumidity("min_humidity"),
    maxHumidity("max_humidity"),

    //Wattage values
    watt("watt", "wattage"),
    minWatt("min_wattage"),
    avgWatt("avg_wattage"),
    maxWatt("max_wattage"),

    //kWh values
    kwh("kwh"),
    minKwh("min_kwh"),
    avgKwh("avg_kwh"),
    maxKwh("max_kwh"),

    //Unknown values
    unknown("unknown");

    private static final String TAG = "DataSetValueType";

    /**
     * Holds the accepted keys, set from the varargs constructor's arguments.
     */
    private String[] typeString;

    private DataSetValueType() {
    }

    private DataSetValueType(String... typeString) {
        this.typeString = typeString;
    }

    /**
     * Returns the enum's own array rather than a copy, so changing its elements changes what
     * fromString matches.
     */
    public String[] getStatusKeys() {
        return this.typeString;
    }

    /**
     * Scans the constants in declaration order and returns the first whose key equals value
     * ignoring case. For example, "MAX_Wattage" gives maxWatt, while null or "pressure" gives
     * unknown.
     */
    @JsonCreator
    public static DataSetValueType fromString(String value) {
        for (DataSetValueType type : DataSetValueType.values()) {
            String[] statusKeys = type.getStatusKeys();
            for (String statusKey : statusKeys) {
                if (statusKey.equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        return DataSetValueType.unknown;
    }

    /**
     * Returns the same array as getStatusKeys.
     */
    public String[] getTypeString() {
        return typeString;
    }
}
