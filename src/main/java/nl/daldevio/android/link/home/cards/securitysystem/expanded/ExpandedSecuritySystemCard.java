/*
 * Shows the expanded security system card. Once the layout exists, setupInnerViewElements keeps
 * the content container and calls updateCard, which looks up a content helper by the model's
 * status in one shared static map and swaps the helper's inflated view into that container.
 * getOptions separately builds the action list for the same status, adding alarm actions for
 * triggered states only when the inform delay allows them. The contentLayout field links the two
 * steps, since updateCard touches views only after setupInnerViewElements has set it.
 */
package nl.daldevio.android.link.home.cards.securitysystem.expanded;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.IAlertCard;
import nl.daldevio.android.link.card.base.expanded.IExpandedCard;
import nl.daldevio.android.link.card.base.expanded.content.IExpandedContentHelper;
import nl.daldevio.android.link.card.base.expanded.option.IExpandedOptionHelper;
import nl.daldevio.android.link.card.base.listeners.ListItemVisibilityListener;
import nl.daldevio.android.link.device.contact.cards.expanded.option.DisableAlarmOption;
import nl.daldevio.android.link.device.contact.cards.expanded.option.NotifyEmergencyContactsOption;
import nl.daldevio.android.link.home.cards.securitysystem.SecuritySystemCard;
import nl.daldevio.android.link.home.cards.securitysystem.expanded.content.ExpandedSecuritySystemActiveContentHelper;
import nl.daldevio.android.link.home.cards.securitysystem.expanded.content.ExpandedSecuritySystemNotActiveContentHelper;
import nl.daldevio.android.link.home.cards.securitysystem.expanded.content.ExpandedSecuritySystemTriggeredAlarmContentHelper;
import nl.daldevio.android.link.home.cards.securitysystem.expanded.content.ExpandedSecuritySystemTriggeredEntryDelayContentHelper;
import nl.daldevio.android.link.home.cards.securitysystem.expanded.option.ActivateAwayOption;
import nl.daldevio.android.link.home.cards.securitysystem.expanded.option.ActivateHolidayOption;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.emergency.model.InformDelayEnum;
import nl.daldevio.android.link.library.link.home.model.card.InternalExpandedSecuritySystemCardModel;

public class ExpandedSecuritySystemCard extends SecuritySystemCard<InternalExpandedSecuritySystemCardModel> implements IExpandedCard<InternalExpandedSecuritySystemCardModel>, IAlertCard, ListItemVisibilityListener {

    private static final String TAG = "ExpandedSecuritySystemCard";

    private LinearLayout contentLayout;

    /**
     * One map instance, built at class load and shared by every card, keyed by status; each of the
     * four supported statuses maps to its own helper object.
     */
    static final SecuritySystemContentHelper contentHelperMap = new SecuritySystemContentHelper();

    public ExpandedSecuritySystemCard(Context context, InternalExpandedSecuritySystemCardModel apiCard) {
        super(context, apiCard);
        setInnerLayout(R.layout.card_expanded);
    }

    /**
     * Called with the inflated inner layout: stores the view, keeps the content container for
     * later updates, sets the fixed door header icon, then runs updateCard so the first content
     * appears without waiting for a model change.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);
        this.view = view;

        contentLayout = (LinearLayout) view.findViewById(R.id.expandedContent);

        ImageView headerIcon = (ImageView) view.findViewById(R.id.headerIcon);
        headerIcon.setImageResource(R.drawable.ic_door_large);

        updateCard(getApiCard());
    }

    @Override
    public void updateCard(InternalExpandedSecuritySystemCardModel apiCard) {
        super.updateCard(apiCard);

        IExpandedContentHelper contentHelper = getContentHelper(apiCard);

        // contentLayout stays null until setupInnerViewElements runs, so an earlier update reaches
        // only the superclass. Old content is removed first so repeated updates replace views
        // instead of stacking them; the helper inflates without attaching, and addView attaches
        // the result here.
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(contentHelper.inflateContent(apiCard, contentLayout.getContext(), contentLayout));
        }
    }

    /**
     * Builds a fresh list on each call, checking the status in order: NotActive gives Away then
     * Holiday, and Active gives Disable. Any other status yields options only through the delay
     * branch; for example TriggeredAlarm with AfterTwoMinutes gives Notify then Disable, while the
     * same status with any other delay value returns an empty list.
     */
    @Override
    public List<IExpandedOptionHelper> getOptions(InternalExpandedSecuritySystemCardModel cardModel) {

        InformDelayEnum delayEnum = cardModel.getInformDelayEnum();

        Log.d(TAG,"check notificationId: " + cardModel.getNotificationId());

        List<IExpandedOptionHelper> options = new ArrayList<>();

        if (cardModel.getStatus() == CardModel.Status.NotActive) {
            options.add(new ActivateAwayOption());
            options.add(new ActivateHolidayOption());
            Log.d(TAG, "Away and Holiday");
        } else if (cardModel.getStatus() == CardModel.Status.Active) {
            options.add(new DisableAlarmOption());
        } else if (delayEnum == InformDelayEnum.AfterApproval || delayEnum == InformDelayEnum.AfterTwoMinutes) {
            if (cardModel.getStatus() == CardModel.Status.TriggeredAlarm || cardModel.getStatus() == CardModel.Status.TriggeredEntryDelay) {
                options.add(new NotifyEmergencyContactsOption());
                options.add(new DisableAlarmOption());
                Log.d(TAG,"check: " + delayEnum);
            }
        }
        return options;
    }

    /**
     * Returns the shared map's helper for the model's current status, so the same helper object
     * serves every card.
     */
    @Override
    public IExpandedContentHelper getContentHelper(InternalExpandedSecuritySystemCardModel apiCard) {
        return contentHelperMap.get(apiCard.getStatus());
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public void notifyVisibilityChanged(boolean isVisible) {

    }

    /**
     * Fills the status-to-helper map in its constructor, using the put method inherited from
     * IExpandedCard.StatusContentHelperMap.
     */
    static class SecuritySystemContentHelper extends IExpandedCard.StatusContentHelperMap {

        public SecuritySystemContentHelper() {
            put(CardModel.Status.Active, new ExpandedSecuritySystemActiveContentHelper());
            put(CardModel.Status.NotActive, new ExpandedSecuritySystemNotActiveContentHelper());
            put(CardModel.Status.TriggeredAlarm, new ExpandedSecuritySystemTriggeredAlarmContentHelper());
            put(CardModel.Status.TriggeredEntryDelay, new ExpandedSecuritySystemTriggeredEntryDelayContentHelper());
        }
    }
}
