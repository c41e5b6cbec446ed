package nl.daldevio.android.link.library.link.update.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of firmware/apply. The app only waits for it to succeed and reads no fields, so every key
 * of the body is ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StartUpdateResponse {

    public StartUpdateResponse() {
    }
}
