package nl.daldevio.android.link.library.link.device.request;

import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.model.scene.SceneDeviceModel;

/**
 * Adds a scene, a device of type "scene" with its actions, to the gateway. The answer is the scene
 * as stored, with its id.
 */
public class SceneAddRequest extends LinkVersionedRequest<SceneDeviceModel> {
    private SceneDeviceModel scene;

    public SceneAddRequest(GatewayConnection connection, SceneDeviceModel scene, Response.Listener<SceneDeviceModel> listener, Response.ErrorListener errorListener) {
        super(connection, Method.POST, SceneDeviceModel.class, "", listener, errorListener);
        this.scene = scene;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "devices";
    }

    @Override
    public byte[] getBody() {
        String data = "";
        try {
            data = mapper.writeValueAsString(scene);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return data.getBytes();
    }
}
