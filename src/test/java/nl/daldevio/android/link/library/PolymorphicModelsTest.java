/*
 * Reads fixed JSON bodies through JacksonRequest.mapper into the app's polymorphic models and
 * writes them back. The task test checks that each condition and action lands on the subclass its
 * "type" selects, with "device_type" choosing the class of device actions, that unknown types fall
 * back to the base class, and that writing a task and reading it back gives an equal task without
 * its id. The gateway list test reads a cloud device list, filters out its Link gateways and
 * checks that a write and read round trip keeps the list equal.
 */
package nl.daldevio.android.link.library;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.library.base.request.JacksonRequest;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayModel;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTypeEnum;
import nl.daldevio.android.link.library.easyonline.v1.gateway.response.EasyOnlineDevicesResponse;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.AutoSleepActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.device.AutoDeviceOff;
import nl.daldevio.android.link.library.link.automation.model.action.device.energy.EnergySwitchDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionModel;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.automation.model.condition.preset.SpecificPresetCondition;
import nl.daldevio.android.link.library.link.automation.model.condition.time.OnlyWhenDarkCondition;
import nl.daldevio.android.link.library.link.automation.model.condition.time.autosleep.AutoSleepCondition;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.automation.response.GetAutomationTasksResponse;
import nl.daldevio.android.link.library.link.days.LinkDayEnum;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Gateway and cloud bodies read through the app's shared mapper onto the polymorphic models (the
 * subclass picked by "type" and "device_type", unknown types falling back), and written back as
 * the app sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class PolymorphicModelsTest {

    /**
     * The mapper instance the app's own requests use, so the behaviour checked here is the app's.
     */
    private static final ObjectMapper MAPPER = JacksonRequest.mapper;

    /** GET automation/: a preset task switching an energy socket, and an auto-sleep task. */
    private static final String TASKS = "{\"tasks\":["
            + "{\"id\":3,"
            + "\"conditions\":[{\"type\":\"preset\",\"preset\":\"away\",\"trigger\":true},{\"type\":\"only_when_dark\"},{\"type\":\"rain\"}],"
            + "\"actions\":[{\"type\":\"device\",\"device_id\":4,\"device_type\":\"hw_energy_switch\",\"state\":{\"status\":\"on\"}},"
            + "{\"type\":\"device_auto_off\",\"device_id\":4,\"device_type\":\"hw_energy_switch\",\"delay_seconds\":600}]},"
            + "{\"id\":5,"
            + "\"conditions\":[{\"type\":\"auto_sleep\",\"times\":{\"starttime\":{\"event\":\"time\",\"time\":\"23:15\",\"offset\":0},"
            + "\"endtime\":{\"event\":\"sunrise\",\"offset\":-1800},\"days\":[\"monday\",\"friday\"]}}],"
            + "\"actions\":[{\"type\":\"auto_sleep\"}]}]}";

    @Test
    public void tasksMapOntoTheirActionAndConditionClassesAndBack() throws Exception {
        List<TaskModel> tasks = MAPPER.readValue(TASKS, GetAutomationTasksResponse.class).getTasks();
        // Both tasks in the body are read, in body order.
        assertEquals(2, tasks.size());

        TaskModel presetTask = tasks.get(0);
        assertEquals(3, presetTask.getId());
        // Lookup is by ConditionType; the "preset" entry maps to SpecificPreset and keeps its
        // preset value.
        SpecificPresetCondition preset = (SpecificPresetCondition) presetTask.getConditionOfType(ConditionType.SpecificPreset);
        assertEquals(LinkPresetEnum.away, preset.getPreset());
        assertTrue(presetTask.getConditionOfType(ConditionType.OnlyWhenDark) instanceof OnlyWhenDarkCondition);
        // Index 2 is the "rain" entry, which has no class of its own and stays a plain
        // ConditionModel of type Unknown.
        ConditionModel unknown = presetTask.getConditions().get(2);
        assertEquals(ConditionModel.class, unknown.getClass());
        assertEquals(ConditionType.Unknown, unknown.getType());

        // The "device" entry becomes the device_type's class; no generic leftover stays in the list.
        assertEquals(2, presetTask.getActions().size());
        // The "device" entry with device_type hw_energy_switch becomes EnergySwitchDeviceAction,
        // which reports ActionType.EnergySocketDeviceAction.
        EnergySwitchDeviceAction switchOn = (EnergySwitchDeviceAction) presetTask.getActionOfType(ActionType.EnergySocketDeviceAction);
        assertEquals(4, switchOn.getDeviceId());
        assertEquals(SwitchStateStatus.On, switchOn.getState().getStatus());
        // With status "on" the action counts as doing something.
        assertTrue(switchOn.doesSomething());
        AutoDeviceOff autoOff = (AutoDeviceOff) presetTask.getActionOfType(ActionType.DeviceAutoOff);
        // The body's delay_seconds of 600 is read into the delay.
        assertEquals(600, autoOff.getDelayInSeconds());

        TaskModel sleepTask = tasks.get(1);
        AutoSleepCondition.AutoSleepTimes times = ((AutoSleepCondition) sleepTask.getConditionOfType(ConditionType.AutoSleep)).getTimes();
        assertEquals(TimerTaskModel.Event.time, times.getStartTime().getEvent());
        // The "23:15" string is parsed into a Joda LocalTime.
        assertEquals(new LocalTime(23, 15), times.getStartTime().getTime());
        assertEquals(TimerTaskModel.Event.sunrise, times.getEndTime().getEvent());
        // The end time keeps its signed offset of -1800 next to the sunrise event.
        assertEquals(-1800, times.getEndTime().getOffset());
        // Lowercase day names map onto LinkDayEnum values in the order the body gives them.
        assertEquals(Arrays.asList(LinkDayEnum.Monday, LinkDayEnum.Friday), times.getDays());
        assertTrue(sleepTask.getActions().get(0) instanceof AutoSleepActionModel);

        // Written as CreateAutomationTaskRequest sends it: without the id, device actions as "device".
        for (TaskModel task : tasks) {
            JsonNode written = MAPPER.readTree(MAPPER.writeValueAsString(task));
            // The written JSON must not contain the id at all, not even as null.
            assertFalse(written.has("id"));
            TaskModel again = MAPPER.readValue(written.toString(), TaskModel.class);
            // The id is set back by hand because the written form lacks it; equality then depends
            // on everything else surviving the round trip.
            again.setId(task.getId());
            assertEquals(task, again);
        }
        JsonNode written = MAPPER.readTree(MAPPER.writeValueAsString(presetTask));
        // The written entry is taken at the index the switch action has in the model's list, so
        // the check follows the model's order rather than the body's.
        JsonNode writtenSwitchOn = written.get("actions").get(presetTask.getActions().indexOf(switchOn));
        assertEquals("device", writtenSwitchOn.get("type").textValue());
        assertEquals("hw_energy_switch", writtenSwitchOn.get("device_type").textValue());
        assertEquals("preset", written.get("conditions").get(0).get("type").textValue());
        JsonNode sleepTimes = MAPPER.readTree(MAPPER.writeValueAsString(tasks.get(1))).get("conditions").get(0).get("times");
        // The start time is written in the same hour and minute form it was read in.
        assertEquals("23:15", sleepTimes.get("starttime").get("time").textValue());
    }

    @Test
    public void gatewayListKeepsTheLinksOfTheAccountAndMapsBack() throws Exception {
        // Two Link entries whose type differs only in case, "LINK" and "link", around one
        // "plug_bridge" entry.
        String body = "{\"devices\":["
                + "{\"identifier\":\"LINK-0002\",\"name\":\"Cabin\",\"endpoint\":\"http://localhost:8081\",\"type\":\"LINK\"},"
                + "{\"identifier\":\"plug-bridge-1\",\"name\":\"Plugs\",\"type\":\"plug_bridge\"},"
                + "{\"identifier\":\"LINK-0001\",\"name\":\"Home\",\"endpoint\":\"http://localhost:8080\",\"type\":\"link\",\"owner\":\"anna\"}]}";
        EasyOnlineDevicesResponse response = MAPPER.readValue(body, EasyOnlineDevicesResponse.class);

        // Filtering by Link matches both spellings and keeps list order, giving LINK-0002 first
        // and LINK-0001 second.
        AuthGatewayModel[] links = response.getDevices(AuthGatewayTypeEnum.Link);
        assertEquals(2, links.length);
        assertEquals("LINK-0002", links[0].getIdentifier());
        assertEquals("http://localhost:8080", links[1].getEndpoint());
        // "plug_bridge" has no enum value and reads as Unknown instead of failing.
        assertEquals(AuthGatewayTypeEnum.Unknown, response.getDevices().get(1).getType());

        JsonNode written = MAPPER.readTree(MAPPER.writeValueAsString(response));
        // The first device was read from "LINK" but is written as lowercase "link".
        assertEquals("link", written.get("devices").get(0).get("type").textValue());
        EasyOnlineDevicesResponse again = MAPPER.readValue(written.toString(), EasyOnlineDevicesResponse.class);
        // The lists must be equal after the round trip, so fields such as the endpoint and the
        // owner survive writing.
        assertEquals(response.getDevices(), again.getDevices());
    }
}
