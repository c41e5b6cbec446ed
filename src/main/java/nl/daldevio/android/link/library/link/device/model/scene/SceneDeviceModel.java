/*
 * A scene device that holds a list of actions, built in two steps. When Jackson reads the JSON
 * "actions" array, RawActionDeserializer keeps each device action as raw JSON text keyed by device
 * id. collectDataFromResponse, given the device list, then adds each device's type to that text,
 * parses it into a DeviceActionModel and merges it into the actions list. When written out,
 * "actions" comes from getNonEmptyActions, so actions that do nothing are left out. Static and
 * instance helpers find, replace, add or remove actions by ActionType or class, and deepClone
 * copies a scene through Java serialization.
 */
package nl.daldevio.android.link.library.link.device.model.scene;

import android.annotation.SuppressLint;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nl.daldevio.android.link.library.base.request.JacksonRequest;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceActionModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceResponseDataCollector;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

import org.json.JSONObject;

/**
 * model for single scene.
 */
public class SceneDeviceModel extends DeviceModel implements Serializable, DeviceResponseDataCollector {

    public final static String SCENE_KEY = "scene";
    private final static String TAG = SceneDeviceModel.class.getSimpleName();
    /**
     * The live action list; getActions hands out this same object, so callers change the scene by
     * changing it.
     */
    private ArrayList<ActionModel> actions = new ArrayList<>();
    /**
     * One entry per device id, keyed by that id; filled through setRawActions and read only by
     * collectDataFromResponse.
     */
    @JsonDeserialize(using = RawActionDeserializer.class)
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, String> rawActions = new HashMap<>();

    public SceneDeviceModel() {
    }

    public SceneDeviceModel(SceneDeviceModel cloneData) {
        // Only the actions list reference is taken over, so both scenes share and change one list;
        // nothing else, rawActions and inherited state included, is copied from cloneData.
        if (cloneData != null) {
            actions = cloneData.actions;
        }
    }

    public static boolean removeDeviceActionsOfType(List<? extends DeviceActionModel> actions, ActionType type) {

        // Stops at the first match; with [A of type X, B of type X] and X only A is removed and
        // true is returned. A null list or type returns false.
        if (actions != null && type != null) {
            // remove the first action of the given type
            Iterator<? extends DeviceActionModel> iter = actions.iterator();
            while (iter.hasNext()) {
                DeviceActionModel action = iter.next();
                if (action != null && action.getType() == type) {
                    iter.remove();
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean removeActionsOfType(List<? extends ActionModel> actions, ActionType type) {

        // Same first-match rule as above for any ActionModel list; the instance
        // removeActionsOfType relies on it.
        if (actions != null && type != null) {
            // remove the first action of the given type
            Iterator<? extends ActionModel> iter = actions.iterator();
            while (iter.hasNext()) {
                ActionModel action = iter.next();
                if (action != null && action.getType() == type) {
                    iter.remove();
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean replaceOrAddActions(List<? extends ActionModel> actionsToUse, List<ActionModel> listToUseForThem) {
        boolean replaced = false;
        // Each action goes through replaceOrAddAction, so every non-null one is appended; for
        // example, a list holding [light] given [light, sound] ends as [sound, light] and the
        // method returns true.
        if (actionsToUse != null && listToUseForThem != null) {
            for (ActionModel action : actionsToUse) {
                boolean replacedThis = replaceOrAddAction(listToUseForThem, action);
                if (replacedThis) {
                    replaced = true;
                }
            }
        }
        return replaced;
    }

    public static boolean replaceOrAddAction(List<ActionModel> actions, ActionModel action) {
        boolean replaced = false;
        // Matches on type alone, with no device id check unlike the instance version; the new
        // action is appended at the end, so a replaced action changes position.
        if (actions != null && action != null) {
            Iterator<ActionModel> iter = actions.iterator();
            while (iter.hasNext()) {
                ActionModel action1 = iter.next();
                if (action1 != null && action1.getType() == action.getType()) {
                    iter.remove();
                    replaced = true;
                    break;
                }
            }
            actions.add(action);
        }
        return replaced;
    }

    public static SceneDeviceModel deepClone(SceneDeviceModel cloneData) {
        try {
            // The whole object graph goes through in-memory serialization; any failure, such as an
            // object that is not Serializable, is printed and null is returned, so callers must
            // check for null.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(cloneData);

            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            return (SceneDeviceModel) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @JsonIgnore
    public boolean isPreventive() {
        return super.isPreventive();
    }

    @Override
    @JsonIgnore
    public boolean isAlarmLight() {
        return super.isAlarmLight();
    }

    @Override
    @JsonIgnore
    public boolean isSecurity() {
        return super.isSecurity();
    }

    @Override
    @JsonIgnore
    public int getId() {
        return super.getId();
    }

    @Override
    @JsonProperty
    public void setId(int id) {
        super.setId(id);
    }

    @Override
    public DeviceTypeEnum getType() {
        return DeviceTypeEnum.Scene;
    }

    @Override
    @JsonIgnore
    public DeviceStatusEnum getStatus() {
        return super.getStatus();
    }

    /**
     * Kept out of JSON output; "actions" is read through setRawActions and written through
     * getNonEmptyActions, so input and output use different shapes.
     */
    @JsonIgnore
    public HashMap<Integer, String> getRawActions() {
        return rawActions;
    }

    @JsonProperty("actions")
    public void setRawActions(HashMap<Integer, String> rawActions) {
        this.rawActions = rawActions;
    }

    /**
     * isInstance also matches subclasses of the given class; returns null when nothing matches.
     */
    public ActionModel getFirstActionOfType(Class<? extends ActionModel> type) {
        for (ActionModel iterAction : getActions()) {
            if (iterAction != null && type.isInstance(iterAction)) {
                return iterAction;
            }
        }
        return null;
    }

    public ActionModel getFirstActionOfType(ActionType type) {
        for (ActionModel iterAction : getActions()) {
            if (iterAction != null && type == iterAction.getType()) {
                return iterAction;
            }
        }
        return null;
    }

    /**
     * Needs type, class and device id all to match; the first such action wins, otherwise null.
     */
    public DeviceActionModel getFirstDeviceActionForDevice(int deviceId, ActionType type) {
        for (ActionModel iterAction : getActions()) {
            if (iterAction != null && type == iterAction.getType() && iterAction instanceof DeviceActionModel) {
                DeviceActionModel deviceActionModel = (DeviceActionModel) iterAction;
                if (deviceActionModel.getDeviceId() == deviceId) {
                    return deviceActionModel;
                }
            }
        }
        return null;
    }

    /**
     * Matches on device id alone, whatever the action type.
     */
    public DeviceActionModel getFirstDeviceActionWithId(int deviceId) {
        for (ActionModel iterAction : getActions()) {
            if (iterAction != null && iterAction instanceof DeviceActionModel) {
                DeviceActionModel deviceActionModel = (DeviceActionModel) iterAction;
                if (deviceActionModel.getDeviceId() == deviceId) {
                    return deviceActionModel;
                }
            }
        }
        return null;
    }

    /**
     * removes all actions of the given class. Always returns null.
     *
     * @param actions    actions to process
     * @param actionType type of action to remove
     */
    public ActionModel removeDeviceActionsOfType(List<? extends ActionModel> actions, Class<? extends ActionModel> actionType) {

        // Unlike the ActionType helpers this keeps going after a match, so every instance of the
        // class or its subclasses is removed from the list passed in; the scene's own list is
        // touched only if that is the list given.
        if (actions != null && actionType != null) {
            Iterator<? extends ActionModel> iter = actions.iterator();
            while (iter.hasNext()) {
                ActionModel action = iter.next();
                if (action != null && actionType.isInstance(action)) {
                    iter.remove();
                }
            }
        }

        return null;
    }


    public boolean removeActionsOfType(ActionType type) {
        // Goes through the static first-match helper, so only one action of this type is removed.
        return removeActionsOfType(getActions(), type);
    }

    /**
     * Removes every action whose type differs; true if any was removed.
     */
    public boolean removeAllActionsExceptType(ActionType type) {

        boolean removed = false;
        // Null entries are kept, and a null type removes nothing; for [X, Y, X] and X only Y goes,
        // returning true.
        if (getActions() != null && type != null) {
            Iterator<ActionModel> iter = getActions().iterator();
            while (iter.hasNext()) {
                ActionModel action = iter.next();
                if (action != null && action.getType() != type) {
                    iter.remove();
                    removed = true;
                }
            }
        }
        return removed;
    }

    @JsonIgnore
    public ArrayList<ActionModel> getActions() {
        return actions;
    }

    @JsonIgnore
    public void setActions(ArrayList<ActionModel> actions) {
        this.actions = actions;
    }

    public boolean replaceOrAddAction(ActionModel action) {
        boolean replaced = false;
        if (getActions() != null && action != null) {
            Iterator<ActionModel> iter = getActions().iterator();
            while (iter.hasNext()) {
                ActionModel currentAction = iter.next();
                if (currentAction != null && currentAction.getType() == action.getType()) {
                    // Device actions replace one another only when the device ids also match: a
                    // type T action for device 3 stays when one for device 5 is added, and false
                    // is returned. If only one side is a device action, the type match alone
                    // decides.
                    if (action instanceof DeviceActionModel && currentAction instanceof DeviceActionModel) {
                        // only replace exactly the same device actions
                        if (((DeviceActionModel) action).getDeviceId() == ((DeviceActionModel) currentAction).getDeviceId()) {
                            iter.remove();
                            replaced = true;
                            Log.d(TAG, "removed action " + currentAction);
                            break;
                        }
                    } else {
                        iter.remove();
                        replaced = true;
                        Log.d(TAG, "removed action " + currentAction);
                        break;
                    }
                }
            }
            // Appended whether or not something was removed, so a replaced action moves to the
            // end.
            getActions().add(action);
        }
        return replaced;
    }

    public boolean doesSomething() {
        // True when at least one action reports that it does something.
        return getNonEmptyActions().size() > 0;
    }

    @JsonProperty("actions")
    public List<ActionModel> getNonEmptyActions() {

        // A new list is built on each call, so changes to it do not reach the scene.
        List<ActionModel> nonEmptyActions = new ArrayList<>();

        for (ActionModel action : getActions()) {
            if (action.doesSomething()) {
                nonEmptyActions.add(action);
            }
        }
        return nonEmptyActions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SceneDeviceModel)) return false;
        if (!super.equals(o)) return false;

        SceneDeviceModel that = (SceneDeviceModel) o;

        // Compares the action lists in order; rawActions plays no part.
        return getActions() != null ? getActions().equals(that.getActions()) : that.getActions() == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The id is mixed in on top of the parent hash.
        result = 31 * result + getId();
        result = 31 * result + (getActions() != null ? getActions().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SceneDeviceModel{" +
                "actions=" + actions +
                ", type=" + getType() +
                ", doesSomething=" + doesSomething() +
                super.toString() +
                '}';
    }

    @Override
    public void collectDataFromResponse(List<DeviceModel> deviceResponseDataList) {
        // Must run after deserialization has filled rawActions. Since rawActions is never cleared
        // and replacement matches type and device id, running it again replaces parsed actions
        // rather than adding copies.
        for (Integer key : getRawActions().keySet()) {
            try {

                JSONObject jsonObject = new JSONObject(getRawActions().get(key));
                // add sub type to object
                jsonObject.put("device_type", findDeviceForId(deviceResponseDataList, key).getType().getType());
                DeviceActionModel model = JacksonRequest.mapper.readValue(jsonObject.toString(), DeviceActionModel.class);
                replaceOrAddAction(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private DeviceModel findDeviceForId(List<DeviceModel> deviceResponseDataList, int key) {
        // Linear search by id; a null list gives null.
        if (deviceResponseDataList == null) {
            return null;
        }
        for (DeviceModel device : deviceResponseDataList) {
            if (device.getId() == key) {
                return device;
            }
        }
        return null;
    }

    /**
     * Reads the JSON "actions" array into a device id to raw JSON map for
     * SceneDeviceModel.rawActions.
     */
    static class RawActionDeserializer extends JsonDeserializer<HashMap<Integer, String>> {

        private final static String TAG = SceneDeviceModel.class.getSimpleName() + "$" + RawActionDeserializer.class.getSimpleName();

        public RawActionDeserializer() {
        }

        @Override
        public HashMap<Integer, String> deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
            final ObjectMapper mapper = JacksonRequest.mapper;
            // The whole actions value is read as one tree, so a non-array value simply yields an
            // empty map.
            final JsonNode rawActions = jsonParser.readValueAsTree();
            HashMap<Integer, String> rawActionsDeserialized = new HashMap<>();
            try {

                if (rawActions.isArray()) {

                    for (JsonNode action : rawActions) {
                        // Only entries whose "type" text is "device" are kept; other action kinds
                        // are dropped.
                        if (action.has("type") && action.get("type").textValue().equals("device")) {

                            // Parsed here only to read the device id; the raw text is stored
                            // instead, so collectDataFromResponse can add the device type before
                            // the real parse.
                            DeviceActionModel actionModel = mapper.readValue(action.toString(), DeviceActionModel.class);
                            // A device id of -1 counts as no device and is skipped; when two
                            // entries share an id, the later one overwrites the earlier.
                            if (actionModel != null && actionModel.getDeviceId() != -1) {
                                rawActionsDeserialized.put(actionModel.getDeviceId(), action.toString());
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // An error in any entry ends the loop, is logged, and the entries collected before
                // it are still returned.
                Log.e(TAG, "Error while reading Scene actions", ex);
            }
            return rawActionsDeserialized;
        }
    }
}
