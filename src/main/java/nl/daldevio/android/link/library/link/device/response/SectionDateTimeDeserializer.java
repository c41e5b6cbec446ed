package nl.daldevio.android.link.library.link.device.response;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import org.joda.time.DateTime;

/**
 * Reads the gateway's timestamps: ISO-8601 strings such as "2019-03-01T14:05:00+01:00", turned into
 * the device's default zone. An empty string gives null, and so does a string that is no date, so
 * one bad timestamp does not fail the whole answer.
 */
public class SectionDateTimeDeserializer extends JsonDeserializer<DateTime> {

    private static final String TAG = SectionDateTimeDeserializer.class.getSimpleName();

    public SectionDateTimeDeserializer() {
        /* Jackson builds it through this constructor */
    }

    @Override
    public DateTime deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        String text = jsonParser.getValueAsString();
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new DateTime(text.trim());
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "not a date: " + text);
            return null;
        }
    }
}
