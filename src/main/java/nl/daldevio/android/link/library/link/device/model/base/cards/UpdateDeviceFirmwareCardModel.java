package nl.daldevio.android.link.library.link.device.model.base.cards;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.card.CardTypeEnum;

/**
 * Card telling that a firmware update for devices is available. Only the common card fields are
 * read.
 */
public class UpdateDeviceFirmwareCardModel extends CardModel implements Serializable {

    public static final String TYPE_KEY = "device_update";

    public UpdateDeviceFirmwareCardModel() {
        /* Do nothing */
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.DeviceUpdate;
    }
}
