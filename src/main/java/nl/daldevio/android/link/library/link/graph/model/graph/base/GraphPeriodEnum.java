/*
 * Maps the period strings of a graph to constants and back: Jackson calls fromString to read a
 * string and writes the type() value, so each constant round-trips through its lowercase string.
 */
package nl.daldevio.android.link.library.link.graph.model.graph.base;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Period a graph covers (JSON key "period"). Null or any other string reads as unknown.
 */
public enum GraphPeriodEnum implements Serializable {

    last24("last24"),
    day("day"),
    week("week"),
    month("month"),
    year("year"),
    unknown("unknown");

    private String type;

    GraphPeriodEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive.
     */
    @JsonCreator
    public static GraphPeriodEnum fromString(String value) {
        // Constants are checked in declaration order; equalsIgnoreCase returns false for null
        // instead of throwing, and "WEEK" matches week.
        for (GraphPeriodEnum period : GraphPeriodEnum.values()) {
            if (period.getType().equalsIgnoreCase(value)) {
                return period;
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
