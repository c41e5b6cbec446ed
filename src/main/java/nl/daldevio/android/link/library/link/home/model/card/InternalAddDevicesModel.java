package nl.daldevio.android.link.library.link.home.model.card;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.card.CardTypeEnum;

/**
 * Card inviting to add devices. The app adds it itself when the Link reports an empty device list.
 */
public class InternalAddDevicesModel extends CardModel implements Serializable {

    public static final String TYPE_KEY = "add_new_devices";

    public InternalAddDevicesModel() {
        /* Do nothing */
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.AddNewDevices;
    }
}
