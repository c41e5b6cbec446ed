package nl.daldevio.android.link.library.link.home.model.card;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.card.CardTypeEnum;

/**
 * Card shown by the app when the Link could not be reached several times in a row.
 */
public class InternalConnectionErrorCardModel extends CardModel implements Serializable {

    public static final String TYPE_KEY = "connection_error";

    public InternalConnectionErrorCardModel() {
        /* Do nothing */
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.ConnectionError;
    }
}
