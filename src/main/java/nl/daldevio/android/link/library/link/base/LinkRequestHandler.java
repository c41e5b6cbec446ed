/*
 * Builds and sends every gateway call the app makes. Each public method creates one request object
 * from the connection, its own arguments and the two listeners, then hands it to add, which puts
 * it on the queue CloudConnection holds. The class keeps no state; the queue is the only shared
 * piece, and it is looked up again for each request. No method returns a value or waits, so
 * callers learn the outcome only through the listener or the error listener. Several methods share
 * one request class and point it at a different setting with a constant, an overload or a result
 * class.
 */
package nl.daldevio.android.link.library.link.base;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

import nl.daldevio.android.link.library.base.CloudConnection;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.notification.request.NotificationUpdateTargetRequest;
import nl.daldevio.android.link.library.link.automation.model.autosleepv13.AutoSleepModel;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.automation.request.AutoSleepActionRequest;
import nl.daldevio.android.link.library.link.automation.request.CreateAutomationTaskRequest;
import nl.daldevio.android.link.library.link.automation.request.DeleteAutoSleepV13Request;
import nl.daldevio.android.link.library.link.automation.request.DeleteAutomationTaskRequest;
import nl.daldevio.android.link.library.link.automation.request.EditAutoSleepV13Request;
import nl.daldevio.android.link.library.link.automation.request.EditAutomationTaskRequest;
import nl.daldevio.android.link.library.link.automation.request.GetAutomationTasksRequest;
import nl.daldevio.android.link.library.link.automation.response.GetAutomationTasksResponse;
import nl.daldevio.android.link.library.link.core.request.CoreRequest;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketModel;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketStateModel;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchModel;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchStateModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedLightModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;
import nl.daldevio.android.link.library.link.device.model.scene.SceneDeviceModel;
import nl.daldevio.android.link.library.link.device.request.DeviceConnectRequest;
import nl.daldevio.android.link.library.link.device.request.DeviceDetailsRequest;
import nl.daldevio.android.link.library.link.device.request.DeviceEditRequest;
import nl.daldevio.android.link.library.link.device.request.DeviceGetRequest;
import nl.daldevio.android.link.library.link.device.request.DeviceListRequest;
import nl.daldevio.android.link.library.link.device.request.DeviceRemoveRequest;
import nl.daldevio.android.link.library.link.device.request.DeviceSettingsEditRequest;
import nl.daldevio.android.link.library.link.device.request.DimmerActionRequest;
import nl.daldevio.android.link.library.link.device.request.EnergySwitchActionRequest;
import nl.daldevio.android.link.library.link.device.request.IntegrationActionRequest;
import nl.daldevio.android.link.library.link.device.request.LampActionRequest;
import nl.daldevio.android.link.library.link.device.request.SceneAddRequest;
import nl.daldevio.android.link.library.link.device.request.SmokeSkipTestRequest;
import nl.daldevio.android.link.library.link.device.request.v3.DeviceDetailsV3Request;
import nl.daldevio.android.link.library.link.device.request.v3.DeviceEventsRequest;
import nl.daldevio.android.link.library.link.device.response.DeviceRemoveResponse;
import nl.daldevio.android.link.library.link.device.response.v1.DeviceDetailsResponse;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceDetailsResponseV3;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceHistoryEventV3;
import nl.daldevio.android.link.library.link.emergency.model.InformDelayEnum;
import nl.daldevio.android.link.library.link.emergency.request.EmergencyContactActionRequest;
import nl.daldevio.android.link.library.link.emergency.request.EmergencyTestRequest;
import nl.daldevio.android.link.library.link.emergency.request.InformDelayEditRequest;
import nl.daldevio.android.link.library.link.geo.request.GeofenceEventRequest;
import nl.daldevio.android.link.library.link.geo.request.GeofenceToggleRequest;
import nl.daldevio.android.link.library.link.geo.response.GeofenceStatusModel;
import nl.daldevio.android.link.library.link.graph.model.graph.Last24HourGraphModel;
import nl.daldevio.android.link.library.link.graph.request.Last24HourGraphRequest;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.handshake.request.HandshakeRequest;
import nl.daldevio.android.link.library.link.info.LinkInfo;
import nl.daldevio.android.link.library.link.info.request.LinkInfoRequest;
import nl.daldevio.android.link.library.link.info.request.LinkLocationEditRequest;
import nl.daldevio.android.link.library.link.integration.request.CheckIntegrationAccountRequest;
import nl.daldevio.android.link.library.link.integration.request.DiscoveryIdentifierRequest;
import nl.daldevio.android.link.library.link.integration.request.DiscoveryIntegrationRequest;
import nl.daldevio.android.link.library.link.integration.request.PairWebEndPointRequest;
import nl.daldevio.android.link.library.link.integration.request.RevokeAccountRequest;
import nl.daldevio.android.link.library.link.integration.response.CheckAuthorizedAccountResponse;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIdentifierResponse;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIntegrationResponse;
import nl.daldevio.android.link.library.link.integration.response.RevokedAccountResponse;
import nl.daldevio.android.link.library.link.notification.autosleep.action.NotificationAutoSleepActionEnum;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationEmergencyContactsActionEnum;
import nl.daldevio.android.link.library.link.notification.security.action.NotificationSecurityActionEnum;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.library.link.preset.request.PresetEditRequest;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.library.link.room.request.RoomCreateRequest;
import nl.daldevio.android.link.library.link.room.request.RoomEditRequest;
import nl.daldevio.android.link.library.link.room.request.RoomRemoveRequest;
import nl.daldevio.android.link.library.link.security.request.AlarmDelayEditRequest;
import nl.daldevio.android.link.library.link.security.request.SecurityActionRequest;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;
import nl.daldevio.android.link.library.link.timer.request.TimerCreateRequest;
import nl.daldevio.android.link.library.link.timer.request.TimerEditRequest;
import nl.daldevio.android.link.library.link.timer.request.TimerGetRequest;
import nl.daldevio.android.link.library.link.timer.request.TimerListRequest;
import nl.daldevio.android.link.library.link.timer.request.TimerRemoveRequest;
import nl.daldevio.android.link.library.link.update.request.ForceDownloadRequest;
import nl.daldevio.android.link.library.link.update.request.StartUpdateRequest;
import nl.daldevio.android.link.library.link.update.request.UpdateInfoRequest;
import nl.daldevio.android.link.library.link.update.response.StartUpdateResponse;
import nl.daldevio.android.link.library.link.update.response.UpdateInfoResponse;
import nl.daldevio.android.link.library.link.user.User;
import nl.daldevio.android.link.library.link.user.request.UserInfoRequest;
import nl.daldevio.android.link.library.link.user.request.UserListRequest;
import nl.daldevio.android.link.library.link.user.request.UserNotificationsEditRequest;

/**
 * Builds every request to the gateway (Link) and adds it to the queue that CloudConnection holds.
 * Each method takes the connection to use, a listener for the answer and one for errors; a
 * RequestFuture can serve as both.
 */
public class LinkRequestHandler {

    /**
     * Every request leaves the class through this method. The raw Request type lets requests of
     * any answer type pass, so listener types are checked only in the public signatures, not here.
     * Adding a request only queues it; sending it, parsing the answer and calling a listener are
     * left to the queue and the request.
     */
    private static void add(Request request) {
        // Read on every call, so the queue the application set is used.
        CloudConnection.getRequestQueue().addToRequestQueue(request);
    }

    //region handshake and core

    /**
     * Gets the handshake (API version, firmware version, device types); not versioned.
     */
    public static void requestHandshake(GatewayConnection gatewayConnection, Response.Listener<HandshakeModel> listener, Response.ErrorListener errorListener) {
        add(new HandshakeRequest(gatewayConnection, listener, errorListener));
    }

    /**
     * Gets the whole state of the home; the sync polls it.
     */
    public static void requestCoreTest(GatewayConnection gatewayConnection, Response.Listener<CoreResponse> listener, Response.ErrorListener errorListener) {
        add(new CoreRequest(gatewayConnection, listener, errorListener));
    }

    //endregion

    //region devices

    public static void getListDevices(GatewayConnection gatewayConnection, Response.Listener<DeviceModel[]> listener, Response.ErrorListener errorListener) {
        // The answer is parsed as a DeviceModel array, so the listener gets the whole list in one
        // call.
        add(new DeviceListRequest(gatewayConnection, listener, errorListener));
    }

    /**
     * The id goes to DeviceGetRequest as given; no check against known devices is made here.
     */
    public static void getDevice(GatewayConnection gatewayConnection, int deviceId, Response.Listener<DeviceModel> listener, Response.ErrorListener errorListener) {
        add(new DeviceGetRequest(gatewayConnection, deviceId, listener, errorListener));
    }

    /**
     * Pairs a new device of the given type; the gateway answers once the device has joined.
     */
    public static void connectDevice(GatewayConnection gatewayConnection, String deviceType, String deviceName, Response.Listener<DeviceModel> listener, Response.ErrorListener errorListener) {
        // Unlike the integration methods, which take a DeviceTypeEnum, this takes the device type
        // as a plain String and passes it on unchanged.
        add(new DeviceConnectRequest(gatewayConnection, deviceType, deviceName, listener, errorListener));
    }

    /**
     * The whole DeviceModel is sent, and the listener is typed DeviceModel, so the answer is
     * parsed back into a device object.
     */
    public static void editDevice(GatewayConnection gatewayConnection, DeviceModel device, Response.Listener<DeviceModel> listener, Response.ErrorListener errorListener) {
        add(new DeviceEditRequest(gatewayConnection, device, listener, errorListener));
    }

    /**
     * Removal parses its answer as a DeviceRemoveResponse, not as a device.
     */
    public static void removeDevice(GatewayConnection gatewayConnection, int deviceId, Response.Listener<DeviceRemoveResponse> listener, Response.ErrorListener errorListener) {
        add(new DeviceRemoveRequest(gatewayConnection, deviceId, listener, errorListener));
    }

    /**
     * Scenes are added through their own request class, which sends a SceneDeviceModel and parses
     * one back, rather than through connectDevice.
     */
    public static void addScene(GatewayConnection gatewayConnection, SceneDeviceModel scene, Response.Listener<SceneDeviceModel> listener, Response.ErrorListener errorListener) {
        add(new SceneAddRequest(gatewayConnection, scene, listener, errorListener));
    }

    /**
     * Two details calls take the same device id: this one builds DeviceDetailsRequest and parses
     * DeviceDetailsResponse, while getDeviceDetailsV3 builds the v3 request and parses
     * DeviceDetailsResponseV3. Choosing between them picks both the endpoint class and the answer
     * model.
     */
    public static void getDeviceDetails(GatewayConnection gatewayConnection, int deviceId, Response.Listener<DeviceDetailsResponse> listener, Response.ErrorListener errorListener) {
        add(new DeviceDetailsRequest(gatewayConnection, deviceId, listener, errorListener));
    }

    public static void getDeviceDetailsV3(GatewayConnection gatewayConnection, int deviceId, Response.Listener<DeviceDetailsResponseV3> listener, Response.ErrorListener errorListener) {
        add(new DeviceDetailsV3Request(gatewayConnection, deviceId, listener, errorListener));
    }

    /**
     * Gets the first page of a device's events.
     */
    public static void getDeviceEvents(GatewayConnection gatewayConnection, int deviceId, Response.Listener<DeviceHistoryEventV3[]> listener, Response.ErrorListener errorListener) {
        // Both overloads build DeviceEventsRequest; this one omits fromRecord.
        add(new DeviceEventsRequest(gatewayConnection, deviceId, listener, errorListener));
    }

    /**
     * Gets the page of a device's events after the event with id fromRecord.
     */
    public static void getDeviceEvents(GatewayConnection gatewayConnection, int deviceId, int fromRecord, Response.Listener<DeviceHistoryEventV3[]> listener, Response.ErrorListener errorListener) {
        // To page through events, pass the id of the last event already received. For example, if
        // the first page ends with the event whose id is 120, calling with fromRecord 120 asks for
        // the events after it.
        add(new DeviceEventsRequest(gatewayConnection, deviceId, fromRecord, listener, errorListener));
    }

    public static void requestLast24HourGraphs(GatewayConnection gatewayConnection, int deviceId, Response.Listener<Last24HourGraphModel> listener, Response.ErrorListener errorListener) {
        add(new Last24HourGraphRequest(gatewayConnection, deviceId, listener, errorListener));
    }

    /**
     * The listener is typed Void, so a success carries no data; only which listener fires matters.
     */
    public static void requestSmokeSkipTest(GatewayConnection gatewayConnection, int smokeId, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        add(new SmokeSkipTestRequest(gatewayConnection, smokeId, listener, errorListener));
    }

    /**
     * The parameter order of the three state setters matters: setLampState takes the listener
     * before the lamp id and passes both to LampActionRequest in that same order.
     */
    public static void setLampState(GatewayConnection gatewayConnection, Response.Listener<LedLightModel> listener, Integer lampId, LedStateModel state, Response.ErrorListener errorListener) {
        add(new LampActionRequest(gatewayConnection, listener, lampId, state, errorListener));
    }

    /**
     * This takes the same order as setLampState, but DimmerActionRequest gets id, state, then
     * listener. Any change to a signature has to keep this mapping in step.
     */
    public static void setDimmerState(GatewayConnection gatewayConnection, Response.Listener<DimmerSocketModel> listener, Integer dimmerId, DimmerSocketStateModel state, Response.ErrorListener errorListener) {
        add(new DimmerActionRequest(gatewayConnection, dimmerId, state, listener, errorListener));
    }

    /**
     * Like setDimmerState, the arguments are reordered to id, state, listener for
     * EnergySwitchActionRequest.
     */
    public static void setEnergySwitchState(GatewayConnection gatewayConnection, Response.Listener<EnergySwitchModel> listener, Integer energySwitchId, EnergySwitchStateModel state, Response.ErrorListener errorListener) {
        add(new EnergySwitchActionRequest(gatewayConnection, energySwitchId, state, listener, errorListener));
    }

    /**
     * Switches an integration device on or off; also activates a scene.
     */
    public static void doIntegrationDeviceAction(GatewayConnection gatewayConnection, int deviceId, SwitchStateStatus state, Response.Listener listener, Response.ErrorListener errorListener) {
        // The listener is raw, so no answer type is fixed here. The state is a SwitchStateStatus,
        // the same status enum that the cleaner and energy-switch actions check against Unknown.
        add(new IntegrationActionRequest(gatewayConnection, deviceId, state, listener, errorListener));
    }

    /**
     * Sets for each device id whether it is an alarm light.
     */
    public static void editOpticalSettings(GatewayConnection gatewayConnection, Map<Integer, Boolean> devices, Response.Listener<CoreResponse> listener, Response.ErrorListener errorListener) {
        // The three settings methods share DeviceSettingsEditRequest. The constant picks which
        // setting the map edits, and the class argument picks how the answer is parsed. Only this
        // one parses a CoreResponse. In the map, {3: true, 7: false} turns the setting on for
        // device 3 and off for device 7.
        add(new DeviceSettingsEditRequest<CoreResponse>(gatewayConnection, DeviceSettingsEditRequest.OPTICAL_ALARM, devices, CoreResponse.class, listener, errorListener));
    }

    /**
     * Sets for each device id whether it takes part in preventive lighting.
     */
    public static void editPreventiveSettings(GatewayConnection gatewayConnection, Map<Integer, Boolean> devices, Response.Listener listener, Response.ErrorListener errorListener) {
        // Parses the answer only as a plain Object, so the raw listener gets no typed model.
        add(new DeviceSettingsEditRequest<Object>(gatewayConnection, DeviceSettingsEditRequest.PREVENTIVE, devices, Object.class, listener, errorListener));
    }

    /**
     * Sets for each device id whether it arms the security system.
     */
    public static void editSecuritySettings(GatewayConnection gatewayConnection, Map<Integer, Boolean> devices, Response.Listener listener, Response.ErrorListener errorListener) {
        // Same shape as editPreventiveSettings, with the SECURITY constant selecting the setting.
        add(new DeviceSettingsEditRequest<Object>(gatewayConnection, DeviceSettingsEditRequest.SECURITY, devices, Object.class, listener, errorListener));
    }

    //endregion

    //region rooms

    public static void createNewRoom(GatewayConnection gatewayConnection, String name, Response.Listener<RoomModel> listener, Response.ErrorListener errorListener) {
        add(new RoomCreateRequest(gatewayConnection, name, listener, errorListener));
    }

    public static void createNewRoom(GatewayConnection gatewayConnection, RoomModel room, Response.Listener<RoomModel> listener, Response.ErrorListener errorListener) {
        // Only the room's name is used, so its id and other fields are dropped. A null room throws
        // a NullPointerException before anything is queued. Both overloads build the same
        // RoomCreateRequest.
        add(new RoomCreateRequest(gatewayConnection, room.getName(), listener, errorListener));
    }

    public static void editRoomName(GatewayConnection gatewayConnection, int roomId, String name, Response.Listener<RoomModel> listener, Response.ErrorListener errorListener) {
        // Renaming needs only the room id and the new name; the listener gets the room back as a
        // RoomModel.
        add(new RoomEditRequest(gatewayConnection, roomId, name, listener, errorListener));
    }

    public static void removeRoom(GatewayConnection gatewayConnection, int roomId, Response.Listener listener, Response.ErrorListener errorListener) {
        add(new RoomRemoveRequest(gatewayConnection, roomId, listener, errorListener));
    }

    //endregion

    //region presets, security and emergency

    public static void setPreset(GatewayConnection gatewayConnection, LinkPresetEnum preset, Response.Listener listener, Response.ErrorListener errorListener) {
        add(new PresetEditRequest(gatewayConnection, preset, listener, errorListener));
    }

    public static void setAlarmDelay(GatewayConnection gatewayConnection, Integer delaySeconds, Response.Listener listener, Response.ErrorListener errorListener) {
        // The delay is a boxed Integer and is passed through unchanged, so a null is not rejected
        // here.
        add(new AlarmDelayEditRequest(gatewayConnection, delaySeconds, listener, errorListener));
    }

    /**
     * Answers a security alarm (turn it off, someone got home, alert the help contacts).
     */
    public static void doSecurityAction(GatewayConnection gatewayConnection, NotificationSecurityActionEnum action, String id, Response.Listener listener, Response.ErrorListener errorListener) {
        // Here the action comes before the id; sendEmergencyContactAction takes them the other way
        // round. Both forward in the order received.
        add(new SecurityActionRequest(gatewayConnection, action, id, listener, errorListener));
    }

    public static void setInformDelay(GatewayConnection gatewayConnection, InformDelayEnum handling, Response.Listener listener, Response.ErrorListener errorListener) {
        add(new InformDelayEditRequest(gatewayConnection, handling, listener, errorListener));
    }

    public static void emergencyTestSmsRequest(GatewayConnection gatewayConnection, Response.Listener listener, Response.ErrorListener errorListener) {
        add(new EmergencyTestRequest(gatewayConnection, listener, errorListener));
    }

    /**
     * Forwards an alarm to the help contacts or cancels it as a false alarm.
     */
    public static void sendEmergencyContactAction(GatewayConnection gatewayConnection, String notificationId, NotificationEmergencyContactsActionEnum action, Response.Listener listener, Response.ErrorListener errorListener) {
        // The notification id precedes the action here, the reverse of doSecurityAction, and both
        // are Strings or enums passed straight on.
        add(new EmergencyContactActionRequest(gatewayConnection, notificationId, action, listener, errorListener));
    }

    //endregion

    //region automation

    public static void getAutomationTasks(GatewayConnection gatewayConnection, Response.Listener<GetAutomationTasksResponse> listener, Response.ErrorListener errorListener) {
        // Both task queries build GetAutomationTasksRequest and parse GetAutomationTasksResponse;
        // this overload passes no preset.
        add(new GetAutomationTasksRequest(gatewayConnection, listener, errorListener));
    }

    public static void getAutomationTasksForPreset(GatewayConnection gatewayConnection, LinkPresetEnum preset, Response.Listener<GetAutomationTasksResponse> listener, Response.ErrorListener errorListener) {
        // The preset is handed to the same request class as an extra argument; the answer model is
        // the same as for getAutomationTasks.
        add(new GetAutomationTasksRequest(gatewayConnection, preset, listener, errorListener));
    }

    public static void createAutomationTask(GatewayConnection gatewayConnection, TaskModel task, Response.Listener<TaskModel> listener, Response.ErrorListener errorListener) {
        // Create and edit both send a whole TaskModel and parse a TaskModel back. Any condition in
        // it whose "type" is not listed in ConditionModel is read back as the base ConditionModel
        // with type Unknown.
        add(new CreateAutomationTaskRequest(gatewayConnection, task, listener, errorListener));
    }

    public static void editAutomationTask(GatewayConnection gatewayConnection, TaskModel task, Response.Listener<TaskModel> listener, Response.ErrorListener errorListener) {
        // Same request shape as createAutomationTask, but built with EditAutomationTaskRequest.
        add(new EditAutomationTaskRequest(gatewayConnection, task, listener, errorListener));
    }

    public static void removeAutomationTask(GatewayConnection gatewayConnection, int taskId, Response.Listener<TaskModel> listener, Response.ErrorListener errorListener) {
        // Deletion goes by task id alone, yet the listener still expects a TaskModel in the
        // answer.
        add(new DeleteAutomationTaskRequest(gatewayConnection, taskId, listener, errorListener));
    }

    public static void editAutoSleepTaskV13(GatewayConnection gatewayConnection, AutoSleepModel autoSleep, Response.Listener<AutoSleepModel> listener, Response.ErrorListener errorListener) {
        // The V13 auto-sleep calls work on one AutoSleepModel rather than on a task id: edit sends
        // and parses back the whole model.
        add(new EditAutoSleepV13Request(gatewayConnection, autoSleep, listener, errorListener));
    }

    public static void deleteAutoSleepTaskV13(GatewayConnection gatewayConnection, Response.Listener listener, Response.ErrorListener errorListener) {
        // Takes no id at all, because there is a single auto-sleep setting to delete; the listener
        // is raw.
        add(new DeleteAutoSleepV13Request(gatewayConnection, listener, errorListener));
    }

    /**
     * Postpones or cancels an announced auto-sleep.
     */
    public static void doAutoSleepAction(GatewayConnection gatewayConnection, NotificationAutoSleepActionEnum action, Response.Listener listener, Response.ErrorListener errorListener) {
        // The request posts {"action": <enum>} to the automation/autosleep/action path. Its
        // listener is raw because that request parses the answer only as Object.
        add(new AutoSleepActionRequest(gatewayConnection, action, listener, errorListener));
    }

    //endregion

    //region timers

    public static void getTimerTask(GatewayConnection gatewayConnection, int timerId, Response.Listener<TimerTaskModel> listener, Response.ErrorListener errorListener) {
        // Looks up one timer by timer id. getDeviceTimerTasks also takes a plain int, but a device
        // id, so mixing up the two ids still compiles.
        add(new TimerGetRequest(gatewayConnection, timerId, listener, errorListener));
    }

    public static void getDeviceTimerTasks(GatewayConnection gatewayConnection, int deviceId, Response.Listener<TimerTaskModel[]> listener, Response.ErrorListener errorListener) {
        // Parses a TimerTaskModel array holding all timers of the given device.
        add(new TimerListRequest(gatewayConnection, deviceId, listener, errorListener));
    }

    public static void createTimer(GatewayConnection gatewayConnection, TimerTaskModel task, Response.Listener<TimerTaskModel> listener, Response.ErrorListener errorListener) {
        // Create and edit both send the whole TimerTaskModel and parse one back.
        add(new TimerCreateRequest(gatewayConnection, task, listener, errorListener));
    }

    public static void editTimer(GatewayConnection gatewayConnection, TimerTaskModel task, Response.Listener<TimerTaskModel> listener, Response.ErrorListener errorListener) {
        add(new TimerEditRequest(gatewayConnection, task, listener, errorListener));
    }

    public static void removeTimer(GatewayConnection gatewayConnection, int timerId, Response.Listener listener, Response.ErrorListener errorListener) {
        // Removal goes by timer id with a raw listener, so its answer is not typed here.
        add(new TimerRemoveRequest(gatewayConnection, timerId, listener, errorListener));
    }

    //endregion

    //region users, geofencing and notifications

    public static void getUserInfo(GatewayConnection gatewayConnection, Response.Listener<User> listener, Response.ErrorListener errorListener) {
        add(new UserInfoRequest(gatewayConnection, listener, errorListener));
    }

    public static void getUserList(GatewayConnection gatewayConnection, Response.Listener<User[]> listener, Response.ErrorListener errorListener) {
        add(new UserListRequest(gatewayConnection, listener, errorListener));
    }

    public static void setGeofenceNotifications(GatewayConnection gatewayConnection, boolean enable, Response.Listener listener, Response.ErrorListener errorListener) {
        // The three notification toggles share UserNotificationsEditRequest: the constant selects
        // which user flag is set and the boolean gives its new value. A further toggle would need
        // its own constant there.
        add(new UserNotificationsEditRequest(gatewayConnection, UserNotificationsEditRequest.GEO_NOTIFICATIONS, enable, listener, errorListener));
    }

    public static void setUserPreventiveLighting(GatewayConnection gatewayConnection, boolean enable, Response.Listener listener, Response.ErrorListener errorListener) {
        // Same request as setGeofenceNotifications, with the constant for the preventive-lighting
        // flag.
        add(new UserNotificationsEditRequest(gatewayConnection, UserNotificationsEditRequest.PREVENTIVE_LIGHTING_NOTIFICATIONS, enable, listener, errorListener));
    }

    public static void setAutoSleepNotification(GatewayConnection gatewayConnection, boolean enable, Response.Listener listener, Response.ErrorListener errorListener) {
        // Same request again, with the constant for the auto-sleep notification flag.
        add(new UserNotificationsEditRequest(gatewayConnection, UserNotificationsEditRequest.AUTO_SLEEP_NOTIFICATIONS, enable, listener, errorListener));
    }

    /**
     * Turns presence detection on or off for the phone with this persistent id.
     */
    public static void toggleGeofencing(GatewayConnection gatewayConnection, String persistentId, boolean enable, Response.Listener<User> listener, Response.ErrorListener errorListener) {
        // The answer is parsed as a User, the same model getUserInfo returns.
        add(new GeofenceToggleRequest(gatewayConnection, persistentId, enable, listener, errorListener));
    }

    /**
     * Reports that this phone entered or left the geofence.
     */
    public static void setGeofenceStatus(GatewayConnection gatewayConnection, GeofenceStatusModel status, Response.Listener<GeofenceStatusModel> listener, Response.ErrorListener errorListener) {
        // Sends a GeofenceStatusModel and parses one back from the answer.
        add(new GeofenceEventRequest(gatewayConnection, status, listener, errorListener));
    }

    /**
     * Registers this phone's push token as a receiver of the connection's gateway.
     */
    public static void updateNotificationReceiver(GatewayConnection gatewayConnection, String name, String gcmToken, String persistentId, String appId, Response.Listener listener, Response.ErrorListener errorListener) {
        // All four values are Strings taken in the order name, token, persistent id, app id, so
        // swapping two still compiles. This is the one method here whose request class comes from
        // the easyonline notification package.
        add(new NotificationUpdateTargetRequest(gatewayConnection, name, gcmToken, persistentId, appId, listener, errorListener));
    }

    //endregion

    //region gateway info and firmware

    public static void getLinkInfo(GatewayConnection gatewayConnection, Response.Listener<LinkInfo> listener, Response.ErrorListener errorListener) {
        add(new LinkInfoRequest(gatewayConnection, listener, errorListener));
    }

    public static void setLinkLocation(GatewayConnection gatewayConnection, double latitude, double longitude, String city, Response.Listener listener, Response.ErrorListener errorListener) {
        // Latitude and longitude are passed as given; nothing here checks that latitude lies
        // within -90 to 90 or longitude within -180 to 180.
        add(new LinkLocationEditRequest(gatewayConnection, latitude, longitude, city, listener, errorListener));
    }

    public static void getFirmwareUpdateInfo(GatewayConnection gatewayConnection, Response.Listener<UpdateInfoResponse> listener, Response.ErrorListener errorListener) {
        // Both this and forceDownload parse an UpdateInfoResponse; startFirmwareUpdate parses a
        // StartUpdateResponse instead.
        add(new UpdateInfoRequest(gatewayConnection, listener, errorListener));
    }

    /**
     * Has the gateway download the given firmware file.
     */
    public static void forceDownload(GatewayConnection gatewayConnection, String file, Response.Listener<UpdateInfoResponse> listener, Response.ErrorListener errorListener) {
        // Nothing in this class enforces the order info, download, start; each call is queued as
        // soon as it is made.
        add(new ForceDownloadRequest(gatewayConnection, file, listener, errorListener));
    }

    /**
     * Has the gateway install the downloaded update with this id.
     */
    public static void startFirmwareUpdate(GatewayConnection gatewayConnection, String updateId, Response.Listener<StartUpdateResponse> listener, Response.ErrorListener errorListener) {
        // The update id goes to StartUpdateRequest as given; this class does not check it against
        // a prior info answer.
        add(new StartUpdateRequest(gatewayConnection, updateId, listener, errorListener));
    }

    //endregion

    //region integrations

    public static void checkIntegrationAccount(GatewayConnection gatewayConnection, DeviceTypeEnum deviceType, Response.Listener<CheckAuthorizedAccountResponse> listener, Response.ErrorListener errorListener) {
        // The integration calls are keyed by a DeviceTypeEnum rather than a String, so only enum
        // values can be passed.
        add(new CheckIntegrationAccountRequest(gatewayConnection, deviceType, listener, errorListener));
    }

    public static void revokeIntegrationAccount(GatewayConnection gatewayConnection, DeviceTypeEnum deviceType, Response.Listener<RevokedAccountResponse> listener, Response.ErrorListener errorListener) {
        add(new RevokeAccountRequest(gatewayConnection, deviceType, listener, errorListener));
    }

    /**
     * Discovery takes only the device type, while discoveryIdentifier adds an identifier String to
     * the same type.
     */
    public static void discoveryIntegration(GatewayConnection gatewayConnection, DeviceTypeEnum deviceType, Response.Listener<DiscoveryIntegrationResponse> listener, Response.ErrorListener errorListener) {
        add(new DiscoveryIntegrationRequest(gatewayConnection, deviceType, listener, errorListener));
    }

    public static void discoveryIdentifier(GatewayConnection gatewayConnection, DeviceTypeEnum deviceType, String identifier, Response.Listener<DiscoveryIdentifierResponse> listener, Response.ErrorListener errorListener) {
        // Its DiscoveryIdentifierResponse is what pairWebEndPoint takes, so pairing follows this
        // call and is made with its answer.
        add(new DiscoveryIdentifierRequest(gatewayConnection, deviceType, identifier, listener, errorListener));
    }

    public static void pairWebEndPoint(GatewayConnection gatewayConnection, DiscoveryIdentifierResponse response, Response.Listener listener, Response.ErrorListener errorListener) {
        // The whole discovery answer object is handed to PairWebEndPointRequest; the listener is
        // raw.
        add(new PairWebEndPointRequest(gatewayConnection, response, listener, errorListener));
    }

    //endregion
}
