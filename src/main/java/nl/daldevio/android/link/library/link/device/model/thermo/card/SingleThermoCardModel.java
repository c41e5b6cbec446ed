/*
 * Single-device card for one thermometer whose device, graph and timestamp all live in one
 * DataModel; getDevice reads through that holder and getType reports the single thermometer card.
 */
package nl.daldevio.android.link.library.link.device.model.thermo.card;

import nl.daldevio.android.link.library.link.card.CardTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.cards.singledevice.SingleDeviceCardModel;

/**
 * Client-side Thermometer card model representation
 * Has an ID constant {@value TYPE_KEY}.
 */
public class SingleThermoCardModel extends SingleDeviceCardModel {

    public static final String TYPE_KEY = "single_thermometer";

    /**
     * Protected so the expanded subclass can read it directly.
     */
    protected DataModel data;

    public DataModel getData() {
        return data;
    }

    public void setData(DataModel data) {
        this.data = data;
    }

    @Override
    public DeviceModel getDevice() {
        // A card with no data yet returns null rather than throwing, so callers must handle a
        // missing device.
        if (data != null) {
            return data.getDevice();
        }
        return null;
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.SingleThermo;
    }

}
