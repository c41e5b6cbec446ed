/*
 * Maps the update progress strings of the JSON to constants and back: Jackson reads a value with
 * fromString and writes one with type().
 */
package nl.daldevio.android.link.library.link.update.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Status of a firmware or device update (JSON key "status" of UpdateInfoResponse).
 */
public enum UpdateStatus implements Serializable {

    Ready("ready"),
    StartingDownload("starting_download"),
    Downloading("downloading"),
    Downloaded("downloaded"),
    StartingUpdate("starting_update"),
    Updating("updating"),
    Finished("finished"),
    FinishedWithErrors("finished_with_errors"),
    Failed("failed"),
    Unknown("unknown");

    private String type;

    UpdateStatus(String type) {
        this.type = type;
    }

    @JsonCreator
    public static UpdateStatus fromString(String value) {
        // Matching ignores case, so "Downloading" and "downloading" both give Downloading; a value
        // that matches no constant, null included, falls through to Unknown.
        for (UpdateStatus t : values()) {
            if (t.getType().equalsIgnoreCase(value)) {
                return t;
            }
        }
        return Unknown;
    }

    @JsonValue
    final String type() {
        return type;
    }

    public String getType() {
        return type;
    }
}
