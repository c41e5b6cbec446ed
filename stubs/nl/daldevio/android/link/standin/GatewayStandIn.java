// Stand-in for the home gateway (the Link), written from the app's request and model classes. It
// keeps the home in memory (Link info, rooms, devices of every type the app knows, preset, security
// and emergency settings, automation tasks, timers, users, integrations, firmware update), applies
// what the app sends, adds a device of the asked type when the app pairs one, and builds the core
// state with its cards from that state on every poll. Requests must carry a token that the cloud
// stand-in issued for this Link (StandInTokens); the user is the token's account. It commands no
// real devices: tests play the devices' part through setDeviceState. Not part of the app; the start
// class and the tests run it in-process.
package nl.daldevio.android.link.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class GatewayStandIn extends StandInServer {

    // Device types, as DeviceTypeEnum writes them.
    public static final String LED_2CH = "hw_led_light_2ch";
    public static final String LED_5CH = "hw_led_light_5ch";
    public static final String CONTACT = "hw_contact_sensor";
    public static final String DIMMER = "hw_dimmer";
    public static final String ENERGY = "hw_energy_switch";
    public static final String SMOKE = "sw_smoke_detector";
    public static final String LEAK = "sw_leak_detector";
    public static final String THERMOMETER = "hw_thermometer";
    public static final String CLEANER = "cleaner";
    public static final String SMART_SWITCH = "plug_outlet";
    public static final String ALEXA = "alexa";
    public static final String CAMERA = "camera";
    public static final String GOOGLE_ASSISTANT = "google_assistant";
    public static final String SCENE = "scene";

    /** The types a Link pairs itself (devices/connect), as the handshake lists them. */
    private static final List<String> PAIRABLE = Arrays.asList(LED_2CH, LED_5CH, CONTACT, DIMMER, ENERGY, SMOKE, LEAK);
    private static final List<String> INTEGRATED = Arrays.asList(CLEANER, SMART_SWITCH, ALEXA, CAMERA, GOOGLE_ASSISTANT);
    /** The older names DeviceTypeEnum also reads. */
    private static final String[][] ALIASES = {
            {"rf868_smoke_detector", SMOKE}, {"rf868_water_detector", LEAK}, {"rf868_led_light_2ch", LED_2CH},
            {"rf868_led_light_5ch", LED_5CH}, {"rf868_contact_sensor", CONTACT}, {"rf868_energy_switch", ENERGY},
            {"rf868_dimmer_socket", DIMMER}};
    /** URL segment of an integration (token/…, devices/discovery/…) and its device type. */
    private static final String[][] INTEGRATION_KINDS = {{"cleaner", CLEANER}, {"plug", SMART_SWITCH}, {"camera", CAMERA}};

    private static final List<String> PRESETS = Arrays.asList("home", "away", "sleep", "holiday");
    private static final List<String> HANDLINGS = Arrays.asList("immediately", "after_two_minutes", "after_approval", "none");
    private static final List<String> PRIORITIES = Arrays.asList("alarm", "important", "warning", "notification", "information", "low_priority", "skip");
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    private static final long PRESET_CARD_MILLIS = 10 * 60 * 1000L;
    private static final long SMOKE_TEST_INTERVAL_MILLIS = 365L * 24 * 60 * 60 * 1000;
    private static final double DEFAULT_LOAD_WATT = 60.0;
    private static final double VOLTAGE = 230.0;
    private static final int HISTORY_PAGE = 20;

    private final String identifier;

    // All state below is guarded by "this".
    // 17: the app offers the camera integration (whose device addOneOfEachType adds) from 17 on.
    private int apiVersion = 17;
    private String firmwareVersion = "1.16.0";
    private final Map<String, Object> info = new LinkedHashMap<>();
    private final TreeMap<Integer, Map<String, Object>> rooms = new TreeMap<>();
    private final TreeMap<Integer, Map<String, Object>> devices = new TreeMap<>();
    private final Map<Integer, Double> loads = new LinkedHashMap<>();
    private String preset = "home";
    private long presetChangedAt;
    private int alarmDelaySeconds = 30;
    private String handling = "immediately";
    private Map<String, Object> alarm;
    private final Map<String, Integer> sensorNotifications = new LinkedHashMap<>();
    private final TreeMap<Integer, Map<String, Object>> tasks = new TreeMap<>();
    private Map<String, Object> autoSleep;
    private final TreeMap<Integer, Map<String, Object>> timers = new TreeMap<>();
    private final TreeMap<Integer, Map<String, Object>> users = new TreeMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final Map<String, Map<String, Object>> integrations = new LinkedHashMap<>();
    private Map<String, Object> update;
    private String updateVersion;
    private long updateAppliedAt;
    private int installSeconds = 4;
    private final List<Map<String, Object>> geofenceEvents = new ArrayList<>();
    private final List<String> actionLog = new ArrayList<>();
    private final Map<String, Integer> failures = new LinkedHashMap<>();
    private int nextDeviceId = 1;
    private int nextRoomId = 1;
    private int nextTaskId = 1;
    private int nextTimerId = 1;
    private int nextUserId = 1;
    private int nextEventId = 1;
    private int nextNotificationId = 1;

    private GatewayStandIn(String identifier, boolean configured) {
        super("gateway-stand-in");
        this.identifier = identifier;
        info.put("name", "Link");
        if (configured) {
            info.put("latitude", "52.0907");
            info.put("longitude", "5.1214");
            info.put("city", "Utrecht");
        }
        addRoom("Living room");
        for (String[] kind : INTEGRATION_KINDS) {
            integrations.put(kind[0], map("authorized", false, "bridges", new ArrayList<Object>()));
        }
        addIntegrationEndpoint("cleaner", "Robot cleaner");
        addIntegrationEndpoint("plug", "Smart plug");
        addIntegrationEndpoint("camera", "Garden camera");
    }

    /**
     * Starts a configured Link (named "Link", with a location) with the identifier "LINK-0001",
     * one room ("Living room", id 1) and no devices, on a free loopback port.
     */
    public static GatewayStandIn start() {
        return new GatewayStandIn("LINK-0001", true);
    }

    /**
     * Starts a Link with the given identifier; configured=false gives a Link fresh from the box
     * (no location, handshake "configured": false) as the setup flow meets it.
     */
    public static GatewayStandIn start(String identifier, boolean configured) {
        return new GatewayStandIn(identifier, configured);
    }

    /**
     * "http://<loopback>:<port>" without a trailing slash: the endpoint the cloud hands out.
     */
    public String getBaseUrl() {
        return getRoot();
    }

    public String getIdentifier() {
        return identifier;
    }

    // ---------------------------------------------------------------------------------------------
    // Seeding and inspection for the start class and the tests

    public synchronized void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * A token for this Link and account, as the cloud stand-in issues one.
     */
    public String newToken(String email) {
        return StandInTokens.issue(email.trim().toLowerCase(), identifier, null);
    }

    /**
     * Adds a device of the type (DeviceTypeEnum's string or the constants above) to room 1 and
     * returns its id.
     */
    public int addDevice(String type, String name) {
        return addDevice(type, name, 1);
    }

    public synchronized int addDevice(String type, String name, int roomId) {
        String canonical = canonicalType(type);
        if (canonical == null) {
            throw new IllegalArgumentException("unknown device type " + type);
        }
        if (!rooms.containsKey(roomId)) {
            throw new IllegalArgumentException("no room " + roomId);
        }
        return createDevice(canonical, name, roomId, null).intValue();
    }

    /**
     * Adds one device of each type the app has a model for (lights, sockets, sensors, the
     * integration devices and a scene over the lights) and returns their ids. Thermometers and
     * Google Assistant devices, which the app reads as plain devices, can be added one by one.
     */
    public synchronized List<Integer> addOneOfEachType() {
        List<Integer> ids = new ArrayList<>();
        ids.add(addDevice(LED_2CH, "Ceiling light"));
        ids.add(addDevice(LED_5CH, "Colour lamp"));
        ids.add(addDevice(DIMMER, "Reading lamp"));
        ids.add(addDevice(ENERGY, "Washing machine"));
        ids.add(addDevice(CONTACT, "Front door"));
        ids.add(addDevice(SMOKE, "Smoke detector"));
        ids.add(addDevice(LEAK, "Leak detector"));
        for (String[] kind : INTEGRATION_KINDS) {
            Map<String, Object> bridge = obj(arr(integrations.get(kind[0]).get("bridges")).get(0));
            Map<String, Object> endpoint = obj(arr(bridge.get("endpoints")).get(0));
            ids.add(createDevice(kind[1], str(endpoint, "name"), 1, endpointMetadata(endpoint)));
            integrations.get(kind[0]).put("authorized", true);
        }
        ids.add(addDevice(ALEXA, "Alexa"));
        List<Object> actions = new ArrayList<>();
        actions.add(map("type", "device", "device_id", ids.get(0), "device_type", LED_2CH, "state", map("status", "on")));
        actions.add(map("type", "device", "device_id", ids.get(2), "device_type", DIMMER, "state", map("status", "on", "brightness", 40)));
        Map<String, Object> scene = map("name", "Evening", "type", SCENE, "actions", actions);
        ids.add(createScene(scene));
        return ids;
    }

    /**
     * Removes every device and scene, as a Link without devices has none.
     */
    public synchronized void removeAllDevices() {
        for (Integer id : new ArrayList<>(devices.keySet())) {
            removeDevice(id);
        }
    }

    /**
     * A copy of the device as the app gets it, or null.
     */
    public synchronized Map<String, Object> getDevice(int id) {
        return copy(devices.get(id));
    }

    /**
     * The id of the device with this name.
     */
    public synchronized int deviceId(String name) {
        for (Map<String, Object> device : devices.values()) {
            if (name.equals(device.get("name"))) {
                return integer(device, "id");
            }
        }
        throw new IllegalArgumentException("no device " + name);
    }

    public synchronized List<Map<String, Object>> getDevices() {
        return copy(new ArrayList<>(devices.values()));
    }

    /**
     * Plays the device's part: merges the changes into the device's state as if the device had
     * reported them (a door opening, smoke, a new temperature or energy reading), logs the event
     * and raises the alarm where the preset asks for it.
     */
    public synchronized void setDeviceState(int id, Map<String, Object> changes) {
        Map<String, Object> device = devices.get(id);
        if (device == null) {
            throw new IllegalArgumentException("no device " + id);
        }
        Map<String, Object> before = copy(obj(device.get("state")));
        Map<String, Object> state = obj(device.get("state"));
        merge(state, copy(changes));
        reported(device, before, state);
    }

    /**
     * Sets other fields of a device as the Link knows them, e.g. "status" ("ok", "out_of_reach"),
     * "last_tested" (an ISO date) of a smoke detector or "role" of a contact sensor.
     */
    public synchronized void setDeviceFields(int id, Map<String, Object> fields) {
        Map<String, Object> device = devices.get(id);
        if (device == null) {
            throw new IllegalArgumentException("no device " + id);
        }
        device.putAll(copy(fields));
    }

    /**
     * The power an energy switch's appliance draws when switched on (60 W unless set).
     */
    public synchronized void setLoad(int id, double watt) {
        loads.put(id, watt);
        Map<String, Object> device = devices.get(id);
        if (device != null && ENERGY.equals(device.get("type"))) {
            Map<String, Object> before = copy(obj(device.get("state")));
            obj(device.get("state")).put("energy", energy(id, "on".equals(str(obj(device.get("state")), "status"))));
            reported(device, before, obj(device.get("state")));
        }
    }

    public synchronized int addRoom(String name) {
        int id = nextRoomId++;
        int position = 0;
        for (Map<String, Object> room : rooms.values()) {
            position = Math.max(position, integer(room, "position") + 1);
        }
        rooms.put(id, map("id", id, "name", name, "position", position));
        return id;
    }

    public synchronized List<Map<String, Object>> getRooms() {
        return copy(new ArrayList<>(rooms.values()));
    }

    public synchronized String getPreset() {
        return preset;
    }

    public synchronized void setPreset(String preset) {
        changePreset(preset);
    }

    public synchronized Map<String, Object> getLinkInfo() {
        return copy(info);
    }

    public synchronized boolean isConfigured() {
        return info.get("latitude") != null && info.get("longitude") != null;
    }

    /**
     * The core state as the next poll of this account would get it.
     */
    public synchronized Map<String, Object> getCore(String email) {
        return core(userFor(email));
    }

    /**
     * The alarm in progress (device_id, since, notification_id), or null.
     */
    public synchronized Map<String, Object> getAlarm() {
        return copy(alarm);
    }

    public synchronized int getAlarmDelaySeconds() {
        return alarmDelaySeconds;
    }

    public synchronized void setAlarmDelaySeconds(int seconds) {
        alarmDelaySeconds = seconds;
    }

    public synchronized String getInformDelay() {
        return handling;
    }

    /**
     * When the Link informs the help contacts of an alarm: "immediately", "after_two_minutes",
     * "after_approval" or "none", as the help-contacts screen sets it.
     */
    public synchronized void setInformDelay(String handling) {
        if (!HANDLINGS.contains(handling)) {
            throw new IllegalArgumentException("unknown handling " + handling);
        }
        this.handling = handling;
    }

    public synchronized List<Map<String, Object>> getTasks() {
        return copy(new ArrayList<>(tasks.values()));
    }

    public synchronized Map<String, Object> getAutoSleep() {
        return copy(autoSleep);
    }

    /**
     * The names of the device's logged events ("switched_on", "opened", …), oldest first.
     */
    public synchronized List<String> getEventNames(int deviceId) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> event : events) {
            if (Integer.valueOf(deviceId).equals(event.get("device_id")) && event.get("event") != null) {
                names.add((String) event.get("event"));
            }
        }
        return names;
    }

    public synchronized List<Map<String, Object>> getTimers() {
        return copy(new ArrayList<>(timers.values()));
    }

    /**
     * Adds a timer task for the device, as one made earlier in the app: switched on and off at the
     * times ("HH:mm") on the days (LinkDayEnum's strings); returns its id.
     */
    public synchronized int addTimer(int deviceId, String title, List<String> days, String on, String off) {
        List<Object> switches = new ArrayList<>();
        switches.add(map("event", "time", "time", on, "offset", 0, "variation", false, "action", map("status", "on")));
        switches.add(map("event", "time", "time", off, "offset", 0, "variation", false, "action", map("status", "off")));
        int id = nextTimerId++;
        timers.put(id, timer(id, map("title", title, "device_id", deviceId, "days", new ArrayList<Object>(days), "timers", switches)));
        return id;
    }

    /**
     * Adds a user of the Link (also done on an account's first request) and returns its id.
     */
    public synchronized int addUser(String email, String name) {
        Map<String, Object> user = userFor(email);
        user.put("name", name);
        return integer(user, "id");
    }

    public synchronized List<Map<String, Object>> getUsers() {
        return copy(new ArrayList<>(users.values()));
    }

    /**
     * Security, emergency and auto-sleep actions and test messages the Link carried out, in order.
     */
    public synchronized List<String> getActionLog() {
        return new ArrayList<>(actionLog);
    }

    /**
     * The geofence events received: user, persistent_id, enter, latitude, longitude, time.
     */
    public synchronized List<Map<String, Object>> getGeofenceEvents() {
        return copy(new ArrayList<>(geofenceEvents));
    }

    /**
     * Makes the phone with this persistent id the account's geofencing phone, as turning presence
     * detection on from that phone leaves it.
     */
    public synchronized void setGeofencing(String email, String persistentId) {
        Map<String, Object> user = userFor(email);
        user.put("geofencing", true);
        user.put("persistent_id", persistentId);
    }

    /**
     * The next request to this path (without its version, e.g. "geo" or "emergency/<id>") gets
     * this status and changes nothing, as a Link that is busy restarting (503) or behind a failing
     * proxy (502) answers; the requests after it are served again.
     */
    public synchronized void failNext(String path, int status) {
        failures.put(path, status);
    }

    /**
     * Whether the Link may use the third-party account of an integration ("cleaner", "plug",
     * "camera"), as after the user logged in there.
     */
    public synchronized void setIntegrationAuthorized(String kind, boolean authorized) {
        integration(kind).put("authorized", authorized);
    }

    /**
     * Adds a device to the third-party account of an integration, to be found by discovery.
     */
    public synchronized void addIntegrationEndpoint(String kind, String name) {
        Map<String, Object> integration = integration(kind);
        List<Object> bridges = arr(integration.get("bridges"));
        if (bridges.isEmpty()) {
            bridges = new ArrayList<>();
            bridges.add(map("name", kind + " account", "device_type", "unknown", "identifier", kind + "-bridge-1",
                    "grants", new ArrayList<Object>(Collections.singletonList("devices")), "endpoints", new ArrayList<Object>()));
            integration.put("bridges", bridges);
        }
        Map<String, Object> bridge = obj(bridges.get(0));
        List<Object> endpoints = arr(bridge.get("endpoints"));
        String reference = kind + "-" + (endpoints.size() + 1);
        Map<String, Object> metadata = map("device_id", reference, "device_type", integrationType(kind),
                "bridge_identifier", bridge.get("identifier"), "bridge_type", "unknown");
        endpoints.add(map("name", name, "reference_id", reference, "category", "unknown",
                "traits", new ArrayList<Object>(Collections.singletonList(CAMERA.equals(integrationType(kind)) ? "snapshot" : "on_off")),
                "metadata", metadata));
    }

    /**
     * Offers a firmware update of the Link to the given version.
     */
    public synchronized void offerFirmwareUpdate(String version, String description) {
        update = map("id", "firmware-" + version, "type", "firmware", "description", description, "status", "ready",
                "progress", -1, "duration_seconds", 60, "devices", new ArrayList<Object>());
        updateVersion = version;
        updateAppliedAt = 0;
    }

    /**
     * Offers a firmware update to the given version for the devices of a type; they are listed in
     * the update, and run that version (their "firmware_version") once it has finished.
     */
    public synchronized void offerDeviceUpdate(String deviceType, String version, String description) {
        List<Object> listed = new ArrayList<>();
        for (Map<String, Object> device : devices.values()) {
            if (canonicalType(deviceType).equals(device.get("type"))) {
                listed.add(map("name", device.get("name"), "status", "ready"));
            }
        }
        update = map("id", "device-" + canonicalType(deviceType) + "-" + (nextEventId++), "type", "device", "description", description,
                "status", "ready", "progress", -1, "duration_seconds", 60, "devices", listed,
                "device_firmware_update", map("device_type", canonicalType(deviceType)));
        updateVersion = version;
        updateAppliedAt = 0;
    }

    /**
     * How long an update takes to install once applied (4 s unless set).
     */
    public synchronized void setInstallSeconds(int seconds) {
        installSeconds = seconds;
    }

    public synchronized String getFirmwareVersion() {
        return firmwareVersion;
    }

    // ---------------------------------------------------------------------------------------------
    // Requests

    @Override
    protected synchronized Reply handle(Call call) throws Exception {
        if (call.is("GET", "integrations/*/authorize")) {
            // The third-party login page that discovery's redirect_url opens in the browser.
            setIntegrationAuthorized(call.segment(1), true);
            return new Reply(200, "text/html; charset=utf-8",
                    ("<html><body>The Link may now use your " + call.segment(1) + " account.</body></html>").getBytes(UTF8));
        }
        // Versioned paths ("v16/core", fixed "v13/automation/autosleep" and "v14/geo") and the
        // unversioned ones (handshake, firmware) are served alike.
        String[] segments = call.segments;
        if (segments.length > 0 && segments[0].matches("v[0-9]+")) {
            segments = Arrays.copyOfRange(segments, 1, segments.length);
        }
        String path = join(segments);
        Integer failure = failures.remove(path);
        if (failure != null) {
            return Reply.error(failure, "failing as asked");
        }

        StandInTokens.Claims claims = StandInTokens.fromBearer(call.header("Authorization"));
        if (claims == null || claims.email == null || !identifier.equals(claims.link)) {
            if (call.method.equals("POST") && path.matches("devices/[0-9]+/state") && !retriesOnAuthError(segments[1])) {
                // The LED, dimmer and energy state requests retry a 401 for ever without a new
                // token, so they get a plain refusal.
                return Reply.error(400, "token not accepted");
            }
            return Reply.error(401, "token not accepted");
        }
        Map<String, Object> user = userFor(claims.email);
        if (claims.name != null && localPart(claims.email).equals(user.get("name"))) {
            user.put("name", claims.name);
        }
        return route(call, segments, path, user);
    }

    private Reply route(Call call, String[] s, String path, Map<String, Object> user) {
        String m = call.method;
        int n = s.length;
        if (m.equals("GET") && path.equals("handshake")) {
            return Reply.ok(handshake());
        }
        if (m.equals("GET") && path.equals("core")) {
            return Reply.ok(core(user));
        }
        if (n >= 1 && s[0].equals("devices")) {
            return devicesRoute(call, s, user);
        }
        if (n >= 1 && s[0].equals("rooms")) {
            return roomsRoute(call, s);
        }
        if (m.equals("POST") && path.equals("preset")) {
            String wanted = str(call.object(), "preset");
            if (!PRESETS.contains(wanted)) {
                return Reply.error(400, "unknown preset " + wanted);
            }
            changePreset(wanted);
            return Reply.ok(map("preset", preset));
        }
        if (m.equals("POST") && path.equals("security")) {
            Integer seconds = integer(call.object(), "alarm_delay_seconds");
            if (seconds == null || seconds < 0) {
                return Reply.error(400, "alarm_delay_seconds missing");
            }
            alarmDelaySeconds = seconds;
            return Reply.ok(map("alarm_delay_seconds", alarmDelaySeconds));
        }
        if (m.equals("POST") && path.equals("security/action")) {
            return securityAction(call.object(), user);
        }
        if (n >= 1 && s[0].equals("emergency")) {
            return emergencyRoute(call, s, path, user);
        }
        if (n >= 1 && s[0].equals("automation")) {
            return automationRoute(call, s, path, user);
        }
        if (n >= 1 && s[0].equals("timers")) {
            return timersRoute(call, s);
        }
        if (n >= 1 && s[0].equals("users")) {
            return usersRoute(call, path, user);
        }
        if (m.equals("POST") && path.equals("geo")) {
            return geofence(call.object(), user);
        }
        if (path.equals("info")) {
            if (m.equals("GET")) {
                return Reply.ok(info);
            }
            if (m.equals("POST")) {
                return editInfo(call.object());
            }
        }
        if (n >= 1 && s[0].equals("token")) {
            return tokenRoute(call, s);
        }
        if (n >= 1 && s[0].equals("firmware")) {
            return firmwareRoute(call, path);
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Handshake and core

    private Map<String, Object> handshake() {
        String[] parts = firmwareVersion.split("\\.");
        String market = parts.length >= 2 ? parts[0] + "." + parts[1] : firmwareVersion;
        return map("apiVersion", apiVersion, "version", firmwareVersion, "marketVersion", market,
                "configured", isConfigured(), "deviceTypes", new ArrayList<Object>(PAIRABLE));
    }

    private Map<String, Object> core(Map<String, Object> user) {
        Map<String, Object> core = new LinkedHashMap<>();
        core.put("preset", preset);
        core.put("cards", cards());
        core.put("devices", list(devices.values()));
        core.put("rooms", list(rooms.values()));
        core.put("automation", automationInfo());
        core.put("emergency", map("handling", handling, "delay_seconds", "after_two_minutes".equals(handling) ? 120 : 0));
        core.put("security", map("alarm_delay_seconds", alarmDelaySeconds));
        core.put("user", user);
        core.put("info", info);
        return copy(core);
    }

    private Map<String, Object> automationInfo() {
        Map<String, Object> counts = map("configured", autoSleep != null, "away_tasks", 0,
                "sleep_tasks", 0, "holiday_tasks", 0, "home_tasks", 0, "auto_sleep_configured", autoSleep != null);
        for (Map<String, Object> task : tasks.values()) {
            if (!switchesDevice(task)) {
                continue;
            }
            counts.put("configured", true);
            for (String p : presetsOf(task)) {
                counts.put(p + "_tasks", integer(counts, p + "_tasks") + 1);
            }
        }
        // Preventive lighting switches the lamps on from 19:00 until 23:00 today.
        ZonedDateTime today = LocalDate.now().atStartOfDay(ZoneId.systemDefault());
        Map<String, Object> preventiveTimes = map("status", preventiveActive() ? "active" : "inactive",
                "on", iso(today.plusHours(19).toInstant().toEpochMilli()), "off", iso(today.plusHours(23).toInstant().toEpochMilli()));
        Map<String, Object> result = map("vanilla", counts, "preventive", preventiveTimes);
        if (autoSleep != null) {
            result.put("autosleep", autoSleep);
        }
        return result;
    }

    private boolean armed() {
        return !"home".equals(preset);
    }

    private boolean preventiveActive() {
        return ("away".equals(preset) || "holiday".equals(preset)) && !devicesWhere("preventive").isEmpty();
    }

    /**
     * The home cards, built from the state: one per kind of sensor present, the security system,
     * preventive lighting, upcoming timers, a recent preset change and a pending update; the most
     * urgent first.
     */
    private List<Object> cards() {
        List<Map<String, Object>> cards = new ArrayList<>();
        long now = System.currentTimeMillis();

        List<Map<String, Object>> security = devicesWhere("security");
        if (!security.isEmpty()) {
            List<Object> ids = new ArrayList<>();
            String status;
            String priority;
            if (alarm != null) {
                ids.add(alarm.get("device_id"));
                boolean delaying = now - ((Number) alarm.get("since")).longValue() < alarmDelaySeconds * 1000L;
                status = delaying ? "triggered_entry_delay" : "triggered_alarm";
                priority = "alarm";
            } else {
                status = armed() ? "active" : "not_active";
                priority = armed() ? "information" : "low_priority";
            }
            // During an alarm the card names the sensor that set it off and those that are open;
            // otherwise every secured sensor.
            for (Map<String, Object> device : security) {
                if (!ids.contains(device.get("id")) && (alarm == null || "open".equals(state(device)))) {
                    ids.add(device.get("id"));
                }
            }
            Map<String, Object> card = card("security_system", status, priority, ids);
            if (alarm != null) {
                card.put("notification_id", alarm.get("notification_id"));
            }
            cards.add(card);
        }

        List<Map<String, Object>> contacts = devicesOfType(CONTACT);
        if (!contacts.isEmpty()) {
            List<Object> open = idsWhereState(contacts, "open");
            List<Object> problems = problemIds(contacts);
            String status;
            String priority;
            List<Object> important = new ArrayList<>(open);
            if (alarm != null && open.contains(alarm.get("device_id"))) {
                status = "contact_opened_alarm";
                priority = "alarm";
            } else if (!outOfReach(contacts).isEmpty()) {
                status = "out_of_reach";
                priority = "warning";
                important = problems;
            } else if (!open.isEmpty()) {
                status = armed() ? "contact_open" : "home_contact_open";
                priority = armed() ? "warning" : "information";
            } else if (!lowBattery(contacts).isEmpty()) {
                status = "battery_low";
                priority = "warning";
                important = problems;
            } else {
                status = armed() ? "all_closed" : "home_all_closed";
                priority = "low_priority";
                // All closed: the card counts the doors and windows it watches.
                important = new ArrayList<>();
                for (Map<String, Object> contact : contacts) {
                    important.add(contact.get("id"));
                }
            }
            Map<String, Object> card = card("door_window", status, priority, important);
            if (alarm != null && "contact_opened_alarm".equals(status)) {
                card.put("notification_id", alarm.get("notification_id"));
            }
            cards.add(card);
        }

        List<Map<String, Object>> smoke = devicesOfType(SMOKE);
        if (!smoke.isEmpty()) {
            List<Object> detecting = idsWhereState(smoke, "smoke");
            List<Object> untested = new ArrayList<>();
            for (Map<String, Object> device : smoke) {
                Long tested = millis(str(device, "last_tested"));
                if (tested == null || now - tested > SMOKE_TEST_INTERVAL_MILLIS) {
                    untested.add(device.get("id"));
                }
            }
            cards.add(sensorCard("smoke_detector", smoke, detecting, "smoke_detected", untested));
        }

        List<Map<String, Object>> leak = devicesOfType(LEAK);
        if (!leak.isEmpty()) {
            cards.add(sensorCard("leakage_detector", leak, idsWhereState(leak, "leak"), "water_detected", new ArrayList<Object>()));
        }

        List<Map<String, Object>> preventive = devicesWhere("preventive");
        if (!preventive.isEmpty()) {
            List<Object> on = idsWhereState(preventive, "on");
            String status = preventiveActive() ? (on.isEmpty() ? "lighting_active" : "lighting_on") : "normal";
            // The card names the lamps that take part, or while the lighting is on, those that are on.
            List<Object> lamps = new ArrayList<>();
            for (Map<String, Object> device : preventive) {
                lamps.add(device.get("id"));
            }
            cards.add(card("preventive_lighting", status, preventiveActive() ? "notification" : "low_priority",
                    preventiveActive() && !on.isEmpty() ? on : lamps));
        }

        List<Map<String, Object>> jobs = upcomingJobs(now, 24);
        if (!jobs.isEmpty()) {
            List<Object> scheduled = new ArrayList<>();
            for (Map<String, Object> job : jobs) {
                scheduled.add(map("device_name", job.get("device_name"), "timestamp", iso((Long) job.get("time")),
                        "action", map("status", job.get("status"))));
            }
            Map<String, Object> card = card("upcoming_timers", "normal", "low_priority", null);
            card.put("data", map("scheduled", scheduled));
            cards.add(withContentVersion(card));
        }

        if (presetChangedAt > 0 && now - presetChangedAt < PRESET_CARD_MILLIS) {
            List<Object> items = new ArrayList<>();
            List<Object> listed = new ArrayList<>();
            for (Map<String, Object> job : jobs) {
                // One item per timer, with its next run (the jobs come soonest first).
                if (listed.contains(job.get("timer_id"))) {
                    continue;
                }
                listed.add(job.get("timer_id"));
                Map<String, Object> timer = timers.get(job.get("timer_id"));
                Map<String, Object> device = devices.get(integer(timer, "device_id"));
                items.add(map("type", "timer", "device", device, "timer", timer, "next_run", iso((Long) job.get("time"))));
            }
            Map<String, Object> card = card("preset_changed", "normal", "notification", null);
            card.put("data", map("preset", preset, "items", items));
            cards.add(withContentVersion(card));
        }

        if (update != null && !"finished".equals(firmwareStatus().get("status"))) {
            cards.add(card("device".equals(update.get("type")) ? "device_update" : "firmware_update", "normal", "important", null));
        }

        Collections.sort(cards, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return PRIORITIES.indexOf(str(a, "priority")) - PRIORITIES.indexOf(str(b, "priority"));
            }
        });
        return list(cards);
    }

    private Map<String, Object> sensorCard(String type, List<Map<String, Object>> sensors, List<Object> detecting,
                                           String detectedStatus, List<Object> untested) {
        if (!detecting.isEmpty()) {
            Map<String, Object> card = card(type, detectedStatus, "alarm", detecting);
            card.put("notification_id", notificationIdFor(type));
            return card;
        }
        if (!outOfReach(sensors).isEmpty()) {
            return card(type, "out_of_reach", "warning", outOfReach(sensors));
        }
        if (!lowBattery(sensors).isEmpty()) {
            return card(type, "battery_low", "warning", lowBattery(sensors));
        }
        if (!untested.isEmpty()) {
            return card(type, "test_required", "warning", untested);
        }
        // All is well: the card counts every sensor, and reads the first one's "since".
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> sensor : sensors) {
            all.add(sensor.get("id"));
        }
        return card(type, "normal", "low_priority", all);
    }

    /**
     * One notification id per detection in progress of a card type.
     */
    private int notificationIdFor(String cardType) {
        Integer id = sensorNotifications.get(cardType);
        if (id == null) {
            id = nextNotificationId++;
            sensorNotifications.put(cardType, id);
        }
        return id;
    }

    /**
     * Gives the card a notification id that follows its data, as a gateway issues a new one when a
     * card's content changes: the app redraws a card only when its type, status, priority or
     * notification id change.
     */
    private static Map<String, Object> withContentVersion(Map<String, Object> card) {
        card.put("notification_id", card.get("data").hashCode() & Integer.MAX_VALUE);
        return card;
    }

    private static Map<String, Object> card(String type, String status, String priority, List<Object> deviceIds) {
        Map<String, Object> card = map("type", type, "status", status, "priority", priority);
        if (deviceIds != null) {
            card.put("devices", deviceIds);
        }
        return card;
    }

    // ---------------------------------------------------------------------------------------------
    // Devices

    private Reply devicesRoute(Call call, String[] s, Map<String, Object> user) {
        String m = call.method;
        int n = s.length;
        if (n == 1) {
            if (m.equals("GET")) {
                return Reply.ok(list(devices.values()));
            }
            if (m.equals("POST")) {
                Map<String, Object> body = call.object();
                if (!SCENE.equals(str(body, "type"))) {
                    return Reply.error(400, "only scenes are added this way");
                }
                return Reply.ok(devices.get(createScene(body)));
            }
            return Reply.error(405, m + " not allowed");
        }
        if (n == 2 && s[1].equals("connect") && m.equals("POST")) {
            Map<String, Object> body = call.object();
            String type = canonicalType(str(body, "deviceType") != null ? str(body, "deviceType") : str(body, "type"));
            if (type == null || !PAIRABLE.contains(type)) {
                return Reply.error(400, "cannot pair a device of type " + str(body, "type"));
            }
            String name = isBlank(str(body, "name")) ? defaultName(type) : str(body, "name");
            return Reply.ok(devices.get(createDevice(type, name, 1, null)));
        }
        if (n == 2 && m.equals("PUT") && (s[1].equals("optical_alarm") || s[1].equals("preventive") || s[1].equals("security"))) {
            Map<String, Object> body = call.object();
            for (String key : body.keySet()) {
                Integer id = parseInt(key);
                if (id == null || !devices.containsKey(id)) {
                    return Reply.error(400, "no device " + key);
                }
            }
            for (Map.Entry<String, Object> entry : body.entrySet()) {
                devices.get(parseInt(entry.getKey())).put(s[1], Boolean.TRUE.equals(entry.getValue()));
            }
            return Reply.ok(core(user));
        }
        if (n == 2 && s[1].equals("pairWebEndpoints") && m.equals("POST")) {
            return pairEndpoints(call.object());
        }
        if (n >= 3 && s[1].equals("discovery") && m.equals("GET")) {
            return discovery(s);
        }
        Integer id = parseInt(s[1]);
        Map<String, Object> device = id == null ? null : devices.get(id);
        if (device == null) {
            return Reply.error(404, "no device " + s[1]);
        }
        if (n == 2) {
            if (m.equals("GET")) {
                return Reply.ok(device);
            }
            if (m.equals("PUT")) {
                return editDevice(device, call.object());
            }
            if (m.equals("DELETE")) {
                removeDevice(id);
                return Reply.ok(map("id", id, "removed", true));
            }
            return Reply.error(405, m + " not allowed");
        }
        String what = join(Arrays.copyOfRange(s, 2, n));
        if (m.equals("POST") && what.equals("state")) {
            return command(device, call.object());
        }
        if (m.equals("GET") && what.equals("details")) {
            return Reply.ok(map("card", detailsCard(device), "history", historySections(id), "timers", timersOf(id)));
        }
        if (m.equals("GET") && what.equals("details/v3")) {
            List<Object> history = history(id, HISTORY_PAGE + 1, 0);
            boolean more = history.size() > HISTORY_PAGE;
            return Reply.ok(map("card", detailsCard(device), "timers", timersOf(id),
                    "history", more ? history.subList(0, HISTORY_PAGE) : history, "has_more_history", more));
        }
        if (m.equals("GET") && what.equals("events")) {
            Integer count = parseInt(call.query.get("count"));
            Integer from = parseInt(call.query.get("from"));
            return Reply.ok(history(id, count == null ? HISTORY_PAGE : count, from == null ? 0 : from));
        }
        if (m.equals("GET") && what.equals("graphs/last24")) {
            return graph(device);
        }
        if (m.equals("POST") && what.equals("test/skip")) {
            if (!SMOKE.equals(device.get("type"))) {
                return Reply.error(400, "only smoke detectors are tested");
            }
            device.put("last_tested", iso(System.currentTimeMillis()));
            logEvent(id, "tested", null);
            return Reply.ok(map("id", id, "last_tested", device.get("last_tested")));
        }
        if (m.equals("GET") && what.equals("snapshot")) {
            if (!CAMERA.equals(device.get("type"))) {
                return Reply.error(400, "only cameras take snapshots");
            }
            return new Reply(200, "image/png", snapshot(id));
        }
        return null;
    }

    /**
     * The request classes that can fetch a new token after a 401: all but the LED, dimmer and
     * energy state requests.
     */
    private boolean retriesOnAuthError(String deviceId) {
        Integer id = parseInt(deviceId);
        Map<String, Object> device = id == null ? null : devices.get(id);
        if (device == null) {
            return true;
        }
        String type = str(device, "type");
        return !(LED_2CH.equals(type) || LED_5CH.equals(type) || DIMMER.equals(type) || ENERGY.equals(type));
    }

    private Integer createDevice(String type, String name, int roomId, Map<String, Object> metadata) {
        int id = nextDeviceId++;
        long now = System.currentTimeMillis();
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("id", id);
        device.put("name", name);
        device.put("type", type);
        device.put("room_id", roomId);
        device.put("room_position", devicesInRoom(roomId));
        device.put("favorite_position", 0);
        device.put("favorite", false);
        device.put("icon", iconFor(type));
        device.put("status", "ok");
        device.put("preventive", false);
        device.put("security", false);
        device.put("optical_alarm", false);
        device.put("last_seen", iso(now));
        device.put("last_event", iso(now));
        device.put("firmware_version", "1.0.0");
        if (CONTACT.equals(type)) {
            device.put("role", "door");
        }
        if (SMOKE.equals(type)) {
            device.put("last_tested", iso(now));
        }
        if (INTEGRATED.contains(type)) {
            device.put("date_added", iso(now));
            device.put("metadata", metadata != null ? metadata
                    : map("device_id", type + "-" + id, "device_type", type, "bridge_identifier", type + "-bridge-1", "bridge_type", "unknown"));
        }
        Map<String, Object> state = initialState(id, type);
        if (state != null) {
            device.put("state", state);
        }
        devices.put(id, device);
        logEvent(id, null, values(type, state));
        return id;
    }

    private Map<String, Object> initialState(int id, String type) {
        if (LED_2CH.equals(type) || LED_5CH.equals(type)) {
            return map("status", "off", "color", map("hue", 0, "saturation", 0, "brightness", 100), "heartbeat", false, "low_battery", false);
        }
        if (DIMMER.equals(type)) {
            return map("status", "off", "brightness", 100);
        }
        if (ENERGY.equals(type)) {
            return map("status", "off", "energy", energy(id, false));
        }
        if (CONTACT.equals(type)) {
            return map("status", "closed", "low_battery", false);
        }
        if (SMOKE.equals(type) || LEAK.equals(type)) {
            return map("status", "ok", "low_battery", false);
        }
        if (THERMOMETER.equals(type)) {
            return map("value", 20.5, "humidity", 45.0);
        }
        if (CAMERA.equals(type)) {
            return new LinkedHashMap<>();
        }
        if (INTEGRATED.contains(type)) {
            return map("status", "off");
        }
        return null;
    }

    private int createScene(Map<String, Object> body) {
        String name = isBlank(str(body, "name")) ? "Scene" : str(body, "name");
        Integer roomId = integer(body, "room_id");
        int id = createDevice(SCENE, name, roomId != null && rooms.containsKey(roomId) ? roomId : 1, null);
        Map<String, Object> scene = devices.get(id);
        scene.put("actions", deviceActions(body.get("actions")));
        if (body.get("icon") != null) {
            scene.put("icon", body.get("icon"));
        }
        return id;
    }

    /**
     * The device actions of a scene or task body that name an existing device, with the device's
     * type filled in.
     */
    private List<Object> deviceActions(Object actions) {
        List<Object> result = new ArrayList<>();
        for (Object item : arr(actions)) {
            Map<String, Object> action = obj(item);
            Integer deviceId = integer(action, "device_id");
            if (action == null || deviceId == null || !devices.containsKey(deviceId)) {
                continue;
            }
            Map<String, Object> copy = copy(action);
            copy.put("type", "device");
            copy.put("device_type", devices.get(deviceId).get("type"));
            result.add(copy);
        }
        return result;
    }

    private Reply editDevice(Map<String, Object> device, Map<String, Object> body) {
        Integer roomId = integer(body, "room_id");
        if (roomId != null && !rooms.containsKey(roomId)) {
            return Reply.error(400, "no room " + roomId);
        }
        if (body.containsKey("name") && isBlank(str(body, "name"))) {
            return Reply.error(400, "name missing");
        }
        List<String> readOnly = Arrays.asList("id", "type", "status", "state", "last_seen", "last_event",
                "low_battery_since", "date_added", "metadata", "last_tested");
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            if (!readOnly.contains(entry.getKey()) && entry.getValue() != null) {
                device.put(entry.getKey(), entry.getKey().equals("actions") ? deviceActions(entry.getValue()) : entry.getValue());
            }
        }
        return Reply.ok(device);
    }

    private void removeDevice(int id) {
        devices.remove(id);
        loads.remove(id);
        for (Iterator<Map<String, Object>> it = timers.values().iterator(); it.hasNext(); ) {
            if (Integer.valueOf(id).equals(integer(it.next(), "device_id"))) {
                it.remove();
            }
        }
        for (Map<String, Object> device : devices.values()) {
            if (device.containsKey("actions")) {
                List<Object> kept = new ArrayList<>();
                for (Object action : arr(device.get("actions"))) {
                    if (!Integer.valueOf(id).equals(integer(obj(action), "device_id"))) {
                        kept.add(action);
                    }
                }
                device.put("actions", kept);
            }
        }
        if (alarm != null && Integer.valueOf(id).equals(alarm.get("device_id"))) {
            alarm = null;
        }
    }

    /**
     * A state change the app asks for (POST devices/{id}/state); answers the changed device.
     */
    private Reply command(Map<String, Object> device, Map<String, Object> body) {
        String type = str(device, "type");
        if (SCENE.equals(type)) {
            if (!"on".equals(str(body, "status"))) {
                return Reply.error(400, "a scene is only switched on");
            }
            for (Object action : arr(device.get("actions"))) {
                Map<String, Object> target = devices.get(integer(obj(action), "device_id"));
                Map<String, Object> state = obj(obj(action).get("state"));
                if (target != null && state != null && !SCENE.equals(target.get("type"))) {
                    applyCommand(target, state);
                }
            }
            logEvent(integer(device, "id"), "activated", null);
            return Reply.ok(device);
        }
        String error = applyCommand(device, body);
        return error != null ? Reply.error(400, error) : Reply.ok(device);
    }

    /**
     * Applies a commanded state to a light, socket or integration device; returns an error text
     * for anything else.
     */
    private String applyCommand(Map<String, Object> device, Map<String, Object> body) {
        String type = str(device, "type");
        int id = integer(device, "id");
        Map<String, Object> state = obj(device.get("state"));
        if (state == null || !(LED_2CH.equals(type) || LED_5CH.equals(type) || DIMMER.equals(type) || ENERGY.equals(type)
                || (INTEGRATED.contains(type) && !CAMERA.equals(type)))) {
            return "the state of a " + type + " cannot be set";
        }
        if (!"ok".equals(device.get("status"))) {
            return "device " + id + " is out of reach";
        }
        String status = str(body, "status");
        if (status != null && !status.equals("on") && !status.equals("off")) {
            return "unknown status " + status;
        }
        Map<String, Object> before = copy(state);
        if (status != null) {
            state.put("status", status);
        }
        if ((LED_2CH.equals(type) || LED_5CH.equals(type)) && obj(body.get("color")) != null) {
            Map<String, Object> color = obj(state.get("color"));
            Map<String, Object> wanted = obj(body.get("color"));
            for (String key : Arrays.asList("hue", "saturation", "brightness")) {
                Integer value = integer(wanted, key);
                if (value != null) {
                    color.put(key, Math.max(0, Math.min(key.equals("hue") ? 360 : 100, value)));
                }
            }
        }
        if (DIMMER.equals(type) && integer(body, "brightness") != null) {
            state.put("brightness", Math.max(1, Math.min(100, integer(body, "brightness"))));
        }
        if (ENERGY.equals(type)) {
            state.put("energy", energy(id, "on".equals(state.get("status"))));
        }
        changed(device, before, state);
        return null;
    }

    private Map<String, Object> energy(int id, boolean on) {
        double watt = on ? (loads.containsKey(id) ? loads.get(id) : DEFAULT_LOAD_WATT) : 0.0;
        return map("voltage", VOLTAGE, "amperage", Math.round(watt / VOLTAGE * 1000) / 1000.0, "wattage", watt);
    }

    /**
     * Logs the events of a commanded change.
     */
    private void changed(Map<String, Object> device, Map<String, Object> before, Map<String, Object> after) {
        int id = integer(device, "id");
        String type = str(device, "type");
        boolean switched = !String.valueOf(before.get("status")).equals(String.valueOf(after.get("status")));
        boolean on = "on".equals(after.get("status"));
        boolean colour = !String.valueOf(before.get("color")).equals(String.valueOf(after.get("color")));
        boolean brightness = !String.valueOf(before.get("brightness")).equals(String.valueOf(after.get("brightness")));
        String event = null;
        if (switched && !on) {
            event = "switched_off";
        } else if (colour) {
            event = switched ? "switched_on_color_changed" : "color_changed";
        } else if (brightness) {
            event = switched ? "switched_on_brightness_changed" : "brightness_changed";
        } else if (switched) {
            event = "switched_on";
        }
        if (event != null || !before.equals(after)) {
            device.put("last_event", iso(System.currentTimeMillis()));
            logEvent(id, event, values(type, after));
        }
    }

    /**
     * Logs the events of a change the device reported and raises or ends alarms.
     */
    private void reported(Map<String, Object> device, Map<String, Object> before, Map<String, Object> after) {
        int id = integer(device, "id");
        String type = str(device, "type");
        String was = str(before, "status");
        String is = str(after, "status");
        String event = null;
        if (is != null && !is.equals(was)) {
            if (CONTACT.equals(type)) {
                event = "open".equals(is) ? "opened" : "closed".equals(is) ? "closed" : is;
            } else if (SMOKE.equals(type)) {
                event = "smoke".equals(is) ? "smoke_detected" : "smoke_resolved";
            } else if (LEAK.equals(type)) {
                event = "leak".equals(is) ? "leak_detected" : "leak_resolved";
            } else {
                event = "on".equals(is) ? "switched_on" : "off".equals(is) ? "switched_off" : is;
            }
        }
        if (bool(after, "low_battery") && !bool(before, "low_battery")) {
            device.put("low_battery_since", iso(System.currentTimeMillis()));
        } else if (!bool(after, "low_battery")) {
            device.remove("low_battery_since");
        }
        long now = System.currentTimeMillis();
        device.put("last_event", iso(now));
        device.put("last_seen", iso(now));
        logEvent(id, event, values(type, after));
        if (SMOKE.equals(type) && idsWhereState(devicesOfType(SMOKE), "smoke").isEmpty()) {
            sensorNotifications.remove("smoke_detector");
        }
        if (LEAK.equals(type) && idsWhereState(devicesOfType(LEAK), "leak").isEmpty()) {
            sensorNotifications.remove("leakage_detector");
        }
        if (CONTACT.equals(type) && "open".equals(is) && !"open".equals(was) && bool(device, "security") && armed() && alarm == null) {
            alarm = map("device_id", id, "since", now, "notification_id", nextNotificationId++);
            actionLog.add("alarm raised by device " + id + " in preset " + preset);
        }
    }

    private void logEvent(int deviceId, String event, Map<String, Object> values) {
        events.add(map("id", nextEventId++, "device_id", deviceId, "event", event, "time", System.currentTimeMillis(), "values", values));
    }

    /**
     * The measured values of a state that graphs draw.
     */
    private static Map<String, Object> values(String type, Map<String, Object> state) {
        if (ENERGY.equals(type) && state != null) {
            return map("wattage", number(obj(state.get("energy")), "wattage"));
        }
        if (THERMOMETER.equals(type) && state != null) {
            return map("value", number(state, "value"), "humidity", number(state, "humidity"));
        }
        return null;
    }

    private Map<String, Object> detailsCard(Map<String, Object> device) {
        String type = str(device, "type");
        List<Object> self = new ArrayList<>(Collections.singletonList(device.get("id")));
        boolean outOfReach = !"ok".equals(device.get("status"));
        if (CONTACT.equals(type)) {
            String status = outOfReach ? "out_of_reach" : "open".equals(state(device)) ? (armed() ? "contact_open" : "home_contact_open")
                    : (armed() ? "all_closed" : "home_all_closed");
            return card("door_window", status, "information", self);
        }
        if (SMOKE.equals(type)) {
            return card("smoke_detector", outOfReach ? "out_of_reach" : "smoke".equals(state(device)) ? "smoke_detected" : "normal", "information", self);
        }
        if (LEAK.equals(type)) {
            return card("leakage_detector", outOfReach ? "out_of_reach" : "leak".equals(state(device)) ? "water_detected" : "normal", "information", self);
        }
        // Other devices have no card type of their own; the app shows none for it.
        return card(type, outOfReach ? "out_of_reach" : "normal", "information", null);
    }

    /**
     * The v1 history: the device's events of the last month, newest first, in day sections.
     */
    private List<Object> historySections(int deviceId) {
        LocalDate today = LocalDate.now();
        Map<String, List<Object>> sections = new LinkedHashMap<>();
        for (String name : Arrays.asList("today", "yesterday", "day_before_yesterday", "last_month")) {
            sections.put(name, new ArrayList<Object>());
        }
        for (int i = events.size() - 1; i >= 0; i--) {
            Map<String, Object> event = events.get(i);
            if (!Integer.valueOf(deviceId).equals(event.get("device_id")) || event.get("event") == null) {
                continue;
            }
            long time = ((Number) event.get("time")).longValue();
            long days = ChronoUnit.DAYS.between(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate(), today);
            String section = days == 0 ? "today" : days == 1 ? "yesterday" : days == 2 ? "day_before_yesterday" : days <= 31 ? "last_month" : null;
            if (section != null) {
                sections.get(section).add(map("status", event.get("event"), "timestamp", iso(time)));
            }
        }
        List<Object> result = new ArrayList<>();
        for (Map.Entry<String, List<Object>> entry : sections.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                result.add(map("section", entry.getKey(), "events", entry.getValue()));
            }
        }
        return result;
    }

    /**
     * The device's events, newest first, at most count of them, older than the event with id
     * "from" when from > 0.
     */
    private List<Object> history(int deviceId, int count, int from) {
        List<Object> result = new ArrayList<>();
        for (int i = events.size() - 1; i >= 0 && result.size() < count; i--) {
            Map<String, Object> event = events.get(i);
            int id = integer(event, "id");
            if (Integer.valueOf(deviceId).equals(event.get("device_id")) && event.get("event") != null && (from <= 0 || id < from)) {
                result.add(map("id", id, "event", event.get("event"), "timestamp", iso(((Number) event.get("time")).longValue())));
            }
        }
        return result;
    }

    /**
     * The last 24 hours of an energy switch (power) or thermometer (temperature), one point an
     * hour, each the value in force then; null before the device was there.
     */
    private Reply graph(Map<String, Object> device) {
        String type = str(device, "type");
        boolean energy = ENERGY.equals(type);
        if (!energy && !THERMOMETER.equals(type)) {
            return Reply.error(404, "no graphs for a " + type);
        }
        String key = energy ? "wattage" : "value";
        long now = System.currentTimeMillis();
        List<Object> data = new ArrayList<>();
        List<Double> seen = new ArrayList<>();
        List<Double> humidity = new ArrayList<>();
        for (int hour = 24; hour >= 0; hour--) {
            long time = now - hour * 3600000L;
            Map<String, Object> sample = sampleAt(integer(device, "id"), time);
            Double value = number(sample, key);
            data.add(map("timestamp", iso(time), "value", value));
            if (value != null) {
                seen.add(value);
            }
            if (number(sample, "humidity") != null) {
                humidity.add(number(sample, "humidity"));
            }
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        if (!seen.isEmpty()) {
            double sum = 0;
            for (Double value : seen) {
                sum += value;
            }
            if (energy) {
                extra.put("min_wattage", Collections.min(seen));
                extra.put("avg_wattage", Math.round(sum / seen.size() * 10) / 10.0);
                extra.put("max_wattage", Collections.max(seen));
                extra.put("kwh", Math.round(sum / 1000.0 * 1000) / 1000.0);
            } else {
                extra.put("min_temperature", Collections.min(seen));
                extra.put("avg_temperature", Math.round(sum / seen.size() * 10) / 10.0);
                extra.put("max_temperature", Collections.max(seen));
            }
        }
        if (!humidity.isEmpty()) {
            extra.put("min_humidity", Collections.min(humidity));
            extra.put("max_humidity", Collections.max(humidity));
        }
        Map<String, Object> dataSet = map("type", energy ? "watt" : "avg_temperature", "unit", energy ? "watt" : "celsius", "data", data);
        return Reply.ok(map("period", "last24", "datasets", new ArrayList<Object>(Collections.singletonList(dataSet)), "extra_data", extra));
    }

    private Map<String, Object> sampleAt(int deviceId, long time) {
        Map<String, Object> sample = null;
        for (Map<String, Object> event : events) {
            if (((Number) event.get("time")).longValue() > time) {
                break;
            }
            if (Integer.valueOf(deviceId).equals(event.get("device_id")) && event.get("values") != null) {
                sample = obj(event.get("values"));
            }
        }
        return sample;
    }

    private Reply discovery(String[] s) {
        Map<String, Object> integration = integrations.get(s[2]);
        if (integration == null) {
            return Reply.error(404, "no integration " + s[2]);
        }
        if (!bool(integration, "authorized")) {
            return Reply.json(412, map("redirect_url", getRoot() + "/integrations/" + s[2] + "/authorize"));
        }
        if (s.length == 3) {
            List<Object> bridges = new ArrayList<>();
            for (Object bridge : arr(integration.get("bridges"))) {
                Map<String, Object> copy = copy(obj(bridge));
                copy.remove("endpoints");
                bridges.add(copy);
            }
            return Reply.ok(map("bridges", bridges));
        }
        for (Object item : arr(integration.get("bridges"))) {
            Map<String, Object> bridge = copy(obj(item));
            if (s[3].equals(bridge.get("identifier"))) {
                Object endpoints = bridge.remove("endpoints");
                return Reply.ok(map("bridge", bridge, "endpoints", endpoints));
            }
        }
        return Reply.error(404, "no bridge " + s[3]);
    }

    /**
     * Adds a device for every endpoint of the posted discovery answer that has none yet.
     */
    private Reply pairEndpoints(Map<String, Object> body) {
        Map<String, Object> bridge = obj(body.get("bridge"));
        List<Object> added = new ArrayList<>();
        for (Object item : arr(body.get("endpoints"))) {
            Map<String, Object> endpoint = obj(item);
            Map<String, Object> metadata = endpointMetadata(endpoint);
            String type = canonicalType(str(metadata, "device_type"));
            if (type == null || !INTEGRATED.contains(type)) {
                return Reply.error(400, "endpoint " + str(endpoint, "reference_id") + " has no known device_type");
            }
            if (bridge != null && metadata.get("bridge_identifier") == null) {
                metadata.put("bridge_identifier", bridge.get("identifier"));
            }
            boolean known = false;
            for (Map<String, Object> device : devices.values()) {
                known |= device.get("metadata") != null && String.valueOf(metadata.get("device_id")).equals(str(obj(device.get("metadata")), "device_id"));
            }
            if (!known) {
                added.add(createDevice(type, isBlank(str(endpoint, "name")) ? defaultName(type) : str(endpoint, "name"), 1, metadata));
            }
        }
        return Reply.ok(map("paired", added));
    }

    private static Map<String, Object> endpointMetadata(Map<String, Object> endpoint) {
        Map<String, Object> metadata = copy(obj(endpoint.get("metadata")));
        if (metadata == null) {
            metadata = new LinkedHashMap<>();
        }
        if (metadata.get("device_id") == null) {
            metadata.put("device_id", endpoint.get("reference_id"));
        }
        return metadata;
    }

    // ---------------------------------------------------------------------------------------------
    // Rooms

    private Reply roomsRoute(Call call, String[] s) {
        if (s.length == 1 && call.method.equals("GET")) {
            return Reply.ok(list(rooms.values()));
        }
        if (s.length == 1 && call.method.equals("POST")) {
            String name = str(call.object(), "name");
            if (isBlank(name)) {
                return Reply.error(400, "name missing");
            }
            return Reply.ok(rooms.get(addRoom(name)));
        }
        Integer id = s.length == 2 ? parseInt(s[1]) : null;
        Map<String, Object> room = id == null ? null : rooms.get(id);
        if (room == null) {
            return Reply.error(404, "no room " + (s.length > 1 ? s[1] : ""));
        }
        if (call.method.equals("GET")) {
            return Reply.ok(room);
        }
        if (call.method.equals("PUT")) {
            String name = str(call.object(), "name");
            if (isBlank(name)) {
                return Reply.error(400, "name missing");
            }
            room.put("name", name);
            return Reply.ok(room);
        }
        if (call.method.equals("DELETE")) {
            if (rooms.size() == 1) {
                return Reply.error(400, "the last room stays");
            }
            rooms.remove(id);
            int to = rooms.firstKey();
            for (Map<String, Object> device : devices.values()) {
                if (id.equals(integer(device, "room_id"))) {
                    device.put("room_position", devicesInRoom(to));
                    device.put("room_id", to);
                }
            }
            return Reply.ok(map("id", id, "removed", true, "devices_moved_to", to));
        }
        return Reply.error(405, call.method + " not allowed");
    }

    private int devicesInRoom(int roomId) {
        int count = 0;
        for (Map<String, Object> device : devices.values()) {
            if (Integer.valueOf(roomId).equals(integer(device, "room_id"))) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------------------------------------
    // Preset, security and emergency

    private void changePreset(String wanted) {
        if (!PRESETS.contains(wanted)) {
            throw new IllegalArgumentException("unknown preset " + wanted);
        }
        if (!wanted.equals(preset)) {
            preset = wanted;
            presetChangedAt = System.currentTimeMillis();
            if ("home".equals(wanted) && alarm != null) {
                actionLog.add("alarm ended by preset home");
                alarm = null;
            }
            runTasksFor(wanted);
        }
    }

    /**
     * Carries out the device actions of the automation tasks that a change to this preset starts.
     */
    private void runTasksFor(String newPreset) {
        for (Map<String, Object> task : tasks.values()) {
            if (!presetsOf(task).contains(newPreset)) {
                continue;
            }
            for (Object item : arr(task.get("actions"))) {
                Map<String, Object> action = obj(item);
                Map<String, Object> device = devices.get(integer(action, "device_id"));
                if (device != null && "device".equals(str(action, "type")) && obj(action.get("state")) != null) {
                    applyCommand(device, obj(action.get("state")));
                }
            }
        }
    }

    private Reply securityAction(Map<String, Object> body, Map<String, Object> user) {
        String action = str(body, "action");
        if ("turn_off_alarm".equals(action) || "someone_got_home".equals(action)) {
            actionLog.add(action + " by " + user.get("email") + " (" + str(body, "id") + ")");
            alarm = null;
            changePreset("home");
            return Reply.ok(map("action", action, "preset", preset));
        }
        if ("alert_emergency_contacts".equals(action)) {
            actionLog.add(action + " by " + user.get("email") + " (" + str(body, "id") + ")");
            return Reply.ok(map("action", action, "preset", preset));
        }
        return Reply.error(400, "unknown action " + action);
    }

    private Reply emergencyRoute(Call call, String[] s, String path, Map<String, Object> user) {
        if (!call.method.equals("POST")) {
            return Reply.error(405, call.method + " not allowed");
        }
        if (path.equals("emergency")) {
            String wanted = str(call.object(), "handling");
            if (!HANDLINGS.contains(wanted)) {
                return Reply.error(400, "unknown handling " + wanted);
            }
            handling = wanted;
            return Reply.ok(map("handling", handling, "delay_seconds", "after_two_minutes".equals(handling) ? 120 : 0));
        }
        if (path.equals("emergency/test")) {
            actionLog.add("test message to the help contacts by " + user.get("email"));
            return Reply.ok(map("sent", true));
        }
        if (s.length == 2) {
            String action = str(call.object(), "action");
            if ("cancel".equals(action)) {
                actionLog.add("false alarm " + s[1] + " by " + user.get("email"));
                alarm = null;
            } else if ("forward".equals(action)) {
                actionLog.add("help contacts informed of " + s[1] + " by " + user.get("email"));
            } else {
                return Reply.error(400, "unknown action " + action);
            }
            return Reply.ok(map("notification_id", s[1], "action", action));
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Automation and timers

    private Reply automationRoute(Call call, String[] s, String path, Map<String, Object> user) {
        String m = call.method;
        addPresetTasks();
        if (path.equals("automation/autosleep")) {
            if (m.equals("PUT")) {
                autoSleep = copy(call.object());
                return Reply.ok(autoSleep);
            }
            if (m.equals("DELETE")) {
                autoSleep = null;
                return Reply.ok(map("autosleep", null));
            }
            return Reply.error(405, m + " not allowed");
        }
        if (path.equals("automation/autosleep/action") && m.equals("POST")) {
            String action = str(call.object(), "action");
            if (!"postpone".equals(action) && !"cancel".equals(action)) {
                return Reply.error(400, "unknown action " + action);
            }
            actionLog.add("auto sleep " + action + " by " + user.get("email"));
            return Reply.ok(map("action", action));
        }
        if (s.length == 1) {
            if (m.equals("GET")) {
                String wanted = call.query.get("preset");
                List<Object> result = new ArrayList<>();
                for (Map<String, Object> task : tasks.values()) {
                    if (wanted == null || presetsOf(task).contains(wanted)) {
                        result.add(task);
                    }
                }
                return Reply.ok(map("tasks", result));
            }
            if (m.equals("POST")) {
                int id = nextTaskId++;
                tasks.put(id, task(id, call.object()));
                return Reply.ok(tasks.get(id));
            }
            return Reply.error(405, m + " not allowed");
        }
        Integer id = s.length == 2 ? parseInt(s[1]) : null;
        if (id == null || !tasks.containsKey(id)) {
            return Reply.error(404, "no task " + (s.length > 1 ? s[1] : ""));
        }
        if (m.equals("GET")) {
            return Reply.ok(tasks.get(id));
        }
        if (m.equals("PUT")) {
            tasks.put(id, task(id, call.object()));
            return Reply.ok(tasks.get(id));
        }
        if (m.equals("DELETE")) {
            return Reply.ok(tasks.remove(id));
        }
        return Reply.error(405, m + " not allowed");
    }

    private static Map<String, Object> task(int id, Map<String, Object> body) {
        return map("id", id, "conditions", body.get("conditions") != null ? body.get("conditions") : new ArrayList<Object>(),
                "actions", body.get("actions") != null ? body.get("actions") : new ArrayList<Object>());
    }

    /**
     * The Link keeps one task per preset for each device that automations switch (lights, sockets,
     * the cleaner): a preset condition and the device's action, whose status stays "unknown" (does
     * nothing) until the user picks one. The app only edits these; missing ones are added here.
     */
    private void addPresetTasks() {
        for (Map<String, Object> device : devices.values()) {
            String type = str(device, "type");
            if (!(LED_2CH.equals(type) || LED_5CH.equals(type) || DIMMER.equals(type) || ENERGY.equals(type) || CLEANER.equals(type))) {
                continue;
            }
            List<String> present = new ArrayList<>();
            for (Map<String, Object> task : tasks.values()) {
                for (Object action : arr(task.get("actions"))) {
                    if ("device".equals(str(obj(action), "type")) && device.get("id").equals(integer(obj(action), "device_id"))) {
                        present.addAll(presetsOf(task));
                    }
                }
            }
            for (String p : PRESETS) {
                if (!present.contains(p)) {
                    int id = nextTaskId++;
                    List<Object> conditions = new ArrayList<Object>(Collections.singletonList(map("type", "preset", "preset", p)));
                    List<Object> actions = new ArrayList<Object>(Collections.singletonList(
                            map("type", "device", "device_id", device.get("id"), "device_type", type, "state", map("status", "unknown"))));
                    tasks.put(id, map("id", id, "conditions", conditions, "actions", actions));
                }
            }
        }
    }

    /** Whether a task sets a device on or off (the Link's own preset tasks start without). */
    private static boolean switchesDevice(Map<String, Object> task) {
        for (Object action : arr(task.get("actions"))) {
            String status = str(obj(obj(action).get("state")), "status");
            if ("on".equals(status) || "off".equals(status)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> presetsOf(Map<String, Object> task) {
        List<String> result = new ArrayList<>();
        for (Object item : arr(task.get("conditions"))) {
            Map<String, Object> condition = obj(item);
            if ("preset".equals(str(condition, "type")) && PRESETS.contains(str(condition, "preset"))) {
                result.add(str(condition, "preset"));
            }
        }
        return result;
    }

    private Reply timersRoute(Call call, String[] s) {
        String m = call.method;
        if (s.length == 1) {
            if (m.equals("GET")) {
                Integer deviceId = parseInt(call.query.get("device_id"));
                return Reply.ok(deviceId == null ? list(timers.values()) : timersOf(deviceId));
            }
            if (m.equals("POST")) {
                Map<String, Object> body = call.object();
                String error = checkTimer(body);
                if (error != null) {
                    return Reply.error(400, error);
                }
                int id = nextTimerId++;
                timers.put(id, timer(id, body));
                return Reply.ok(timers.get(id));
            }
            return Reply.error(405, m + " not allowed");
        }
        Integer id = s.length == 2 ? parseInt(s[1]) : null;
        if (id == null || !timers.containsKey(id)) {
            return Reply.error(404, "no timer " + (s.length > 1 ? s[1] : ""));
        }
        if (m.equals("GET")) {
            return Reply.ok(timers.get(id));
        }
        if (m.equals("PUT")) {
            String error = checkTimer(call.object());
            if (error != null) {
                return Reply.error(400, error);
            }
            timers.put(id, timer(id, call.object()));
            return Reply.ok(timers.get(id));
        }
        if (m.equals("DELETE")) {
            return Reply.ok(timers.remove(id));
        }
        return Reply.error(405, m + " not allowed");
    }

    private String checkTimer(Map<String, Object> body) {
        Integer deviceId = integer(body, "device_id");
        if (deviceId == null || !devices.containsKey(deviceId)) {
            return "no device " + deviceId;
        }
        return null;
    }

    /**
     * The stored timer task: the body with this id, and each time as "HH:mm".
     */
    private static Map<String, Object> timer(int id, Map<String, Object> body) {
        Map<String, Object> timer = copy(body);
        timer.put("id", id);
        for (Object item : arr(timer.get("timers"))) {
            Map<String, Object> entry = obj(item);
            String time = str(entry, "time");
            if (time != null && time.length() > 5) {
                entry.put("time", time.substring(0, 5));
            }
        }
        return timer;
    }

    private List<Object> timersOf(int deviceId) {
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> timer : timers.values()) {
            if (Integer.valueOf(deviceId).equals(integer(timer, "device_id"))) {
                result.add(timer);
            }
        }
        return result;
    }

    /**
     * The switchings the timers will make in the coming hours, soonest first: timer_id,
     * device_name, status and time. Sunrise and sunset are taken as 07:00 and 19:00.
     */
    private List<Map<String, Object>> upcomingJobs(long now, int hours) {
        List<Map<String, Object>> jobs = new ArrayList<>();
        ZonedDateTime start = Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault());
        for (Map<String, Object> timer : timers.values()) {
            Map<String, Object> device = devices.get(integer(timer, "device_id"));
            if (device == null) {
                continue;
            }
            List<Object> days = arr(timer.get("days"));
            for (Object item : arr(timer.get("timers"))) {
                Map<String, Object> entry = obj(item);
                LocalTime time = timeOf(entry);
                if (time == null) {
                    continue;
                }
                for (int day = 0; day <= 1; day++) {
                    ZonedDateTime at = start.toLocalDate().plusDays(day).atTime(time).atZone(ZoneId.systemDefault());
                    String dayName = DAYS[at.getDayOfWeek().getValue() - 1];
                    boolean onDay = days.isEmpty() || days.contains(dayName) || days.contains("dont_repeat");
                    if (onDay && at.isAfter(start) && at.isBefore(start.plusHours(hours))) {
                        jobs.add(map("timer_id", timer.get("id"), "device_name", device.get("name"),
                                "status", str(obj(entry.get("action")), "status"), "time", at.toInstant().toEpochMilli()));
                    }
                }
            }
        }
        Collections.sort(jobs, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare((Long) a.get("time"), (Long) b.get("time"));
            }
        });
        return jobs;
    }

    private static LocalTime timeOf(Map<String, Object> entry) {
        String event = str(entry, "event");
        LocalTime base;
        if ("sunrise".equals(event)) {
            base = LocalTime.of(7, 0);
        } else if ("sunset".equals(event)) {
            base = LocalTime.of(19, 0);
        } else {
            String time = str(entry, "time");
            if (time == null || !time.matches("[0-9]{1,2}:[0-9]{2}.*")) {
                return null;
            }
            String[] parts = time.split(":");
            base = LocalTime.of(Integer.parseInt(parts[0]) % 24, Integer.parseInt(parts[1].substring(0, 2)) % 60);
        }
        Integer offset = integer(entry, "offset");
        return offset == null || "time".equals(event) ? base : base.plusSeconds(offset);
    }

    // ---------------------------------------------------------------------------------------------
    // Users and geofencing

    private Map<String, Object> userFor(String email) {
        String key = email.trim().toLowerCase();
        for (Map<String, Object> user : users.values()) {
            if (key.equals(user.get("email"))) {
                return user;
            }
        }
        int id = nextUserId++;
        Map<String, Object> user = map("id", id, "name", localPart(key),
                "email", key, "privileges", new LinkedHashMap<String, Object>(), "geofencing", false, "geo_state", 0,
                "uuid", UUID.randomUUID().toString(), "persistent_id", null, "geo_notifications", true,
                "pl_notifications", true, "autosleep_notifications", true);
        users.put(id, user);
        return user;
    }

    private static String localPart(String email) {
        return email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
    }

    private Reply usersRoute(Call call, String path, Map<String, Object> user) {
        String m = call.method;
        if (path.equals("users") && m.equals("GET")) {
            return Reply.ok(list(users.values()));
        }
        if (path.equals("users/me") && m.equals("GET")) {
            return Reply.ok(user);
        }
        if (path.equals("users/me") && m.equals("PUT")) {
            Map<String, Object> body = call.object();
            boolean any = false;
            for (String key : Arrays.asList("geo_notifications", "pl_notifications", "autosleep_notifications")) {
                if (body.get(key) instanceof Boolean) {
                    user.put(key, body.get(key));
                    any = true;
                }
            }
            if (!isBlank(str(body, "name"))) {
                user.put("name", str(body, "name"));
                any = true;
            }
            return any ? Reply.ok(user) : Reply.error(400, "nothing to change");
        }
        if (path.equals("users/me/geofencing") && m.equals("POST")) {
            Map<String, Object> body = call.object();
            String persistentId = str(body, "persistent_id");
            if (!(body.get("geofencing") instanceof Boolean) || isBlank(persistentId)) {
                return Reply.error(400, "persistent_id and geofencing are needed");
            }
            if (bool(body, "geofencing")) {
                user.put("geofencing", true);
                user.put("persistent_id", persistentId);
            } else if (persistentId.equals(user.get("persistent_id")) || user.get("persistent_id") == null) {
                user.put("geofencing", false);
                user.put("persistent_id", null);
                user.put("geo_state", 0);
            } else {
                return Reply.error(409, "geofencing belongs to another phone");
            }
            return Reply.ok(user);
        }
        return Reply.error(405, m + " not allowed on " + path);
    }

    /**
     * A phone entered or left the fence around the Link. The phone must be the user's geofencing
     * phone, and its fence must be around the Link's location (else 412 with the location). When
     * the last geofencing user leaves while home the preset goes to away; the first to come back
     * while away sets it to home.
     */
    private Reply geofence(Map<String, Object> body, Map<String, Object> user) {
        String persistentId = str(body, "persistent_id");
        if (isBlank(persistentId) || !persistentId.equals(user.get("persistent_id")) || !bool(user, "geofencing")) {
            return Reply.error(400, "not the geofencing phone of " + user.get("email"));
        }
        Double latitude = number(body, "latitude");
        Double longitude = number(body, "longitude");
        Double linkLatitude = number(info, "latitude");
        Double linkLongitude = number(info, "longitude");
        if (latitude != null && longitude != null && linkLatitude != null && linkLongitude != null
                && distanceMeters(latitude, longitude, linkLatitude, linkLongitude) > 100) {
            return Reply.json(412, info);
        }
        boolean enter = bool(body, "enter");
        user.put("geo_state", enter ? 2 : 1);
        geofenceEvents.add(map("user", user.get("email"), "persistent_id", persistentId, "enter", enter,
                "latitude", latitude, "longitude", longitude, "time", iso(System.currentTimeMillis())));
        if (enter && "away".equals(preset)) {
            changePreset("home");
        } else if (!enter && "home".equals(preset)) {
            boolean everyoneLeft = true;
            for (Map<String, Object> other : users.values()) {
                everyoneLeft &= !bool(other, "geofencing") || Integer.valueOf(1).equals(integer(other, "geo_state"));
            }
            if (everyoneLeft) {
                changePreset("away");
            }
        }
        return Reply.ok(map("persistent_id", persistentId, "enter", enter, "latitude", latitude, "longitude", longitude));
    }

    private static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    // ---------------------------------------------------------------------------------------------
    // Link info, integrations and firmware

    private Reply editInfo(Map<String, Object> body) {
        if (body.containsKey("name")) {
            if (isBlank(str(body, "name"))) {
                return Reply.error(400, "name missing");
            }
            info.put("name", str(body, "name"));
        }
        if (body.containsKey("latitude") || body.containsKey("longitude")) {
            Double latitude = number(body, "latitude");
            Double longitude = number(body, "longitude");
            if (latitude == null || longitude == null || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                return Reply.error(400, "latitude and longitude are needed");
            }
            info.put("latitude", String.valueOf(latitude));
            info.put("longitude", String.valueOf(longitude));
            if (str(body, "city") != null) {
                info.put("city", str(body, "city"));
            } else {
                info.remove("city");
            }
        }
        return Reply.ok(info);
    }

    private Reply tokenRoute(Call call, String[] s) {
        String kind = s.length == 3 && s[1].equals("check") ? s[2] : s.length == 2 ? s[1] : null;
        Map<String, Object> integration = kind == null ? null : integrations.get(kind);
        if (integration == null) {
            return Reply.error(404, "no integration " + kind);
        }
        if (call.method.equals("GET") && s.length == 3) {
            return Reply.ok(map("authorized", bool(integration, "authorized")));
        }
        if (call.method.equals("DELETE") && s.length == 2) {
            boolean was = bool(integration, "authorized");
            integration.put("authorized", false);
            List<Integer> gone = new ArrayList<>();
            for (Map<String, Object> device : devices.values()) {
                if (integrationType(kind).equals(device.get("type"))) {
                    gone.add(integer(device, "id"));
                }
            }
            for (Integer id : gone) {
                removeDevice(id);
            }
            return Reply.ok(map("revoked", was));
        }
        return Reply.error(405, call.method + " not allowed");
    }

    private Reply firmwareRoute(Call call, String path) {
        if (path.equals("firmware") && call.method.equals("GET")) {
            return update == null ? Reply.error(404, "no update available") : Reply.ok(firmwareStatus());
        }
        if (path.equals("firmware/download") && call.method.equals("POST")) {
            String url = str(call.object(), "url");
            if (isBlank(url)) {
                return Reply.error(400, "url missing");
            }
            String file = url.substring(url.lastIndexOf('/') + 1);
            String version = file.contains(".") && file.matches(".*\\.[A-Za-z]+$") ? file.substring(0, file.lastIndexOf('.')) : file;
            update = map("id", "firmware-" + version, "type", "firmware", "description", "Firmware " + version,
                    "status", "downloaded", "progress", 100, "duration_seconds", 60, "devices", new ArrayList<Object>());
            updateVersion = version;
            updateAppliedAt = 0;
            return Reply.ok(update);
        }
        if (path.equals("firmware/apply") && call.method.equals("POST")) {
            String id = str(call.object(), "id");
            if (update == null || id == null || !id.equals(update.get("id"))) {
                return Reply.error(404, "no update " + id);
            }
            if (updateAppliedAt == 0) {
                updateAppliedAt = System.currentTimeMillis();
            }
            return Reply.ok(firmwareStatus());
        }
        return Reply.error(405, call.method + " not allowed on " + path);
    }

    /**
     * The pending update as it stands: ready or downloaded until applied, then updating with its
     * progress until the install time has passed, then finished (the Link then runs the new
     * version).
     */
    private Map<String, Object> firmwareStatus() {
        if (updateAppliedAt > 0) {
            long elapsed = System.currentTimeMillis() - updateAppliedAt;
            if (elapsed >= installSeconds * 1000L) {
                if (!"finished".equals(update.get("status"))) {
                    update.put("status", "finished");
                    update.put("progress", 100);
                    update.put("devices", new ArrayList<Object>());
                    if ("device".equals(update.get("type"))) {
                        Object type = obj(update.get("device_firmware_update")).get("device_type");
                        for (Map<String, Object> device : devices.values()) {
                            if (type.equals(device.get("type"))) {
                                device.put("firmware_version", updateVersion);
                            }
                        }
                    } else if (updateVersion != null) {
                        firmwareVersion = updateVersion;
                        // New Link firmware speaks at least the API the app asks for (16).
                        apiVersion = Math.max(apiVersion, 16);
                    }
                }
            } else {
                update.put("status", "updating");
                update.put("progress", (int) (elapsed * 100 / Math.max(1, installSeconds * 1000L)));
            }
        }
        return copy(update);
    }

    private Map<String, Object> integration(String kind) {
        Map<String, Object> integration = integrations.get(kind);
        if (integration == null) {
            throw new IllegalArgumentException("no integration " + kind + " (cleaner, plug, camera)");
        }
        return integration;
    }

    private static String integrationType(String kind) {
        for (String[] pair : INTEGRATION_KINDS) {
            if (pair[0].equals(kind)) {
                return pair[1];
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private List<Map<String, Object>> devicesOfType(String type) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> device : devices.values()) {
            if (type.equals(device.get("type"))) {
                result.add(device);
            }
        }
        return result;
    }

    private List<Map<String, Object>> devicesWhere(String flag) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> device : devices.values()) {
            if (bool(device, flag)) {
                result.add(device);
            }
        }
        return result;
    }

    private static String state(Map<String, Object> device) {
        return str(obj(device.get("state")), "status");
    }

    private static List<Object> idsWhereState(List<Map<String, Object>> devices, String status) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> device : devices) {
            if (status.equals(state(device))) {
                ids.add(device.get("id"));
            }
        }
        return ids;
    }

    private static List<Object> outOfReach(List<Map<String, Object>> devices) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> device : devices) {
            if (!"ok".equals(device.get("status"))) {
                ids.add(device.get("id"));
            }
        }
        return ids;
    }

    private static List<Object> lowBattery(List<Map<String, Object>> devices) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> device : devices) {
            if (bool(obj(device.get("state")), "low_battery")) {
                ids.add(device.get("id"));
            }
        }
        return ids;
    }

    private static List<Object> problemIds(List<Map<String, Object>> devices) {
        List<Object> ids = outOfReach(devices);
        for (Object id : lowBattery(devices)) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static String canonicalType(String type) {
        if (type == null) {
            return null;
        }
        String lower = type.trim().toLowerCase(Locale.ROOT);
        for (String[] alias : ALIASES) {
            if (alias[0].equals(lower)) {
                return alias[1];
            }
        }
        if (PAIRABLE.contains(lower) || INTEGRATED.contains(lower) || SCENE.equals(lower) || THERMOMETER.equals(lower)) {
            return lower;
        }
        return null;
    }

    private static String iconFor(String type) {
        if (LED_2CH.equals(type) || LED_5CH.equals(type)) {
            return "ic_bulb";
        }
        if (DIMMER.equals(type)) {
            return "ic_desklamp";
        }
        if (ENERGY.equals(type)) {
            return "ic_socket";
        }
        if (CONTACT.equals(type)) {
            return "ic_door";
        }
        if (SMOKE.equals(type)) {
            return "ic_smoke_detector";
        }
        if (LEAK.equals(type)) {
            return "ic_washingmachine";
        }
        if (THERMOMETER.equals(type)) {
            return "ic_thermometer";
        }
        if (CLEANER.equals(type)) {
            return "ic_cleaner";
        }
        if (SMART_SWITCH.equals(type)) {
            return "ic_smartswitch";
        }
        if (CAMERA.equals(type)) {
            return "ic_camera";
        }
        if (SCENE.equals(type)) {
            return "ic_scene";
        }
        return "ic_integration";
    }

    private String defaultName(String type) {
        String base = type.replaceFirst("^(hw|sw)_", "").replace('_', ' ');
        return Character.toUpperCase(base.charAt(0)) + base.substring(1) + " " + nextDeviceId;
    }

    private static String join(String[] segments) {
        StringBuilder builder = new StringBuilder();
        for (String segment : segments) {
            if (builder.length() > 0) {
                builder.append('/');
            }
            builder.append(segment);
        }
        return builder.toString();
    }

    private static Integer parseInt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void merge(Map<String, Object> target, Map<String, Object> changes) {
        for (Map.Entry<String, Object> entry : changes.entrySet()) {
            Map<String, Object> inner = obj(target.get(entry.getKey()));
            if (inner != null && obj(entry.getValue()) != null) {
                merge(inner, obj(entry.getValue()));
            } else {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * ISO-8601 with the zone's offset, to the second, e.g. "2019-03-01T14:05:00+01:00".
     */
    static String iso(long millis) {
        return OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())
                .truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    private static Long millis(String iso) {
        if (iso == null) {
            return null;
        }
        try {
            return OffsetDateTime.parse(iso).toInstant().toEpochMilli();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A small PNG (160x120) for a camera snapshot: a sky whose brightness follows the hour of the
     * day, with a bar that moves with the seconds, so two snapshots differ.
     */
    private static byte[] snapshot(int deviceId) {
        int width = 160;
        int height = 120;
        ZonedDateTime now = ZonedDateTime.now();
        double daylight = Math.max(0.15, Math.sin(Math.PI * (now.getHour() + now.getMinute() / 60.0 - 6) / 12));
        int bar = (now.getSecond() * width) / 60;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                boolean ground = y > height * 2 / 3;
                int r = ground ? 40 : (int) (90 * daylight);
                int g = ground ? 110 : (int) (150 * daylight);
                int b = ground ? 40 : (int) ((200 + 5 * (deviceId % 10)) * daylight);
                if (Math.abs(x - bar) < 2) {
                    r = g = b = 255;
                }
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        try {
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(compressed);
            deflater.write(raw.toByteArray());
            deflater.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerData = new DataOutputStream(header);
            headerData.writeInt(width);
            headerData.writeInt(height);
            headerData.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", compressed.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] typeBytes = type.getBytes(UTF8);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
