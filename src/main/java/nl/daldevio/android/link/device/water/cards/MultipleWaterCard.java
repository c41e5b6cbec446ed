/*
 * Renders the collapsed card for a group of water detectors, turning the card's status, its map of
 * important rooms and its first important device into a title and a subtitle. The constructor
 * picks the collapsed layout, and setupInnerViewElements binds the two text views and then runs
 * updateCard with the API card already held. Later updates go through updateCard directly.
 * getExpandedCardModel wraps the same API card in an expanded card model, and the card reports
 * changes once more than three seconds have passed since its last update.
 */
package nl.daldevio.android.link.device.water.cards;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.listeners.ListItemVisibilityListener;
import nl.daldevio.android.link.device.base.card.MultipleDevicesCard;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.water.base.WaterDetectorModel;
import nl.daldevio.android.link.library.link.device.model.water.card.InternalExpandedMultipleWaterCardModel;
import nl.daldevio.android.link.library.link.device.model.water.card.MultipleWaterCardModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.util.TimeAgo;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class MultipleWaterCard<T extends MultipleWaterCardModel> extends MultipleDevicesCard<T, WaterDetectorModel> implements ListItemVisibilityListener {

    private static final String TAG = "MultipleWaterCard";
    /**
     * Bound in setupInnerViewElements and null until then, which is why updateCard checks both
     * views before writing.
     */
    protected AppCompatTextView titleView;

    protected AppCompatTextView subtitleView;

    public MultipleWaterCard(Context context, T model) {
        super(context, model);

        // The collapsed layout must contain the title and subtitle views that
        // setupInnerViewElements looks up by id.
        setInnerLayout(R.layout.card_multiple_water_collapsed);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);

        titleView =  (AppCompatTextView) view.findViewById(R.id.title);
        subtitleView =  (AppCompatTextView) view.findViewById(R.id.subtitle);

        // Fills the freshly bound views right away with the card already held, so they do not stay
        // blank until the next update.
        updateCard(apiCard);
    }

    @Override
    public void updateCard(T card) {
        super.updateCard(card);

        Context context = getContext();
        List<WaterDetectorModel> devices = card.getDevices();
        List<RoomModel> rooms = card.getRooms();

        // Without a context, devices or rooms nothing is written, so the views keep whatever text
        // they had.
        if(context == null || devices == null || devices.isEmpty() || rooms == null || rooms.isEmpty()){
            return;
        }

        HashMap<Integer, RoomModel> importantRooms = card.getImportantRooms();
        int importantRoomsCount = importantRooms.size();

        // The key array follows the HashMap's key set iteration order, not insertion order, so in
        // the two-room titles which room is named first follows that order.
        Integer[] roomKeys = new Integer[importantRoomsCount];

        /**
         * Fill roomKeys with all keys in the hashmap
         */
        importantRooms.keySet().toArray(roomKeys);

        String title = "";
        String subtitle = "";

        Resources res = getContext().getResources();

        // The first important device id chooses the single device whose timestamp feeds the
        // subtitle; each branch checks this device for null before reading dates.
        final WaterDetectorModel deviceToShowSinceDateFrom = card.getDeviceForId(card.getImportantDeviceIds()[0]);

        // Title and subtitle start empty, so a status with no case, or a missing timestamp, clears
        // the matching view.
        switch (card.getStatus()) {
            case Normal:
                title = res.getString(R.string.card_multiple_water_status_normal);
                // The subtitle count is the number of important device ids, not the number of
                // rooms.
                subtitle = res.getString(R.string.card_multiple_water_status_subtitle_normal, card.getImportantDeviceIds().length);
                break;

            case LowBattery:
                // One room is named, two rooms are both named, and any other count, including
                // zero, falls to the count format filled with the number of important device ids;
                // e.g. three rooms give the multiple sensors title with the device count.
                if(importantRoomsCount == 1){
                    RoomModel lowBatteryRoomModel = importantRooms.get(roomKeys[0]);
                    title = res.getString(R.string.card_multiple_water_status_1_sensors_low_battery, lowBatteryRoomModel.getName());
                }
                else if(importantRoomsCount == 2){
                    RoomModel lowBatteryRoomModel1 = importantRooms.get(roomKeys[0]);
                    RoomModel lowBatteryRoomModel2 = importantRooms.get(roomKeys[1]);
                    title = res.getString(R.string.card_multiple_water_status_2_sensors_low_battery, lowBatteryRoomModel1.getName(), lowBatteryRoomModel2.getName());
                } else{
                    title = res.getString(R.string.card_multiple_water_status_multiple_sensors_low_battery, card.getImportantDeviceIds().length);
                }
                // The subtitle shows how long ago the battery got low, formatted by TimeAgo.
                if (deviceToShowSinceDateFrom != null && deviceToShowSinceDateFrom.getLowBatterySince() != null) {
                    final DateTime since = deviceToShowSinceDateFrom.getLowBatterySince();
                    subtitle = res.getString(R.string.card_multiple_water_status_subtitle_since, TimeAgo.timeAgo(getContext(), since));
                }
                break;

            case OutOfReach:
                // Same one, two or more split as above; the multiple case again counts important
                // device ids.
                if(importantRoomsCount == 1){
                    RoomModel oorRoomModel = importantRooms.get(roomKeys[0]);
                    title = res.getString(R.string.card_multiple_water_status_1_room_out_of_reach, oorRoomModel.getName());
                }
                else if(importantRoomsCount == 2){
                    RoomModel oorRoomModel1 = importantRooms.get(roomKeys[0]);
                    RoomModel oorRoomModel2 = importantRooms.get(roomKeys[1]);
                    title = res.getString(R.string.card_multiple_water_status_2_rooms_out_of_reach, oorRoomModel1.getName(), oorRoomModel2.getName());
                } else{
                    title = res.getString(R.string.card_multiple_water_status_multiple_rooms_out_of_reach, card.getImportantDeviceIds().length);
                }
                // For out of reach, the elapsed time runs from when the device was last seen.
                if (deviceToShowSinceDateFrom != null && deviceToShowSinceDateFrom.getLastSeen() != null) {
                    final DateTime since = deviceToShowSinceDateFrom.getLastSeen();
                    subtitle = res.getString(R.string.card_multiple_smoke_status_subtitle_since, TimeAgo.timeAgo(getContext(), since));
                }
                break;

            case WaterDetected:
                if(importantRoomsCount == 1){
                    RoomModel waterDetectedModel = importantRooms.get(roomKeys[0]);
                    title = res.getString(R.string.card_multiple_water_status_1_room_leak_detected, waterDetectedModel.getName());
                }
                else if(importantRoomsCount == 2){
                    RoomModel waterDetectedModel1 = importantRooms.get(roomKeys[0]);
                    RoomModel waterDetectedModel2 = importantRooms.get(roomKeys[1]);
                    title = res.getString(R.string.card_multiple_water_status_2_rooms_leak_detected, waterDetectedModel1.getName(), waterDetectedModel2.getName());
                } else{
                    // Unlike the battery and reach cases, the many-rooms leak title is filled with
                    // the number of important rooms.
                    title = res.getString(R.string.card_multiple_water_status_multiple_rooms_leak_detected, importantRoomsCount);
                }
                // The elapsed time runs from the device's last event.
                if (deviceToShowSinceDateFrom != null && deviceToShowSinceDateFrom.getLastEvent() != null) {
                    final DateTime since = deviceToShowSinceDateFrom.getLastEvent();
                    subtitle = res.getString(R.string.card_multiple_smoke_status_subtitle_since, TimeAgo.timeAgo(getContext(), since));
                }
                break;

            case WaterWasDetected:
                if(importantRoomsCount == 1){
                    RoomModel waterWasDetectedModel = importantRooms.get(roomKeys[0]);
                    title = res.getString(R.string.card_multiple_water_status_1_room_leak_was_detected, waterWasDetectedModel.getName());
                }
                else if(importantRoomsCount == 2){
                    RoomModel waterWasDetectedModel1 = importantRooms.get(roomKeys[0]);
                    RoomModel waterWasDetectedModel2 = importantRooms.get(roomKeys[1]);
                    title = res.getString(R.string.card_multiple_water_status_2_rooms_leak_was_detected, waterWasDetectedModel1.getName(), waterWasDetectedModel2.getName());
                } else{
                    // Again filled with the room count, and the subtitle below also uses the last
                    // event time.
                    title = res.getString(R.string.card_multiple_water_status_multiple_rooms_leak_was_detected, importantRoomsCount);
                }
                if (deviceToShowSinceDateFrom != null && deviceToShowSinceDateFrom.getLastEvent() != null) {
                    final DateTime since = deviceToShowSinceDateFrom.getLastEvent();
                    subtitle = res.getString(R.string.card_multiple_smoke_status_subtitle_since, TimeAgo.timeAgo(getContext(), since));
                }
                break;
            default:
                break;
        }

        // updateCard can run before the views are bound, so each write is skipped while its view
        // is null.
        if(titleView != null) {
            titleView.setText(title);
        }
        if(subtitleView != null) {
            subtitleView.setText(subtitle);
        }
    }

    @Override
    protected CardModel getExpandedCardModel() {
        // The cast holds because T is bounded by MultipleWaterCardModel.
        return new InternalExpandedMultipleWaterCardModel((MultipleWaterCardModel) getApiCard());
    }

    @Override
    public boolean hasEnvironmentalChangesSinceUpdate() {
        // Reports a change when the API card and context exist and more than three whole seconds
        // have passed since lastUpdated, e.g. 4 seconds gives true, while exactly 3 falls through
        // to the superclass check.
        if (getApiCard() != null && getContext() != null && lastUpdated != null
                && Seconds.secondsBetween(lastUpdated, DateTime.now()).isGreaterThan(Seconds.THREE)) {
            return true;
        }
        return super.hasEnvironmentalChangesSinceUpdate();
    }

    @Override
    public boolean isClickable() {
        // The card is clickable whatever its status.
        return true;
    }

    @Override
    public void notifyVisibilityChanged(boolean visible) {

    }
}
