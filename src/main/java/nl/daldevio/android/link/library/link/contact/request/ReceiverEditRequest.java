/*
 * Builds a PUT request for one receiver, addressed by its numeric id in the URL, with
 * ReceiverModel as the response class. Each constructor fills only some fields, and getBody writes
 * just the fields that are non-null, so the body carries only what the chosen constructor
 * supplied. The model-based constructor is the only one that sets type and presets, and it never
 * sets active.
 */
package nl.daldevio.android.link.library.link.contact.request;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.contact.model.ReceiverModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverEditRequest extends LinkVersionedRequest<ReceiverModel> {

    private String  receiverName;
    /**
     * Boxed so that null can mean "leave active out of the body"; only the constructors taking a
     * boolean set it.
     */
    private Boolean active;
    /**
     * Every constructor sets this, and it is used only in the URL, never in the body.
     */
    private int     receiverId;
    private String  target;

    private ReceiverModel               receiver;
    private ReceiverModel.ReceiverType  receiverType;
    private LinkPresetEnum[]            presets;

    /**
     * Constructor for receiver change request
     *  @param linkConnection   GatewayConnection object for the request
     * @param receiver        ReceiverModel which is changed
     * @param successListener Successful response
     * @param errorListener   Error response
     */
    public ReceiverEditRequest(final GatewayConnection linkConnection, final ReceiverModel receiver,
                               final Response.Listener<ReceiverModel> successListener,
                               final Response.ErrorListener errorListener) {
        // Copies name, id, type, target and presets from the model but not its active state, so a
        // request built this way never sends "active".
        super(linkConnection, Request.Method.PUT, ReceiverModel.class, "receivers", successListener, errorListener);

        this.receiver = receiver;
        this.receiverName = receiver.getName();
        this.receiverId = receiver.getId();
        this.receiverType = receiver.getType();
        this.target = receiver.getTarget();
        this.presets = receiver.getPresets();
    }

    /**
     * Sends only the active flag. For example, id 5 and false give the body {"active":false}, sent
     * to the base URL plus "receivers/5".
     */
    public ReceiverEditRequest(final GatewayConnection linkConnection,
                               final int id, final boolean active,
                               final Response.Listener<ReceiverModel> successListener,
                               final Response.ErrorListener errorListener) {
        super(linkConnection, Request.Method.PUT, ReceiverModel.class, "receivers", successListener,
                errorListener);
        this.receiverId = id;
        this.active = active;
    }

    /**
     * Name and target only; a null argument is simply omitted from the body.
     */
    public ReceiverEditRequest(final GatewayConnection linkConnection,
                               final String name, final String target, final int id,
                               final Response.Listener<ReceiverModel> successListener,
                               final Response.ErrorListener errorListener) {
        super(linkConnection, Request.Method.PUT, ReceiverModel.class, "receivers", successListener, errorListener);
        this.receiverId = id;
        this.receiverName = name;
        this.target = target;
    }

    public ReceiverEditRequest(final GatewayConnection linkConnection,
                               final int id, final String name, final String target,
                               final boolean active, final Response.Listener<ReceiverModel> successListener,
                               final Response.ErrorListener errorListener) {
        super(linkConnection, Request.Method.PUT, ReceiverModel.class, "receivers", successListener,
                errorListener);

        this.receiverId = id;
        this.receiverName = name;
        this.target = target;
        this.active = active;
    }

    /**
     * Sends only the name. The (String, int) parameter order is what separates this overload from
     * the (int, String) target-only one below.
     */
    public ReceiverEditRequest(final GatewayConnection linkConnection,
                               final String name, final int id,
                               final Response.Listener<ReceiverModel> successListener,
                               final Response.ErrorListener errorListener) {
        super(linkConnection, Request.Method.PUT, ReceiverModel.class, "receivers", successListener,
                errorListener);
        this.receiverId = id;
        this.receiverName = name;
    }

    /**
     * Sends only the target.
     */
    public ReceiverEditRequest(final GatewayConnection linkConnection,
                               final int id, final String target,
                               final Response.Listener<ReceiverModel> successListener,
                               final Response.ErrorListener errorListener) {
        super(linkConnection, Request.Method.PUT, ReceiverModel.class, "receivers", successListener,
                errorListener);
        this.receiverId = id;
        this.target = target;
    }

    @Override
    public byte[] getBody() {
        // Keys are added only for non-null fields, so an empty JSON object is sent when nothing
        // was set.
        final JSONObject jsonObject = new JSONObject();
        try {
            if (receiverName != null) {
                jsonObject.put("name", receiverName);
            }
            if (target != null) {
                jsonObject.put("target", target);
            }
            if (active != null) {
                jsonObject.put("active", active.booleanValue());
            }
            // Presets are written in array order as their type strings. Every element must be
            // non-null, since getTypeString is called on each one.
            if (presets != null) {
                final JSONArray array = new JSONArray();
                for (int i = 0, presetsLength = presets.length; i < presetsLength; i++) {
                    final LinkPresetEnum preset = presets[i];
                    array.put(i, preset.getTypeString());
                }
                jsonObject.put("presets", array);

            }
            if (receiverType != null) {
                jsonObject.put("type", receiverType.getTypeString());
                // SMS receivers also get a fixed "language" value of "nl"; other receiver types
                // send no language key.
                if (receiverType == ReceiverModel.ReceiverType.Sms) {
                    jsonObject.put("language", "nl");
                }
            }

            Log.d(ReceiverEditRequest.class.getSimpleName(), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString().getBytes();

    }

    /**
     * Appends "receivers/" and the id to the base URL from the superclass, so id 12 yields that
     * URL plus "receivers/12".
     */
    @Override
    public String getUrl() {
        return super.getUrl() + "receivers/" + receiverId;
    }

}
