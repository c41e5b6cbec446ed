/*
 * Shows the collapsed security system card, with a title and subtitle chosen by the card's status.
 * updateCard takes the title from one status map and the subtitle from another, and both fall back
 * to the unknown-status string. The two triggered statuses instead build the subtitle from live
 * data: the first important device's last event time, or the remaining entry delay in seconds. A
 * click wraps the current model in an expanded model and opens it through the superclass, and the
 * card reports changes once more than three seconds have passed since its last update.
 */
package nl.daldevio.android.link.home.cards.securitysystem;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.listeners.ListItemVisibilityListener;
import nl.daldevio.android.link.device.base.card.MultipleDevicesCard;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.card.CardModel.Status;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.library.link.home.model.card.InternalExpandedSecuritySystemCardModel;
import nl.daldevio.android.link.library.link.home.model.card.SecuritySystemCardModel;
import nl.daldevio.android.link.util.TimeAgo;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class SecuritySystemCard<T extends SecuritySystemCardModel>
        extends MultipleDevicesCard<T, ContactSensorModel> implements ListItemVisibilityListener {

    /**
     * Static, so one copy of each map is shared by all instances and subclasses.
     */
    protected static StatusDescriptionMap statusDescriptionMap = new StatusDescriptionMap();
    protected static StatusTitleMap statusTitleMap = new StatusTitleMap();

    protected ImageView deviceIcon;
    protected AppCompatTextView title, subtitle;
    /**
     * Taken from the runtime class, so subclasses log under their own name.
     */
    private final String TAG = this.getClass().getSimpleName();

    public SecuritySystemCard(Context context, T apiCard) {
        super(context, apiCard);
        this.setInnerLayout(R.layout.card_security_system_collapsed);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parentView, View childView) {
        super.setupInnerViewElements(parentView, childView);

        deviceIcon = ((ImageView) childView.findViewById(R.id.deviceIcon));
        title = (AppCompatTextView) childView.findViewById(R.id.title);
        subtitle = (AppCompatTextView) childView.findViewById(R.id.subtitle);

        // Fills the views right after they are found; earlier updateCard calls skip them while
        // they are null.
        updateCard(apiCard);
    }

    @Override
    public void updateCard(T cardModel) {
        super.updateCard(cardModel);

        Status status = cardModel.getStatus();

        // Both maps return the unknown-status string for any status they lack, including null, so
        // the unboxing here never meets a null.
        int titleResource = statusTitleMap.get(status);
        int descResource = statusDescriptionMap.get(status);
        int[] importantDevices = cardModel.getImportantDeviceIds();

        if (title != null) {
            title.setText(titleResource);
        }

        if (subtitle != null) {
            // For an alarm, the subtitle is the relative time since the first important device's
            // last event, made by TimeAgo. With no important devices, no such device or no event,
            // the previous subtitle text stays.
            if (status == Status.TriggeredAlarm) {
                if (importantDevices.length > 0) {
                    DeviceModel triggeredDevice = cardModel.getDeviceForId(importantDevices[0]);
                    if (triggeredDevice != null && triggeredDevice.getLastEvent() != null) {
                        DateTime lastEvent = triggeredDevice.getLastEvent();

                        String desc = TimeAgo.timeAgo(getContext(), lastEvent);

                        subtitle.setText(desc);
                    }
                }
            } else if (status == Status.TriggeredEntryDelay) {
                // Without a delay response the subtitle keeps its previous text; otherwise the
                // seconds are formatted into the delay string, so 30 fills the resource with 30.
                if(cardModel.getAlarmDelayResponse() != null ) {
                    int remainingSeconds = cardModel.getAlarmDelayResponse().getAlarmDelaySeconds();
                    Log.d(TAG, "check alarmDelaySeconds : " + remainingSeconds);
                    final String formattedDesc = getContext().getString(R.string.card_security_system_delay_desc, remainingSeconds);

                    subtitle.setText(formattedDesc);
                }
            } else {
                // Statuses outside the description map, such as LightingIsOn, get the
                // unknown-status string.
                subtitle.setText(descResource);
            }
        }
    }

    @Override
    protected void onCardClick(View v) {
        T cardModel = getApiCard();
        showExpanded(cardModel);
    }

    protected void showExpanded(T cardModel) {
        CardModel toExpand = getExpandedCardModel();
        super.showExpandedCard(toExpand);
    }

    @Override
    protected CardModel getExpandedCardModel() {
        // Wraps the current api card in a new expanded security system model on each call.
        return new InternalExpandedSecuritySystemCardModel((SecuritySystemCardModel) getApiCard());
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void notifyVisibilityChanged(boolean toVisible) {}

    @Override
    public boolean hasEnvironmentalChangesSinceUpdate() {
        // Reports a change once more than three seconds have passed since lastUpdated: updated at
        // 10:00:00 and checked at 10:00:04, four seconds exceeds three and gives true. At exactly
        // three seconds, or with a missing api card, context or timestamp, the check falls through
        // to the superclass.
        if (getApiCard() != null && getContext() != null && lastUpdated != null && Seconds.secondsBetween(lastUpdated, DateTime.now()).isGreaterThan(Seconds.THREE)) {
            return true;
        }

        return super.hasEnvironmentalChangesSinceUpdate();
    }

    protected static class StatusDescriptionMap extends HashMap<Status, Integer> {

        private Integer defaultValue = R.string.card_status_unknown;

        public StatusDescriptionMap() {
            put(Status.Active, R.string.card_security_system_active_desc);
            put(Status.NotActive, R.string.card_security_system_inactive_desc);
            put(Status.Unknown, R.string.card_status_unknown);
        }

        @Override
        public Integer get(Object key) {
            return containsKey(key) ? super.get(key) : defaultValue;
        }
    }

    protected static class StatusTitleMap extends HashMap<Status, Integer> {

        private Integer defaultValue = R.string.card_status_unknown;

        public StatusTitleMap() {
            put(Status.TriggeredAlarm, R.string.card_security_system_alarm_title);
            put(Status.TriggeredEntryDelay, R.string.card_security_system_delay_title);
            put(Status.Active, R.string.card_security_system_on);
            put(Status.NotActive, R.string.card_security_system_off);
            put(Status.Unknown, R.string.card_status_unknown);
        }

        @Override
        public Integer get(Object key) {
            return containsKey(key) ? super.get(key) : defaultValue;
        }
    }
}
