/*
 * Builds a POST request that creates one timer task on the gateway and hands the returned timer
 * task to the listener. The constructor turns the task into JSON through the static body builder
 * before the base request exists, and passes that string on with the expected response type. A
 * private serializer writes every Joda DateTime in the task as an hour-and-minute string, and
 * getUrl appends the timers collection path to the base address.
 */
package nl.daldevio.android.link.library.link.timer.request;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;
import java.util.TimeZone;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;

import org.joda.time.DateTime;

/**
 * Request that Creates a timer task on the gateway and outputs a timer task.
 */
public class TimerCreateRequest extends LinkVersionedRequest {
    private TimerTaskModel timerTask;

    public TimerCreateRequest(GatewayConnection connection, TimerTaskModel
            timerTask, Response.Listener<TimerTaskModel> listener,
                              Response.ErrorListener errorListener) {
        super(connection, Request.Method.POST,
                TimerTaskModel.class,
                createBody(timerTask), listener, errorListener);
    }
    @Override
    public String getUrl(){
        // The path carries no task id, since creation targets the whole collection.
        return super.getUrl() + "timers/";
    }

    private static String createBody(TimerTaskModel task) {
        // A new mapper is built for each body, so these settings stay local to this request.
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setTimeZone(TimeZone.getTimeZone("UTC"));

        JodaModule jodaModule = new JodaModule();
        // Replaces the Joda module's DateTime serializer for this mapper with the hour-and-minute
        // format below.
        jodaModule.addSerializer(DateTime.class, new DateTimeSerializer(DateTime.class));

        objectMapper.registerModule(jodaModule);

        objectMapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        // If serialization throws, this empty string is what the request sends as its body.
        String body = "";
        try {
            body = objectMapper.writeValueAsString(task);
            Log.d(TimerEditRequest.class.getSimpleName(), body);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    protected String fabricRequestTag() {
        return "Link Issue: Timer request failed";
    }


    private static class DateTimeSerializer extends StdSerializer<DateTime> {

        /**
         * Creates a serializer based on a class that would
         * handled values.
         *
         * @param t the handled class
         */
        protected DateTimeSerializer(Class<DateTime> t) {
            super(t);
        }

        @Override
        public void serialize(DateTime value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
            // Writes only the time of day in the value's own zone, for example 14:05:30 becomes
            // "14:05"; the date and the seconds are dropped.
            jgen.writeString(value.toString("HH:mm"));
        }
    }
}
