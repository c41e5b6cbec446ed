package nl.daldevio.android.link.library.link.home.model.card;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.card.CardTypeEnum;

/**
 * Card of a type the app has no model for. It always reports Unknown, so the sync drops it
 * before the cards are shown.
 */
public class InternalUnknownCardModel extends CardModel implements Serializable {

    public static final String TYPE_KEY = "unknown";

    public InternalUnknownCardModel() {
        /* Do nothing */
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.Unknown;
    }
}
