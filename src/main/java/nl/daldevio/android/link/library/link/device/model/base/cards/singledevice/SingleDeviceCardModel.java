package nl.daldevio.android.link.library.link.device.model.base.cards.singledevice;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

/**
 * Card about one device. Each subclass says where it keeps that device.
 */
public abstract class SingleDeviceCardModel extends CardModel implements Serializable {

    public SingleDeviceCardModel() {
        /* Do nothing */
    }

    /**
     * @return the device of this card, or null when the card has none yet
     */
    public abstract DeviceModel getDevice();
}
