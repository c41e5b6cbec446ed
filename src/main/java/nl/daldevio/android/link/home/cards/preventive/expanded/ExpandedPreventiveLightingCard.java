/*
 * Shows the preventive lighting card in its expanded form, with a fixed LED lamp header icon above
 * a body that changes with the card's status. Once the inner views are set up, each updateCard
 * call gets a content helper from the status-keyed map, clears the expanded content container and
 * adds the view that helper inflates. The card offers no options and does not respond to clicks.
 */
package nl.daldevio.android.link.home.cards.preventive.expanded;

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
import nl.daldevio.android.link.home.cards.preventive.PreventiveLightingCard;
import nl.daldevio.android.link.home.cards.preventive.expanded.content.PreventiveLightingActiveContentHelper;
import nl.daldevio.android.link.home.cards.preventive.expanded.content.PreventiveLightingNormalContentHelper;
import nl.daldevio.android.link.home.cards.preventive.expanded.content.PreventiveLightingOnContentHelper;
import nl.daldevio.android.link.home.cards.preventive.expanded.content.PreventiveLightingOutOfReachContentHelper;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.card.CardModel.Status;
import nl.daldevio.android.link.library.link.device.model.led.base.card.InternalExpandedPreventiveLightingCardModel;

public class ExpandedPreventiveLightingCard extends PreventiveLightingCard<InternalExpandedPreventiveLightingCardModel> implements IExpandedCard {

    /**
     * Built once when the class loads and shared by every instance. It maps each of four statuses
     * to its content helper, so no helpers are created per card.
     */
    static final PreventiveLightingContentHelperMap contentHelperMap = new PreventiveLightingContentHelperMap();

    /**
     * Stays null until setupInnerViewElements runs, and updateCard skips the content swap while it
     * is null.
     */
    private LinearLayout contentLayout;

    public ExpandedPreventiveLightingCard(Context context, InternalExpandedPreventiveLightingCardModel cardModel) {
        super(context, cardModel);
        this.setInnerLayout(R.layout.card_expanded);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parentView, View childView) {
        super.setupInnerViewElements(parentView, childView);
        view = childView;
        contentLayout = ((LinearLayout) childView.findViewById(R.id.expandedContent));

        ImageView headerIcon = ((ImageView) childView.findViewById(R.id.headerIcon));
        headerIcon.setImageResource(R.drawable.ic_led_lamp);

        // Runs the first content fill now that contentLayout exists; updates before this point
        // only reach the superclass.
        updateCard(getApiCard());
    }

    @Override
    public void updateCard(InternalExpandedPreventiveLightingCardModel model) {
        super.updateCard(model);
        // The helper is looked up before the null check, so the lookup also happens before the
        // views exist.
        IExpandedContentHelper contentHelper = getContentHelper(model);
        if (contentLayout != null) {
            // Clearing first keeps exactly one status view in the container; without it each
            // update would stack another view under the previous ones.
            contentLayout.removeAllViews();
            contentLayout.addView(contentHelper.inflateContent(model, contentLayout.getContext(), contentLayout));
        }
    }

    @Override
    public List<IExpandedOptionHelper> getOptions(CardModel cardModel) {
        // Returns a new empty list on each call, so the expanded card has no options.
        return new ArrayList<>();
    }

    @Override
    public IExpandedContentHelper getContentHelper(CardModel cardModel) {
        Status status = cardModel.getStatus();

        return contentHelperMap.get(status);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    static class PreventiveLightingContentHelperMap extends IExpandedCard.StatusContentHelperMap {

        public PreventiveLightingContentHelperMap() {
            put(Status.LightingIsOn, new PreventiveLightingOnContentHelper());
            put(Status.LightingActive, new PreventiveLightingActiveContentHelper());
            put(Status.OutOfReach, new PreventiveLightingOutOfReachContentHelper());
            put(Status.Normal, new PreventiveLightingNormalContentHelper());
        }
    }
}
