/*
 * Builds a POST to the Link's preset endpoint, with a JSON body that names the target preset;
 * Jackson writes the enum as its JsonValue string.
 */
package nl.daldevio.android.link.library.link.preset.request;

import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Collections;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

/**
 * Switches the home to another preset: {"preset": ...}, the preset written as in the core.
 */
public class PresetEditRequest extends LinkVersionedRequest<Object> {
    private LinkPresetEnum preset;

    public PresetEditRequest(GatewayConnection connection, LinkPresetEnum preset, Response.Listener listener, Response.ErrorListener errorListener) {
        super(connection, Method.POST, Object.class, "", listener, errorListener);
        this.preset = preset;
    }

    @Override
    public String getUrl() {
        // The constructor passes an empty URL, so the path is appended here instead.
        return super.getUrl() + "preset";
    }

    @Override
    public byte[] getBody() {
        String data = "";
        try {
            // For away the body is {"preset":"away"}, because LinkPresetEnum serializes as its
            // string.
            data = mapper.writeValueAsString(Collections.singletonMap("preset", preset));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // If serialization fails, the body is empty bytes rather than null.
        return data.getBytes();
    }
}
