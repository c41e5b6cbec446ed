/*
 * Builds the collapsed card for a group of door and window contact sensors by turning the model's
 * status and its important devices into a title and a subtitle. setupInnerViewElements looks up
 * the two text views and then renders at once through updateCard, which picks a wording for each
 * status case by how many important device ids there are. updateCard can run before the views
 * exist; it then builds the strings but only sets the views that are non-null. A click wraps the
 * same api card in an expanded model and shows it. A card older than three seconds reports itself
 * as changed, so its relative "time ago" subtitles get rebuilt.
 */
package nl.daldevio.android.link.device.contact.cards;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.listeners.ListItemVisibilityListener;
import nl.daldevio.android.link.device.base.card.MultipleDevicesCard;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorRole;
import nl.daldevio.android.link.library.link.device.model.contact.card.DoorWindowCardModel;
import nl.daldevio.android.link.library.link.device.model.contact.card.InternalExpandedDoorWindowCardModel;
import nl.daldevio.android.link.util.TimeAgo;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

/**
 * The DoorWindowCard displays the state of door and window contact sensors from the underlying model
 */
public class DoorWindowCard<T extends DoorWindowCardModel> extends MultipleDevicesCard<T, ContactSensorModel> implements ListItemVisibilityListener {
    private static final String TAG = DoorWindowCard.class.getSimpleName();

    /**
     * Null until setupInnerViewElements runs, which is why updateCard checks both views before
     * writing to them.
     */
    protected AppCompatTextView titleView;
    protected AppCompatTextView subtitleView;

    protected String lastTimeAgoShown;

    public DoorWindowCard(Context context, T card) {
        super(context, card);
        // Only records which collapsed layout to inflate; the views are looked up later in
        // setupInnerViewElements.
        setInnerLayout(R.layout.card_door_window_collapsed);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // The base class sets up its own elements first, before this card reads the title and
        // subtitle views from the same view.
        super.setupInnerViewElements(parent, view);

        // get view references
        titleView = (AppCompatTextView) view.findViewById(R.id.title);
        subtitleView = (AppCompatTextView) view.findViewById(R.id.subtitle);

        // update view
        DoorWindowCardModel doorWindowCardModel = (DoorWindowCardModel) apiCard;
        // Renders right after the views are found, using the card model held by the base class
        // with an unchecked cast to T.
        updateCard((T) doorWindowCardModel);
    }

    @Override
    public void updateCard(T model) {
        super.updateCard(model);
        Context context = getContext();
        // Returns before any resources are touched when the card has no context, leaving the views
        // unchanged.
        if (context == null) return;

        Resources res = getContext().getResources();
        // Both strings start empty, so a status with no matching case leaves the title and
        // subtitle blank.
        String title = "";
        String subtitle = "";

        model.getDevices();
        // The id array decides the wording (one, two, or more devices) and indexes name lookups;
        // the device list feeds the door and window counts.
        int[] importantDeviceIds = model.getImportantDeviceIds();
        List<ContactSensorModel> importantDevices = model.getImportantDevices();
        Log.v(TAG, "check importantDevices : " + importantDevices);

        // Doors and windows are counted once here. Example: two doors and one window give
        // numberOfDoors 2 and numberOfWindows 1 for the plural strings below.
        int deviceIdCount = importantDeviceIds.length;
        int numberOfDoors = countDevicesOfRole(importantDevices, ContactSensorRole.Door);
        int numberOfWindows = countDevicesOfRole(importantDevices, ContactSensorRole.Window);

        // Strings used in several places:
        String doorsPluralString = res.getQuantityString(R.plurals.device_string_contact_sensor_door, numberOfDoors, numberOfDoors);
        String windowsPluralString = res.getQuantityString(R.plurals.device_string_contact_sensor_window, numberOfWindows, numberOfWindows);

        // Each status case follows the same pattern: one id shows that device's name, two ids show
        // both names, and more ids switch to a count-based wording.
        switch (model.getStatus()) {
            case ContactOpenedAlarm:
            case ContactOpened:
                if (deviceIdCount == 1) {
                    title = res.getString(R.string.card_door_window_status_1_sensor_opened, getDeviceNameForId(model, importantDeviceIds[0], context));
                }
                else if (deviceIdCount == 2) {
                    title = res.getString(R.string.card_door_window_status_2_sensors_opened, getDeviceNameForId(model, importantDeviceIds[0], context), getDeviceNameForId(model, importantDeviceIds[1], context));
                }
                else {
                    // With three or more ids, an all-door list gives a door-only wording. Example:
                    // three doors render the door plural for 3 inside the single-type "opened"
                    // string.
                    if (areAllDevicesOfRole(importantDevices, ContactSensorRole.Door)) {
                        title = res.getString(R.string.card_door_window_status_single_sensor_type_opened, res.getQuantityString(R.plurals.device_string_contact_sensor_door, numberOfDoors, numberOfDoors));
                    }
                    else if (areAllDevicesOfRole(importantDevices, ContactSensorRole.Window)) {
                        title = res.getString(R.string.card_door_window_status_single_sensor_type_opened, res.getQuantityString(R.plurals.device_string_contact_sensor_window, numberOfWindows, numberOfWindows));
                    }
                    else {
                        // there are multiple contact sensors, and more than 2 of them were opened
                        title = res.getString(R.string.card_door_window_status_multiple_sensor_types_opened, doorsPluralString, windowsPluralString);
                    }
                }
                // The subtitle uses the first important device's last event time as a relative
                // "time ago" text; if that device or time is missing, the subtitle stays empty.
                ContactSensorModel firstDeviceInList = model.getDeviceForId(importantDeviceIds[0]);
                if ((firstDeviceInList != null) && (firstDeviceInList.getLastEvent() != null)) {
                    DateTime lastUpdated = firstDeviceInList.getLastEvent();
                    subtitle = TimeAgo.timeAgo(getContext(), lastUpdated);
                }
                break;
            case ContactOpen:
                if (deviceIdCount == 1) {
                    title = getContext().getResources().getString(R.string.card_door_window_status_1_sensor_not_closed, getDeviceNameForId(model, importantDeviceIds[0], context));
                } else if (deviceIdCount == 2) {
                    title = res.getString(R.string.card_door_window_status_2_sensors_not_closed, getDeviceNameForId(model, importantDeviceIds[0], context), getDeviceNameForId(model, importantDeviceIds[1], context));
                } else {
                    if (areAllDevicesOfRole(importantDevices, ContactSensorRole.Door)) {
                        title = res.getString(R.string.card_door_window_status_single_sensor_type_not_closed, res.getQuantityString(R.plurals.device_string_contact_sensor_door, numberOfDoors, numberOfDoors));
                    }
                    else if (areAllDevicesOfRole(importantDevices, ContactSensorRole.Window)) {
                        title = res.getString(R.string.card_door_window_status_single_sensor_type_not_closed, res.getQuantityString(R.plurals.device_string_contact_sensor_window, numberOfWindows, numberOfWindows));
                    }
                    else {
                        // there are multiple contact sensors, and more than 2 of them need attention
                        title = res.getString(R.string.card_door_window_status_multiple_sensor_types_not_closed, doorsPluralString, windowsPluralString);
                    }
                }
                // Unlike the opened case, a sensor that is simply not closed gets a subtitle with
                // the door and window counts, not a time.
                subtitle = securitySubtitleDisplayString(importantDevices, res);
                break;
            case HomeOpen:
                if (deviceIdCount == 1) {
                    // This reads resources through getContext again instead of using res; it is
                    // the same Resources object.
                    title = getContext().getResources().getString(R.string.card_door_window_status_1_sensor_open, getDeviceNameForId(model, importantDeviceIds[0], context));
                } else if (deviceIdCount == 2) {
                    title = res.getString(R.string.card_door_window_status_2_sensors_open, getDeviceNameForId(model, importantDeviceIds[0], context), getDeviceNameForId(model, importantDeviceIds[1], context));
                } else {
                    // there are multiple contact sensors, and more than 2 of them are open
                    if (areAllDevicesOfRole(importantDevices, ContactSensorRole.Door)) {
                        title = res.getString(R.string.card_door_window_status_single_sensor_type_open, res.getQuantityString(R.plurals.device_string_contact_sensor_door, numberOfDoors, numberOfDoors));
                    }
                    else if (areAllDevicesOfRole(importantDevices, ContactSensorRole.Window)) {
                        title = res.getString(R.string.card_door_window_status_single_sensor_type_open, res.getQuantityString(R.plurals.device_string_contact_sensor_window, numberOfWindows, numberOfWindows));
                    }
                    else {
                        // there are multiple contact sensors, and more than 2 of them need attention
                        title = res.getString(R.string.card_door_window_status_multiple_sensor_types_open, doorsPluralString, windowsPluralString);
                    }
                }
                subtitle = securitySubtitleDisplayString(importantDevices, res);
                break;
            // Both closed statuses share one fixed title; only the subtitle reflects how many
            // doors and windows are in the list.
            case AllClosed:
            case HomeAllClosed:
                title = res.getString(R.string.card_door_contact_status_all_sensors_closed);
                subtitle = securitySubtitleDisplayString(importantDevices, res);
                break;
            case OutOfReach:
                if (deviceIdCount == 1) {
                    String deviceName = getDeviceNameForId(model, importantDeviceIds[0], context);
                    title = getContext().getResources().getString(R.string.card_door_window_status_1_sensor_unreachable, deviceName);
                } else if (deviceIdCount == 2) {
                    title = res.getString(R.string.card_door_window_status_2_sensors_unreachable, getDeviceNameForId(model, importantDeviceIds[0], context), getDeviceNameForId(model, importantDeviceIds[1], context));
                } else {
                    if (areAllDevicesOfRole(importantDevices, ContactSensorRole.Door)) {
                        title = res.getString(R.string.card_door_window_status_single_sensor_type_unreachable, res.getQuantityString(R.plurals.device_string_contact_sensor_door, numberOfDoors, numberOfDoors));
                    }
                    else if (areAllDevicesOfRole(importantDevices, ContactSensorRole.Window)) {
                        title = res.getString(R.string.card_door_window_status_single_sensor_type_unreachable, res.getQuantityString(R.plurals.device_string_contact_sensor_window, numberOfWindows, numberOfWindows));
                    }
                    else {
                        // there are multiple contact sensors, and more than 2 of them are out of reach
                        title = res.getString(R.string.card_door_window_status_multiple_sensor_types_unreachable, doorsPluralString, windowsPluralString);
                    }
                }
                // For unreachable sensors the relative time comes from when the first important
                // device was last seen.
                ContactSensorModel firstUnreachableDevice = model.getDeviceForId(importantDeviceIds[0]);
                if ((firstUnreachableDevice != null) && (firstUnreachableDevice.getLastSeen() != null)) {
                    DateTime lastSeen = firstUnreachableDevice.getLastSeen();
                    subtitle = TimeAgo.timeAgo(getContext(), lastSeen);
                }
                break;
            case LowBattery:
                if (deviceIdCount == 1) {
                    title = getContext().getResources().getString(R.string.card_door_window_status_1_sensor_low_battery,  getDeviceNameForId(model, importantDeviceIds[0], context));
                } else if (deviceIdCount == 2) {
                    title = res.getString(R.string.card_door_window_status_2_sensors_low_battery, getDeviceNameForId(model, importantDeviceIds[0], context), getDeviceNameForId(model, importantDeviceIds[1], context));
                } else {
                    // Low battery has no door or window split above two devices; the raw id count
                    // is passed as text. Example: four ids put "4" into the string.
                    title = res.getString(R.string.card_door_window_status_multiple_sensors_low_battery, ""+importantDeviceIds.length);
                }
                // The relative time here counts from when the first device's battery became low.
                ContactSensorModel firstDeviceWithLowBattery = model.getDeviceForId(importantDeviceIds[0]);
                if ((firstDeviceWithLowBattery != null) && (firstDeviceWithLowBattery.getLowBatterySince() != null)) {
                    DateTime lastSeen = firstDeviceWithLowBattery.getLowBatterySince();
                    subtitle = TimeAgo.timeAgo(getContext(), lastSeen);
                }
                break;
        }

        if (titleView != null) {
            titleView.setText(title);
            // An empty title means no case produced text, so the whole model is logged for
            // diagnosis.
            if(title.isEmpty()){
                Log.v(TAG, "" + model.toString());
            }
        }
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }

    }

    @Override
    protected void onCardClick(View view) {
        // Opens the expanded view from the card model the base class currently holds.
        showExpanded((T) (DoorWindowCardModel) getApiCard());
    }

    /**
     * Get the correct expanded version of the internal card model
     */
    @Override
    protected CardModel getExpandedCardModel() {
        // Wraps the current api card, so the expanded view shows the same device data as the
        // collapsed card.
        return new InternalExpandedDoorWindowCardModel((DoorWindowCardModel)getApiCard());
    }

    /**
     * Show the expanded version of this card
     */
    protected void showExpanded(T apiCard) {
        // The apiCard argument is not read; the expanded model always comes from
        // getExpandedCardModel.
        super.showExpandedCard(getExpandedCardModel());
    }

    @Override
    public boolean hasEnvironmentalChangesSinceUpdate() {

        // All three must be set; without an update time there is nothing to measure, and the
        // decision goes to the base class.
        if (getApiCard() != null && getContext() != null && lastUpdated != null) {
            // If this card was not updated for more than three seconds...
            Seconds timeSinceLastUpdate = Seconds.secondsBetween(lastUpdated, DateTime.now());
            // Strictly more than three whole seconds since lastUpdated counts as a change, so the
            // "time ago" subtitles are refreshed. At exactly three seconds the base class decides.
            if (timeSinceLastUpdate.isGreaterThan(Seconds.THREE)) return true;
        }

        return super.hasEnvironmentalChangesSinceUpdate();
    }

    @Override
    public void notifyVisibilityChanged(boolean visible) {
        // Do nothing for now.
    }

    /**
     * Returns the name of the device with that id in the model, or the localized "unknown" string
     * when the model is null or has no such device. The context must be non-null because the
     * fallback reads its resources.
     */
    public String getDeviceNameForId(DoorWindowCardModel model, int deviceId, Context context) {

        ContactSensorModel device = null;
        if (model != null) {
            device = model.getDeviceForId(deviceId);
        }

        if (device != null) {
            // String concatenation turns a null name into the text "null" instead of failing.
            return "" + device.getName();
        }

        return context.getResources().getString(R.string.unknown);
    }

    /**
     * True only if every non-null device has the given role; null entries are skipped.
     */
    public boolean areAllDevicesOfRole(List<ContactSensorModel> devices, ContactSensorRole role) {
        // A null or empty list counts as false, so with no devices the titles fall through to the
        // mixed-type wording.
        if ((devices == null) || (devices.isEmpty())) return false;

        for(ContactSensorModel device : devices) {
            if ((device != null) && (device.getRole() != role)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the non-null devices with the given role; a null list gives 0.
     */
    public int countDevicesOfRole(List<ContactSensorModel> devices, ContactSensorRole role) {
        int count = 0;

        if (devices != null) {
            for (ContactSensorModel device : devices) {
                if ((device != null) && (device.getRole() == role)) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Chooses the subtitle wording from the door and window counts: windows only, doors only, or
     * both counts.
     */
    public String securitySubtitleDisplayString(List<ContactSensorModel> devices, Resources resources) {

        int numberOfDoors = countDevicesOfRole(devices, ContactSensorRole.Door);
        int numberOfWindows = countDevicesOfRole(devices, ContactSensorRole.Window);

        // Example: one window and no doors gives the single-type string with the window plural for
        // 1.
        if ((numberOfWindows > 0) && (numberOfDoors == 0)) {
            // only windows
            return resources.getString(R.string.card_door_window_status_subtitle_of_single_security_sensor_type,
                    resources.getQuantityString(R.plurals.device_string_contact_sensor_window, numberOfWindows, numberOfWindows));
        }
        else if ((numberOfDoors > 0) && (numberOfWindows == 0)) {
            // only doors
            return resources.getString(R.string.card_door_window_status_subtitle_of_single_security_sensor_type,
                    resources.getQuantityString(R.plurals.device_string_contact_sensor_door, numberOfDoors, numberOfDoors));
        }
        else {
            // doors and windows
            return resources.getString(R.string.card_door_window_status_subtitle_of_multiple_security_sensor_types,
                    resources.getQuantityString(R.plurals.device_string_contact_sensor_door, numberOfDoors, numberOfDoors),
                    resources.getQuantityString(R.plurals.device_string_contact_sensor_window, numberOfWindows, numberOfWindows));
        }
    }
}
