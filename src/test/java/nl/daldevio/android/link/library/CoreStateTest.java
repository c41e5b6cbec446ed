/*
 * Builds the gateway's core state, writes it to JSON and reads it back with JacksonRequest.mapper
 * into CoreResponse, then checks what the app derives from it: devices by id and room, rooms, the
 * cards with the devices and rooms they gather, and scene actions. The first test edits the raw
 * map before reading, adding unknown card types and an integration device in its older form; the
 * second compares repeated reads and a deep clone for state equality. read is the only path from
 * map to model, so every assertion goes through the mapper as the app's requests use it. Device
 * and room ids come from the gateway, either returned by addDevice and addRoom or looked up by
 * type with idOfType.
 */
package nl.daldevio.android.link.library;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.daldevio.android.link.library.base.request.JacksonRequest;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.device.dimmer.DimmerSocketDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.TwoChLightDeviceAction;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.card.CardTypeEnum;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.library.link.device.model.contact.ContactStateModelStatus;
import nl.daldevio.android.link.library.link.device.model.contact.card.DoorWindowCardModel;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerModel;
import nl.daldevio.android.link.library.link.device.model.scene.SceneDeviceModel;
import nl.daldevio.android.link.library.link.device.model.smoke.card.MultipleSmokeCardModel;
import nl.daldevio.android.link.library.link.home.model.card.InternalUnknownCardModel;
import nl.daldevio.android.link.library.link.home.model.card.SecuritySystemCardModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.standin.GatewayStandIn;
import nl.daldevio.android.link.support.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The gateway's core state (as the stand-in builds it from the app's models) read through the
 * shared mapper onto CoreResponse: devices by type, rooms, and the cards that collect their
 * devices and rooms from the rest of the response.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreStateTest {

    private StandIns standIns;
    private GatewayStandIn gateway;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        gateway = standIns.gateway;
        // Adds the user whose email getCore is called with; these tests only read models, so the
        // app itself is never signed in.
        gateway.addUser(StandIns.EMAIL, StandIns.NAME);
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    @Test
    public void cardsAndRoomsFindTheirDevices() throws Exception {
        int kitchen = gateway.addRoom("Kitchen");
        int backDoor = gateway.addDevice(GatewayStandIn.CONTACT, "Back door", kitchen);
        int kitchenSmoke = gateway.addDevice(GatewayStandIn.SMOKE, "Kitchen smoke", kitchen);
        // idOfType returns the first device of a type in the gateway's list; the set assertions
        // below need these to be other devices than backDoor and kitchenSmoke.
        int frontDoor = idOfType(GatewayStandIn.CONTACT);
        int livingSmoke = idOfType(GatewayStandIn.SMOKE);
        // Only the back door is marked for security; with the away preset and its open state, the
        // door and window card is expected to report ContactOpenedAlarm and to list just this door
        // as important.
        gateway.setDeviceFields(backDoor, Collections.<String, Object>singletonMap("security", true));
        gateway.setPreset("away");
        gateway.setDeviceState(backDoor, Collections.<String, Object>singletonMap("status", "open"));

        // The map returned is edited in place below before it is read.
        Map<String, Object> core = gateway.getCore(StandIns.EMAIL);
        // A card type this app has no class for, one it knows but has no model for, and an
        // integration device in the older form ("web_device" with its type in the metadata).
        List<Object> cards = new ArrayList<>((List<?>) core.get("cards"));
        // Both added entries must read as InternalUnknownCardModel with type Unknown, which gives
        // the count of 2 checked further down.
        cards.add(Collections.singletonMap("type", "weather_report"));
        cards.add(Collections.singletonMap("type", "single_thermometer"));
        core.put("cards", cards);
        int cleaner = idOfType(GatewayStandIn.CLEANER);
        for (Object device : (List<?>) core.get("devices")) {
            @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) device;
            // Object equals compares the map's Integer id with the boxed cleaner id, so matching
            // ids are found whatever their identity.
            if (map.get("id").equals(cleaner)) {
                // Only the type is replaced; reading must still turn this device into a
                // CleanerModel.
                map.put("type", "web_device");
            }
        }
        CoreResponse response = read(core);

        assertEquals(LinkPresetEnum.away, response.getPreset());
        // Every device the gateway lists, the renamed one included, must come back from the read,
        // so a skipped or unreadable entry shows up as a lower count.
        assertEquals(gateway.getDevices().size(), response.getDevices().size());
        ContactSensorModel door = (ContactSensorModel) response.getDeviceForId(backDoor);
        assertEquals(ContactStateModelStatus.Open, door.getState().getStatus());
        assertTrue(response.getDeviceForId(cleaner) instanceof CleanerModel);
        assertEquals("Kitchen", response.getRoomForId(kitchen).getName());
        // Ids are compared as sets, so the order in which the response lists a room's devices does
        // not matter.
        assertEquals(ids(backDoor, kitchenSmoke), idsOf(response.getDevicesForRoom(kitchen)));

        DoorWindowCardModel doorWindow = card(response, DoorWindowCardModel.class);
        assertEquals(CardModel.Status.ContactOpenedAlarm, doorWindow.getStatus());
        assertEquals(ids(frontDoor, backDoor), idsOf(doorWindow.getDevices()));
        assertEquals(ids(backDoor), idsOf(doorWindow.getImportantDevices()));
        assertEquals("Kitchen", doorWindow.getImportantRooms().get(kitchen).getName());
        assertEquals(LinkPresetEnum.away, doorWindow.getPresetEnum());

        SecuritySystemCardModel security = card(response, SecuritySystemCardModel.class);
        assertEquals(ids(frontDoor, backDoor), idsOf(security.getDevices()));
        // The card's alarm delay must equal the gateway's setting, so the card carries data from
        // outside the device list.
        assertEquals(gateway.getAlarmDelaySeconds(), security.getAlarmDelayResponse().getAlarmDelaySeconds());

        MultipleSmokeCardModel smoke = card(response, MultipleSmokeCardModel.class);
        assertEquals(ids(livingSmoke, kitchenSmoke), idsOf(smoke.getDevices()));
        // One smoke device is in the kitchen and the first one is in another room, so two distinct
        // rooms are counted.
        assertEquals(2, smoke.getNumberOfUniqueRooms());

        // The card holds copies: what the screens change on a card leaves the response alone.
        doorWindow.getDeviceForId(backDoor).getState().setStatus(ContactStateModelStatus.Closed);
        // door is the response's own model; it must still be Open after the card's copy was set to
        // Closed.
        assertEquals(ContactStateModelStatus.Open, door.getState().getStatus());

        int unknown = 0;
        for (CardModel card : response.getCards()) {
            if (card instanceof InternalUnknownCardModel) {
                assertEquals(CardTypeEnum.Unknown, card.getType());
                unknown++;
            }
        }
        // Exactly two cards fall back to Unknown: the two added above.
        assertEquals(2, unknown);

        // The scene's actions take the class of the device they act on.
        SceneDeviceModel scene = (SceneDeviceModel) response.getDeviceForId(idOfType(GatewayStandIn.SCENE));
        Set<Class<?>> actionClasses = new HashSet<>();
        for (ActionModel action : scene.getActions()) {
            actionClasses.add(action.getClass());
            // Each action must carry the type of the device it refers to, looked up in the same
            // response.
            DeviceTypeEnum type = response.getDeviceForId(((DeviceActionModel) action).getDeviceId()).getType();
            assertEquals(type, ((DeviceActionModel) action).getDeviceType());
        }
        // Compared as a set of classes, so the order and number of actions of each class do not
        // matter, only that the scene acts through exactly these two action classes.
        assertEquals(new HashSet<Class<?>>(Arrays.<Class<?>>asList(TwoChLightDeviceAction.class, DimmerSocketDeviceAction.class)), actionClasses);
    }

    @Test
    public void aPollOfTheSameStateComparesEqualAndAChangeDoesNot() throws Exception {
        CoreResponse first = read(gateway.getCore(StandIns.EMAIL));
        CoreResponse same = read(gateway.getCore(StandIns.EMAIL));
        // State comparison works on content, not identity: two reads of an unchanged gateway are
        // separate objects yet compare equal.
        assertTrue(first.hasSameDeviceListState(same));
        assertTrue(first.hasSameRoomListState(same));

        // The deep clone must be non-null and compare equal to its source.
        CoreResponse copy = CoreResponse.deepClone(first);
        assertNotNull(copy);
        assertTrue(first.hasSameDeviceListState(copy));

        gateway.setDeviceState(idOfType(GatewayStandIn.CONTACT), Collections.<String, Object>singletonMap("status", "open"));
        // Opening one contact sensor on the gateway is enough for a new read to compare unequal.
        assertFalse(first.hasSameDeviceListState(read(gateway.getCore(StandIns.EMAIL))));
    }

    private static CoreResponse read(Map<String, Object> core) throws Exception {
        // Writing the map to a string and reading it back with the app's mapper applies the
        // models' annotations and the mapper's settings just as for a real response.
        return JacksonRequest.mapper.readValue(JacksonRequest.mapper.writeValueAsString(core), CoreResponse.class);
    }

    /**
     * Returns the id of the first gateway device whose "type" matches, failing the test when there
     * is none.
     */
    private int idOfType(String type) {
        for (Map<String, Object> device : gateway.getDevices()) {
            if (type.equals(device.get("type"))) {
                return (Integer) device.get("id");
            }
        }
        throw new AssertionError("no device of type " + type);
    }

    /**
     * Matches the exact class, not instanceof, so a subclass of the requested card type is not
     * returned; the failure message lists all cards read.
     */
    private static <T extends CardModel> T card(CoreResponse response, Class<T> type) {
        for (CardModel card : response.getCards()) {
            if (card.getClass() == type) {
                return type.cast(card);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + response.getCards());
    }

    /**
     * Builds a set so id comparisons ignore order and duplicates.
     */
    private static Set<Integer> ids(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /**
     * Collects device ids into a set; an empty list gives an empty set.
     */
    private static Set<Integer> idsOf(List<? extends DeviceModel> devices) {
        Set<Integer> ids = new HashSet<>();
        for (DeviceModel device : devices) {
            ids.add(device.getId());
        }
        return ids;
    }
}
