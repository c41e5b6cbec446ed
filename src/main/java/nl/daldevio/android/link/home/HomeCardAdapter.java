/*
 * Holds the home screen's cards for a RecyclerView and finds each LinkCard by the identifier of
 * the CardModel it carries. Each removal or replacement path calls notifyRemoved on a LinkCard
 * that leaves the list, and updateCardsForLocalConditions re-feeds LinkCards that report
 * environmental changes with their own stored model.
 */
package nl.daldevio.android.link.home;

import android.content.Context;
import android.support.annotation.NonNull;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

import nl.daldevio.android.link.adapter.CardAdapter;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.library.link.card.CardModel;

public class HomeCardAdapter extends CardAdapter {

    public HomeCardAdapter(Context context, List<Card> cardList) {
        super(context, cardList);
    }

    @Override
    public int getItemViewType(int position) {
        // All cards share view type 0, so the RecyclerView treats them as one view type.
        return 0;
    }

    /**
     * Scans the cards in order and returns the position of the first LinkCard whose model
     * identifier equals the given one. It returns -1 when the model or its identifier is null or
     * when no card matches; cards that are not LinkCards are skipped.
     */
    public int getIndexByApiCard(CardModel cardModel) {
        if (cardModel != null && cardModel.getIdentifier() != null) {
            for (Card card : getCards()) {
                if (card instanceof LinkCard) {
                    LinkCard linkCard = (LinkCard) card;
                    if (linkCard.getApiCard() != null && linkCard.getApiCard().getIdentifier() != null && linkCard.getApiCard().getIdentifier()
                            .equals(cardModel.getIdentifier())) {
                        return getCards().indexOf(card);
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void replace(int index, Card card) {
        // The outgoing card is read before super.replace so it can still be notified afterwards;
        // no notification is sent when the incoming card is null.
        Card previousCard = super.getItem(index);
        super.replace(index, card);

        if (previousCard instanceof LinkCard && card != null) {
            ((LinkCard) previousCard).notifyRemoved();
        }
    }

    @Override
    public boolean remove(Card card) {
        boolean result = super.remove(card);
        if (card instanceof LinkCard && card != null) {
            ((LinkCard) card).notifyRemoved();
        }

        return result;
    }

    @Override
    @NonNull
    public Card remove(int index) {
        // When super.remove throws IndexOutOfBoundsException, the call returns null instead of
        // passing the exception on.
        try {
            Card c = super.remove(index);

            if (c instanceof LinkCard) {
                ((LinkCard) c).notifyRemoved();
            }
            return c;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public void updateCardsForLocalConditions() {
        for (Card card : getCards()) {
            if (card instanceof LinkCard) {
                LinkCard linkCard = (LinkCard) card;

                // A card is refreshed only when it reports environmental changes and has a model;
                // it is updated with its own current model.
                if (linkCard.hasEnvironmentalChangesSinceUpdate() && linkCard.getApiCard() != null) {
                    linkCard.updateCard(linkCard.getApiCard());
                }

            }
        }
    }
}
