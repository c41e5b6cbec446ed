/*
 * Builds a PUT request that overwrites an existing timer task on the gateway and hands the updated
 * task to the listener. The JSON body is produced by the static builder before the base request is
 * constructed. Each DateTime in the task is written as an hour-and-minute string by the private
 * serializer. The task is also kept in a field so getUrl can address it by id.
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
 * Edit an existing timer task on the gateway and outputs it as a timer task.
 */
public class TimerEditRequest extends LinkVersionedRequest {
    private TimerTaskModel timerTask;

    public TimerEditRequest(GatewayConnection connection, TimerTaskModel
            timerTask, Response.Listener<TimerTaskModel> listener,
                            Response.ErrorListener errorListener) {
        super(connection, Request.Method.PUT,
                TimerTaskModel.class,
                createBody(timerTask), listener, errorListener);
        // Assigned after the super call because getUrl reads the task's id to build the per-timer
        // path.
        this.timerTask = timerTask;
    }
    @Override
    public String getUrl(){
        // For example, a task with id 7 is addressed as the base URL followed by timers/7.
        return super.getUrl() + "timers/" + timerTask.getId();
    }

    private static String createBody(TimerTaskModel task) {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setTimeZone(TimeZone.getTimeZone("UTC"));

        JodaModule jodaModule = new JodaModule();
        jodaModule.addSerializer(DateTime.class, new DateTimeSerializer(DateTime.class));

        objectMapper.registerModule(jodaModule);

            // Turns off numeric timestamps so that date values are written as strings.
            objectMapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        // Stays empty if serialization throws, and that empty string then becomes the PUT body.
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
            // Only hours and minutes in the value's own zone survive, so 09:30:59 on any day is
            // sent as "09:30".
            jgen.writeString(value.toString("HH:mm"));
        }
    }
}
