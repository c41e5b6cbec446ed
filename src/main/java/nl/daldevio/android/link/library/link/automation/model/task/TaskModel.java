/*
 * Models an automation task as an id plus lists of conditions and actions, with helpers that find,
 * remove or replace entries by their type or class. The replace-or-add helpers remove the first
 * entry whose type matches and then append the new item, so a replaced item moves to the end of
 * the list. Actions read from JSON go through the nested ActionModelDeserializer, which parses
 * "device" entries separately as DeviceActionModel and merges them over the generic parse.
 * deepClone copies a task through a Java serialization round trip, so every condition and action
 * it holds must be Serializable.
 */
package nl.daldevio.android.link.library.link.automation.model.task;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.daldevio.android.link.library.base.request.JacksonRequest;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceActionModel;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionModel;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;

@SuppressWarnings({"unused", "WeakerAccess"})
public class TaskModel implements Serializable {

    private final static String TAG = TaskModel.class.getSimpleName();

    // Starts at -1 until setId runs; setId reads the JSON "id" key, while the @JsonIgnore on getId
    // leaves the id out of JSON output.
    int id = -1;

    private ArrayList<ConditionModel> conditions = new ArrayList<>();

    private ArrayList<ActionModel> actions = new ArrayList<>();


    /* ---------------------------------------------------------------------------------------------
    Constructors
    --------------------------------------------------------------------------------------------- */

    public TaskModel() {
    }

    /**
     * Copy constructor
     *
     * @param taskModel The task to copy
     */
    public TaskModel(TaskModel taskModel) {
        if (taskModel != null) {
            this.id = taskModel.id;
            // The lists are shared, not copied, so adding or removing through either task shows in
            // both; deepClone gives independent lists.
            this.conditions = taskModel.conditions;
            this.actions = taskModel.actions;
        }
    }

    /* ---------------------------------------------------------------------------------------------
    Static
    --------------------------------------------------------------------------------------------- */

    @SuppressWarnings({"FinalStaticMethod", "unused"})
    public static boolean removeDeviceActionsOfType(List<? extends DeviceActionModel> actions, ActionType actionType) {
        // Removes only the first action whose type matches and returns true at that point; null
        // arguments or no match return false and leave the list unchanged.
        if (actions == null || actionType == null) {
            return false;
        }

        for (Iterator<? extends DeviceActionModel> iterator = actions.iterator(); iterator.hasNext(); ) {
            ActionModel actionModel = iterator.next();
            if (actionModel != null && (actionModel.getType() == actionType)) {
                iterator.remove();
                return true;
            }
        }

        return false;
    }

    @SuppressWarnings("unused")
    public static boolean removeActionsOfType(List<? extends ActionModel> actions, ActionType actionType) {

        // Same first-match rule as above, for any ActionModel list; the instance method
        // removeActionsOfType delegates here with this task's actions.
        if (actions == null || actionType == null) {
            return false;
        }

        for (Iterator<? extends ActionModel> iterator = actions.iterator(); iterator.hasNext(); ) {
            ActionModel actionModel = iterator.next();
            if (actionModel != null && (actionModel.getType() == actionType)) {
                iterator.remove();
                return true;
            }
        }

        return false;
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean replaceOrAddActions(List<? extends ActionModel> actionsToReplace, List<ActionModel> targetActions) {
        // True when at least one incoming action displaced an existing action of its type; every
        // non-null incoming action is appended either way.
        boolean replaced = false;

        if (actionsToReplace != null && targetActions != null) {
            // Incoming actions are applied in order, so if two share a type the second removes the
            // first match of that type still in the list, which may be the one just added.
            for (ActionModel action : actionsToReplace) {
                if (TaskModel.replaceOrAddAction(targetActions, action)) {
                    replaced = true;
                }
            }
        }

        return replaced;
    }

    public static boolean replaceOrAddAction(List<ActionModel> actions, ActionModel newAction) {
        boolean replaced = false;

        if (actions != null && newAction != null) {
            // Example: for [A(type X), B(type Y)] and a new C of type X the list becomes [B, C]
            // and true is returned; a new D of a type not present gives [A, B, D] and false.
            for (Iterator<ActionModel> iterator = actions.iterator(); iterator.hasNext(); ) {
                ActionModel actionModel = iterator.next();
                if (actionModel != null && (actionModel.getType() == newAction.getType())) {
                    iterator.remove();
                    replaced = true;
                    // Only the first match is removed; later entries of the same type remain.
                    break;
                }
            }

            actions.add(newAction);
        }

        return replaced;
    }

    /**
     * Makes a deep copy of TaskModel
     *
     * @param taskModel The task to clone
     * @return A cloned task
     */
    public static TaskModel deepClone(TaskModel taskModel) {
        // Writing to an in-memory byte stream and reading it back yields new list and model
        // instances; a null task comes back as null, and any failure, such as a model that is not
        // Serializable, is printed and also gives null.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutput output = new ObjectOutputStream(bos);
            output.writeObject(taskModel);

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInput input = new ObjectInputStream(bis);
            return (TaskModel) input.readObject();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    /* ---------------------------------------------------------------------------------------------
    Getters and Setters
    --------------------------------------------------------------------------------------------- */

    @JsonIgnore()
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    public ConditionModel getConditionOfType(ConditionType conditionType) {
        // Returns the first non-null condition with that exact type, or null if none; the
        // conditions list itself must not be null, as it is iterated without a check.
        for (ConditionModel conditionModel : getConditions()) {
            if (conditionModel != null && conditionType == conditionModel.getType()) {
                return conditionModel;
            }
        }

        return null;
    }

    public ArrayList<ConditionModel> getConditions() {
        return conditions;
    }

    public void setConditions(ArrayList<ConditionModel> conditions) {
        this.conditions = conditions;
    }

    // Removes just the first condition of the given type and returns true; a null list, null type
    // or no match returns false.
    public boolean removeConditionsOfType(ConditionType conditionType) {
        if (getConditions() == null || conditionType == null) {
            return false;
        }

        for (Iterator<ConditionModel> iterator = getConditions().iterator(); iterator.hasNext(); ) {
            ConditionModel conditionModel = iterator.next();
            if (conditionModel != null && conditionModel.getType() == conditionType) {
                iterator.remove();
                return true;
            }
        }

        return false;
    }

    // Keeps null entries and every entry of the given type; for example [X, Y, null, X] with type
    // X becomes [X, null, X] and returns true.
    public boolean removeAllConditionsExceptType(ConditionType conditionType) {
        if (getConditions() == null || conditionType == null) {
            return false;
        }

        boolean removed = false;
        for (Iterator<ConditionModel> iterator = getConditions().iterator(); iterator.hasNext(); ) {
            ConditionModel conditionModel = iterator.next();
            if (conditionModel != null && conditionModel.getType() != conditionType) {
                iterator.remove();
                removed = true;
            }
        }

        return removed;
    }

    // No null or duplicate check: any value, null included, is appended and true is returned in
    // every case.
    public boolean addCondition(ConditionModel condition) {
        getConditions().add(condition);
        return true;
    }

    @SuppressWarnings("Duplicates")
    public boolean replaceOrAddCondition(ConditionModel newCondition) {
        boolean replaced = false;

        if (getConditions() != null && newCondition != null) {
            for (Iterator<ConditionModel> iterator = getConditions().iterator(); iterator.hasNext(); ) {
                ConditionModel conditionModel = iterator.next();
                if (conditionModel != null && (conditionModel.getType() == newCondition.getType())) {
                    iterator.remove();
                    replaced = true;
                    break;
                }
            }

            getConditions().add(newCondition);
        }

        return replaced;
    }

    /**
     * Remove all conditions
     */
    public void removeAllConditions() {
        // Requires a non-null conditions list, since clear() is called on it directly.
        getConditions().clear();
    }

    // Matches by class with isInstance, so subclasses of the given class count too; returns the
    // first one in list order.
    public ActionModel getFirstInstanceOfActionType(Class<? extends ActionModel> actionModelClass) {

        for (ActionModel actionModel : getActions()) {
            if (actionModel != null && actionModelClass.isInstance(actionModel)) {
                return actionModel;
            }
        }

        return null;
    }

    /**
     * Find an action of the specified type.
     *
     * @param actionType The type of action to find.
     * @return An action object of the specified type. Null if not found.
     */
    public ActionModel getActionOfType(ActionType actionType) {
        // Compares by getType() identity rather than by class, unlike the Class-based overload
        // below.
        for (ActionModel actionModel : getActions()) {
            if (actionModel != null && actionType == actionModel.getType()) {
                return actionModel;
            }
        }

        return null;
    }

    // Works on the list passed in, not on this task's actions; it removes every instance of the
    // class, not just the first, and returns null on every path.
    @SuppressWarnings("unused")
    public ActionModel removeDeviceActionsOfType(List<? extends ActionModel> actions, Class<? extends ActionModel> actionModelClass) {

        if (actions == null || actionModelClass == null) {
            return null;
        }

        for (Iterator<? extends ActionModel> iterator = actions.iterator(); iterator.hasNext(); ) {
            ActionModel actionModel = iterator.next();
            if (actionModel != null && actionModelClass.isInstance(actionModel)) {
                iterator.remove();
            }
        }

        return null;
    }

    public ActionModel getActionOfType(Class<? extends ActionModel> actionModelClass) {
        for (ActionModel actionModel : getActions()) {
            if (actionModel != null && actionModelClass.isInstance(actionModel)) {
                return actionModel;
            }
        }

        return null;
    }

    /**
     * Removes the first action of the specified type.
     *
     * @param actionType The type of action to remove
     */
    public boolean removeActionsOfType(ActionType actionType) {
        // Only the first action of that type is removed, per the static helper's rule.
        return removeActionsOfType(getActions(), actionType);
    }

    // Null entries and every action of the given type stay; returns true if anything else was
    // removed.
    public boolean removeAllActionsExceptType(ActionType actionType) {
        if (getActions() == null || actionType == null) {
            return false;
        }

        boolean removed = false;
        for (Iterator<ActionModel> iterator = getActions().iterator(); iterator.hasNext(); ) {
            ActionModel actionModel = iterator.next();
            if (actionModel != null && actionModel.getType() != actionType) {
                iterator.remove();
                removed = true;
            }
        }

        return removed;
    }

    public ArrayList<ActionModel> getActions() {
        return actions;
    }

    // Action JSON for this setter is read by ActionModelDeserializer instead of the default list
    // mapping.
    @JsonDeserialize(using = ActionModelDeserializer.class)
    public void setActions(ArrayList<ActionModel> actions) {
        this.actions = actions;
    }

    /**
     * Replace or add an action
     *
     * @param newAction The action to add.
     * @return True if an old action was replaced.
     */
    public boolean replaceOrAddAction(ActionModel newAction) {

        boolean replaced = false;
        if (getActions() != null && newAction != null) {
            for (Iterator<ActionModel> iterator = getActions().iterator(); iterator.hasNext(); ) {
                ActionModel actionModel = iterator.next();
                if (actionModel != null && (actionModel.getType() == newAction.getType())) {
                    Log.d(TAG, "removed action " + actionModel);
                    iterator.remove();
                    replaced = true;
                    break;
                }
            }

            // Appended even when nothing matched, so a non-null action always ends up last in the
            // list.
            getActions().add(newAction);
        }

        return replaced;
    }

    /* ---------------------------------------------------------------------------------------------
    Standard object functions
    --------------------------------------------------------------------------------------------- */

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TaskModel)) return false;

        TaskModel taskModel = (TaskModel) o;

        // Each mismatch is logged at verbose level with both tasks before returning false.
        if (getId() != taskModel.getId()) {
            Log.v(TAG, toString() + " id not equal to " + taskModel.toString());
            return false;
        }

        if (getConditions() != null ? !getConditions().equals(taskModel.getConditions()) : taskModel.getConditions() != null) {
            Log.v(TAG, toString() + " conditions not equal to " + taskModel.toString());
            return false;
        }

        // A mismatch in actions is only logged here; the return below repeats the comparison to
        // give the result.
        if (getActions() != null ? !getActions().equals(taskModel.getActions()) : taskModel.getActions() != null) {
            Log.v(TAG, toString() + " actions not equal to " + taskModel.toString());
        }

        return getActions() != null ? getActions().equals(taskModel.getActions()) : taskModel.getActions() == null;

    }

    @Override
    public int hashCode() {
        int result;
        result = getId();
        // Combines the same three values equals compares, with 0 for a null list.
        result = 31 * result + (getConditions() != null ? getConditions().hashCode() : 0);
        result = 31 * result + (getActions() != null ? getActions().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TaskModel{" +
                "id=" + id +
                ", conditions=" + conditions +
                ", actions=" + actions +
                '}';
    }

    // Parses the actions array twice: once to pick out "device" entries as DeviceActionModel, and
    // once as a generic ActionModel list that the device entries are then merged into.
    static class ActionModelDeserializer extends JsonDeserializer<List<ActionModel>> {

        private static final String TAG = TaskModel.class.getSimpleName() + "$" + ActionModelDeserializer.class.getSimpleName();

        public ActionModelDeserializer() {
        }

        @Override
        public List<ActionModel> deserialize(JsonParser parser, DeserializationContext context) throws IOException {
            // Uses the shared static mapper from JacksonRequest rather than the mapper driving
            // this parse.
            ObjectMapper mapper = JacksonRequest.mapper;
            // Reading the whole value as a tree lets the same JSON be parsed more than once below.
            JsonNode root = parser.readValueAsTree();
            List<ActionModel> actions = new ArrayList<>();
            List<ActionModel> deviceActions = new ArrayList<>();

            try {
                if (root.isArray()) {
                    for (JsonNode action : root) {
                        // A "type" value that is not text makes textValue() return null and equals
                        // throw, which lands in the catch and returns an empty list.
                        if (action.has("type") && action.get("type").textValue().equals("device")) {
                            deviceActions.add(mapper.readValue(action.toString(), DeviceActionModel.class));
                        }
                    }
                }

                // Drops the first parsed device action whose getType() is ActionType.DeviceAction,
                // if any, so it is not merged in below.
                removeActionsOfType(deviceActions, ActionType.DeviceAction);

                actions = mapper.readValue(root.toString(), new TypeReference<List<ActionModel>>() {
                });
                // Only the first Unknown-typed action is removed; any further ones remain.
                removeActionsOfType(actions, ActionType.Unknown);

                // Each remaining device action replaces the first generic action of the same type,
                // or is appended if none exists.
                replaceOrAddActions(deviceActions, actions);
            } catch (Exception e) {
                // Any failure is logged and the list built so far is returned: empty if the error
                // came before the generic parse.
                Log.e(TAG, "Error while reading TaskModel actions", e);
            }

            return actions;
        }
    }
}
