package nl.daldevio.android.link.library.link.home.model.card;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.card.CardTypeEnum;

/**
 * Card shown by the app while the first core state is being loaded.
 */
public class InternalLoadingCardModel extends CardModel implements Serializable {

    public static final String TYPE_KEY = "loading";

    public InternalLoadingCardModel() {
        /* Do nothing */
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.Loading;
    }
}
