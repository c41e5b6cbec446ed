/*
 * Reads a device JSON object into the right DeviceModel subclass, first rewriting the type of
 * older integration devices. deserialize loads the whole object as a tree, and when type is
 * web_device and a metadata object is present it replaces type with metadata.device_type. It then
 * hands the tree to a mapper built by objectMapper, whose view of DeviceModel's annotations picks
 * the subclass from the patched type.
 */
package nl.daldevio.android.link.library.link.device.model.base;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;
import java.util.TimeZone;

import nl.daldevio.android.link.library.link.device.response.SectionDateTimeDeserializer;

import org.joda.time.DateTime;

public class DeviceModelDeserializer extends StdDeserializer<DeviceModel> {

    private static final String TAG = DeviceModelDeserializer.class.getSimpleName();

    public DeviceModelDeserializer() { super( DeviceModel.class ); }

    /**
     * Builds a fresh mapper on each call. Getters and setters are hidden from auto-detection and
     * every field is visible, so binding goes through fields. Dates use UTC and DateTime values go
     * through SectionDateTimeDeserializer. This mapper has no DeviceModelDeserializer registered,
     * so treeToValue uses DeviceModel's type annotations instead of re-entering this class.
     */
    public ObjectMapper objectMapper() {
        ObjectMapper mapper = new ObjectMapper();

        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(MapperFeature.DEFAULT_VIEW_INCLUSION, true);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

        mapper.setTimeZone(TimeZone.getTimeZone("UTC"));
        mapper.configure(SerializationFeature.WRITE_DATES_WITH_ZONE_ID, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        mapper.enable(SerializationFeature.WRITE_ENUMS_USING_TO_STRING);
        mapper.enable(DeserializationFeature.READ_ENUMS_USING_TO_STRING);
        JodaModule module = new JodaModule();
        module.addDeserializer(DateTime.class, new SectionDateTimeDeserializer());
        mapper.registerModule(module);
        return mapper;
    }

    @Override
    public DeviceModel deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {

        // The whole object is read first so type can be checked and rewritten before the subclass
        // is chosen.
        JsonNode node = jp.readValueAsTree();
        String deviceType = null;

        try {
            // older integration devices carry their real type in metadata.device_type
            if (node.has("metadata") && "web_device".equalsIgnoreCase(node.get("type").textValue())) {
                deviceType = node.get("metadata").get("device_type").textValue();
            }

            // An empty or missing device_type leaves the original type in place.
            if (deviceType != null && deviceType.length() > 0) {

                // The cast assumes the root is a JSON object; if it is not, the exception is
                // logged and the tree is used as it is.
                ObjectNode objectNode = (ObjectNode) node;
                objectNode.put("type", deviceType);
                Log.v(TAG, "adjusted json old integration device " + deviceType);
            }
        } catch (Exception e){
            Log.e(TAG, "error parsing", e);
        }

        return objectMapper().treeToValue(node, DeviceModel.class);
    }

    // DeviceModel carries type info, so Jackson calls this instead of deserialize; the subtype is
    // picked in deserialize, after the tree has been patched.
    @Override
    public Object deserializeWithType(JsonParser jp, DeserializationContext deserializationContext, TypeDeserializer typeDeserializer) throws IOException {
        return deserialize(jp, deserializationContext);
    }

}
