/*
 * Summarises a preventive-lighting automation across several devices as a title and subtitle
 * chosen by the card's status. setupInnerViewElements finds the two text views and then renders
 * through updateCard. updateCard stops early when there is no context or the automation lacks on
 * or off times, and otherwise builds texts from the affected device ids, the on/off hours and the
 * current hour. A click opens an expanded card that wraps the same model in
 * InternalExpandedPreventiveLightingCardModel.
 */
package nl.daldevio.android.link.home.cards.preventive;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.listeners.ListItemVisibilityListener;
import nl.daldevio.android.link.device.base.card.MultipleDevicesCard;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.led.base.card.InternalExpandedPreventiveLightingCardModel;
import nl.daldevio.android.link.library.link.device.model.led.base.card.PreventiveLightingCardModel;
import nl.daldevio.android.link.util.TimeAgo;

import org.joda.time.DateTime;

public class PreventiveLightingCard<T extends PreventiveLightingCardModel>  extends MultipleDevicesCard<T, DeviceModel> implements ListItemVisibilityListener {
    private final static String TAG = "PreventiveLightingCard";

    protected AppCompatTextView titleView;
    protected AppCompatTextView subtitleView;

    public PreventiveLightingCard(Context context, T card) {
        super(context, card);
        setInnerLayout(R.layout.card_preventive_lighting_collapsed);
    }

    @Override
    public void notifyVisibilityChanged(boolean visible) {

    }

    @Override
    public void setupInnerViewElements(ViewGroup rootLayout, View rootRowView) {
        super.setupInnerViewElements(rootLayout, rootRowView);
        titleView = (AppCompatTextView) rootRowView.findViewById(R.id.title);
        subtitleView = (AppCompatTextView) rootRowView.findViewById(R.id.subtitle);
        updateCard(apiCard);
    }

    @Override
    public void updateCard(T card) {
        super.updateCard(card);

        Context context = getContext();

        // Every branch below reads the on and off times, so nothing is rendered unless both are
        // present.
        if (context == null || card.getAutomation() == null || card.getAutomation().getPreventive() == null || card.getAutomation().getPreventive().getOnTime() == null || card.getAutomation().getPreventive().getOffTime() == null) {
            return;
        }

        Resources res = getContext().getResources();

        String title        = "";
        String subtitle     = "";

        // The count of affected ids drives both the plural device string and the choice of
        // OutOfReach title.
        int[] affectedDevices = card.getImportantDeviceIds();
        int affectedDevicesCount = affectedDevices.length;
        int totalDevices = card.getNumberOfPreventiveDevices();

        DateTime onTime     = card.getAutomation().getPreventive().getOnTime();
        DateTime offTime    = card.getAutomation().getPreventive().getOffTime();

        int offHour = offTime.hourOfDay().get();
        int onHour = onTime.hourOfDay().get();
        // The current hour comes from the device clock and is compared against the hour fields
        // only, without minutes or dates.
        int currentHour = new DateTime().hourOfDay().get();

        String device_count = res.getQuantityString(R.plurals.device_string_led_lights, affectedDevicesCount, affectedDevicesCount);
        switch (card.getStatus()) {
            case LightingIsOn:
                title = res.getString(R.string.card_preventive_lighting_status_on);

                StringBuilder until = new StringBuilder();
                until.append(offTime.toString("HH:mm"));

                String dateline;
                // An off hour earlier than the current hour is taken to mean tomorrow. For
                // example, at 22:00 with off time 07:00, 7 < 22 and 7 is not above 12, so the text
                // is "tomorrow morning". Hours 19 to 23 count as evening and 13 to 18 as
                // afternoon.
                if (offHour < currentHour) {
                    if (offHour > 18) {
                        dateline = res.getString(R.string.card_preventive_lighting_status_on_subtitle_tomorrow_evening, until.toString());
                    } else if (offHour > 12) {
                        dateline = res.getString(R.string.card_preventive_lighting_status_on_subtitle_tomorrow_afternoon, until.toString());
                    } else {
                        dateline = res.getString(R.string.card_preventive_lighting_status_on_subtitle_tomorrow_morning, until.toString());
                    }
                } else {
                    if (offHour > 18) {
                        dateline = res.getString(R.string.card_preventive_lighting_status_on_subtitle_tonight, until.toString());
                    } else if (offHour > 12) {
                        dateline = res.getString(R.string.card_preventive_lighting_status_on_subtitle_afternoon, until.toString());
                    } else {
                        dateline = res.getString(R.string.card_preventive_lighting_status_on_subtitle_today, until.toString());
                    }
                }

                // An empty resource string leaves just the device count, without a dangling comma.
                if (!dateline.isEmpty()) {
                    subtitle = device_count + ", " + dateline.toLowerCase();
                } else {
                    subtitle = device_count;
                }

                break;
            case LightingActive:
                title = res.getString(R.string.card_preventive_lighting_status_active);

                until = new StringBuilder();
                until.append(onTime.toString("HH:mm"));

                // When the on time is already past, only one "tomorrow" text is used, with no
                // evening, afternoon or morning split. For example, on at 20:00 and now 21:00
                // gives tomorrow.
                if (onHour < currentHour) {
                    dateline = res.getString(R.string.card_preventive_lighting_status_active_subtitle_tomorrow, until.toString());
                } else {
                    if (onHour > 18) {
                        dateline = res.getString(R.string.card_preventive_lighting_status_active_subtitle_tonight, until.toString());
                    } else if (onHour > 12) {
                        dateline = res.getString(R.string.card_preventive_lighting_status_active_subtitle_afternoon, until.toString());
                    } else {
                        dateline = res.getString(R.string.card_preventive_lighting_status_active_subtitle_today, until.toString());
                    }
                }
                if (!dateline.isEmpty()) {
                    subtitle = device_count + ", " + dateline.toLowerCase();
                } else {
                    subtitle = device_count;
                }
                break;
            case Normal:
                title = res.getString(R.string.card_preventive_lighting_status_normal);
                // The count is passed as a string argument rather than through a plural resource.
                subtitle = res.getString(R.string.card_preventive_lighting_status_normal_subtitle, ("" + affectedDevicesCount));
                break;
            case OutOfReach:
                // One or two unreachable sensors are named individually; three or more are
                // reported only by count.
                if (affectedDevicesCount == 1) {
                    title = res.getString(R.string.card_preventive_lighting_status_1_sensor_unreachable, getDeviceNameForId(card, affectedDevices[0], context));
                } else if (affectedDevicesCount == 2) {
                    title = res.getString(R.string.card_preventive_lighting_status_2_sensors_unreachable, getDeviceNameForId(card, affectedDevices[0], context), getDeviceNameForId(card, affectedDevices[1], context));
                } else {
                    title = res.getString(R.string.card_preventive_lighting_status_multiple_sensors_unreachable, affectedDevicesCount);
                }

                // The "since" subtitle uses the first affected device's last-seen time and stays
                // empty if that is unknown.
                DeviceModel deviceModel = card.getDeviceForId(affectedDevices[0]);
                if (deviceModel != null && deviceModel.getLastSeen() != null) {
                    DateTime lastSeen = deviceModel.getLastSeen();
                    subtitle = context.getString
                            (
                                    R.string.card_preventive_lighting_subtitle_since,
                                    TimeAgo.timeAgo(getContext(), lastSeen)
                            );
                }
                break;
        }
        // A status not handled above leaves both texts empty, which clears the views. The views
        // are null until setupInnerViewElements has found them.
        if (titleView != null) {
            titleView.setText(title);
        }
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }
    }

    @Override
    protected void onCardClick(View rootRowView) {
        // The card argument is ignored by showExpanded, which always builds the expanded model
        // from the stored card.
        showExpanded(getApiCard());
    }


    @Override
    protected CardModel getExpandedCardModel()
    {
        // The stored card is cast to the base preventive model, since the expanded model takes
        // that type.
        return new InternalExpandedPreventiveLightingCardModel((PreventiveLightingCardModel) getApiCard());
    }

    protected void showExpanded(T card)
    {
        super.showExpandedCard(getExpandedCardModel());
    }

    /**
     * The result is whatever the base class reports.
     */
    @Override
    public boolean hasEnvironmentalChangesSinceUpdate()
    {
        if (apiCard != null)
        {
            Context context = getContext();
        }

        return super.hasEnvironmentalChangesSinceUpdate();

    }
}
