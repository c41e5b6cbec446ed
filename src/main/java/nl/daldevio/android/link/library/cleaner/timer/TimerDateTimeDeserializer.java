package nl.daldevio.android.link.library.cleaner.timer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Reads the "executesAt" moment of a cleaner timer: a number is taken as milliseconds since the
 * epoch, a string as an ISO 8601 date-time (its offset kept). An empty string or a value that
 * cannot be read gives null.
 */
public class TimerDateTimeDeserializer extends StdDeserializer<DateTime> {

    public TimerDateTimeDeserializer() {
        super(DateTime.class);
    }

    @Override
    public DateTime deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        JsonToken token = parser.getCurrentToken();

        if (token == JsonToken.VALUE_NUMBER_INT) {
            return new DateTime(parser.getLongValue());
        }

        String text = parser.getValueAsString();
        if (text == null || text.trim().isEmpty()) {
            return null;
        }

        try {
            return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(text.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
