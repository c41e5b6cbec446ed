package nl.daldevio.android.link.library.link.graph.model.dataset.base;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Unit of the values of a data set (JSON key "unit"). Null or any other string reads as unknown.
 */
public enum DataSetUnitEnum implements Serializable {

    celsius("celsius"),
    percentage("percentage"),
    watt("watt"),
    kwh("kwh"),
    unknown("unknown");

    private String type;

    DataSetUnitEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive.
     */
    @JsonCreator
    public static DataSetUnitEnum fromString(String value) {
        for (DataSetUnitEnum unit : DataSetUnitEnum.values()) {
            if (unit.getType().equalsIgnoreCase(value)) {
                return unit;
            }
        }
        return unknown;
    }

    @JsonValue
    final String type() {
        return type;
    }

    public String getType() {
        return type;
    }
}
