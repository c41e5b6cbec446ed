/*
 * Shows the expanded card for a group of smoke detectors. It inflates the expanded card layout,
 * fills the content area with a view chosen by the card's status, and offers action options that
 * depend on that status. setupInnerViewElements finds the content container and then calls
 * updateCard. updateCard asks getContentHelper for the helper registered for the status in a
 * shared static map and swaps that helper's inflated view into the container. getOptions builds a
 * new option list on each call from the status and the notification id.
 */
package nl.daldevio.android.link.device.smoke.cards.expanded;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.IExpandedCard;
import nl.daldevio.android.link.card.base.expanded.content.IExpandedContentHelper;
import nl.daldevio.android.link.card.base.expanded.option.IExpandedOptionHelper;
import nl.daldevio.android.link.device.smoke.cards.MultipleSmokeCard;
import nl.daldevio.android.link.device.smoke.cards.expanded.content.SmokeExpandedAlertContentHelper;
import nl.daldevio.android.link.device.smoke.cards.expanded.content.SmokeExpandedLowBatteryContentHelper;
import nl.daldevio.android.link.device.smoke.cards.expanded.content.SmokeExpandedNoContactContentHelper;
import nl.daldevio.android.link.device.smoke.cards.expanded.content.SmokeExpandedNormalContentHelper;
import nl.daldevio.android.link.device.smoke.cards.expanded.content.SmokeExpandedRecentAlertContentHelper;
import nl.daldevio.android.link.device.smoke.cards.expanded.content.SmokeExpandedTestOverdueContentHelper;
import nl.daldevio.android.link.device.smoke.cards.expanded.content.SmokeExpandedTestedContentHelper;
import nl.daldevio.android.link.device.smoke.cards.expanded.option.TestSkipOption;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.smoke.card.InternalExpandedMultipleSmokeCardModel;
import nl.daldevio.android.link.notification.base.action.card.FalseAlarmCardOption;
import nl.daldevio.android.link.notification.base.action.card.InformContactsAlarmCardOption;

public class MultipleSmokeExpandedCard extends MultipleSmokeCard<InternalExpandedMultipleSmokeCardModel> implements IExpandedCard<InternalExpandedMultipleSmokeCardModel> {

    /**
     * Because the map is static, each helper is built once when this class is initialised, and the
     * same instances serve every card of this class, so any state a helper keeps is shared between
     * those cards.
     */
    static final SmokeContentHelperMap contentHelperMap = new SmokeContentHelperMap();
    private LinearLayout contentLayout;

    public MultipleSmokeExpandedCard(Context context, InternalExpandedMultipleSmokeCardModel card) {
        super(context, card);

        setInnerLayout(R.layout.card_expanded);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);

        this.view = view;

        // The container must be found before the updateCard call below, because updateCard only
        // fills content once this container is known.
        contentLayout = (LinearLayout) view.findViewById(R.id.expandedContent);

        ((ImageView)view.findViewById(R.id.headerIcon)).setImageResource(R.drawable.ic_smoke_detector_large);

        updateCard(getApiCard());
    }

    @Override
    public void updateCard(InternalExpandedMultipleSmokeCardModel card) {
        super.updateCard(card);

        // The helper is looked up by the new model's status, so a status change swaps the content
        // layout. Before setupInnerViewElements has run, the container is null and only the
        // superclass update happens.
        final IExpandedContentHelper contentHelper = getContentHelper(card);

        if(contentLayout != null) {
            // Existing content is removed first, so repeated updates leave exactly one content
            // view in the container.
            contentLayout.removeAllViews();
            contentLayout.addView(contentHelper.inflateContent(card, contentLayout.getContext(), contentLayout));
        }
    }

    @Override
    public boolean isClickable() {
        return false;
    }

        @Override
    public List<IExpandedOptionHelper> getOptions(InternalExpandedMultipleSmokeCardModel card) {

        List<IExpandedOptionHelper> expandedOptionHelpers = new ArrayList<IExpandedOptionHelper>();

        // The alarm options need both the SmokeDetected status and a notification id other than
        // -1, so SmokeDetected with id -1 yields an empty list. TestRequired yields only the skip
        // option, and every other status yields an empty list.
        if(card.getStatus() == CardModel.Status.SmokeDetected && card.getNotificationId() != -1) {
            expandedOptionHelpers.add(new InformContactsAlarmCardOption());
            expandedOptionHelpers.add(new FalseAlarmCardOption());
        }

        else if (card.getStatus() == CardModel.Status.TestRequired){
            expandedOptionHelpers.add(new TestSkipOption());
        }

        return expandedOptionHelpers;
    }

    @Override
    public IExpandedContentHelper getContentHelper(InternalExpandedMultipleSmokeCardModel card) {
        return contentHelperMap.get(card.getStatus());
    }

    static class SmokeContentHelperMap extends IExpandedCard.StatusContentHelperMap {
        public SmokeContentHelperMap() {
            put(CardModel.Status.LowBattery, new SmokeExpandedLowBatteryContentHelper());
            put(CardModel.Status.TestSuccess, new SmokeExpandedTestedContentHelper());
            put(CardModel.Status.TestRequired, new SmokeExpandedTestOverdueContentHelper());
            put(CardModel.Status.SmokeDetected, new SmokeExpandedAlertContentHelper());
            put(CardModel.Status.SmokeWasDetected, new SmokeExpandedRecentAlertContentHelper());
            put(CardModel.Status.OutOfReach, new SmokeExpandedNoContactContentHelper());
            put(CardModel.Status.Normal, new SmokeExpandedNormalContentHelper());
        }
    }

}
