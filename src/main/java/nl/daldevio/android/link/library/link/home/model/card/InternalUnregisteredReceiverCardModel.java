package nl.daldevio.android.link.library.link.home.model.card;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.card.CardTypeEnum;

/**
 * Card about a receiver that is not registered for notifications.
 */
public class InternalUnregisteredReceiverCardModel extends CardModel implements Serializable {

    public static final String TYPE_KEY = "unregistered_receiver";

    public InternalUnregisteredReceiverCardModel() {
        /* Do nothing */
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.UnregisteredReceiver;
    }
}
