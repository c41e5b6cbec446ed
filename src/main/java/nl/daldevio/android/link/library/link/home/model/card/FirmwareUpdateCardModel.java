package nl.daldevio.android.link.library.link.home.model.card;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.card.CardTypeEnum;

/**
 * Card telling that a firmware update for the Link is available. Only the common card fields are read.
 */
public class FirmwareUpdateCardModel extends CardModel implements Serializable {

    public static final String TYPE_KEY = "firmware_update";

    public FirmwareUpdateCardModel() {
        /* Do nothing */
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.FirmwareUpdate;
    }
}
