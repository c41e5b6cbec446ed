package nl.daldevio.android.link.library.cleaner.version;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Version answer of the cleaner (GET version). No caller reads it yet; it keeps the version string
 * and ignores every other key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionInfo {

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
