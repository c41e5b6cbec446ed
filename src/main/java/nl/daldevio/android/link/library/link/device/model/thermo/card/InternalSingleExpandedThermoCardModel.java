/*
 * Expanded form of the single thermometer card, built from an existing card by copying its status
 * and data; the device is still read through the shared DataModel.
 */
package nl.daldevio.android.link.library.link.device.model.thermo.card;

import nl.daldevio.android.link.library.link.card.CardTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public class InternalSingleExpandedThermoCardModel extends SingleThermoCardModel {

	public static final String TYPE_KEY = "single_thermo_expanded";

    public InternalSingleExpandedThermoCardModel(SingleThermoCardModel singleThermoCardModel) {
        super();
        setStatus(singleThermoCardModel.getStatus());
        // setData stores the same DataModel reference, so both cards see later changes made to it.
        setData(singleThermoCardModel.getData());
    }

	@Override
	public DeviceModel getDevice() {
		// Returns null until data has been set; with data present, the device comes from
		// DataModel.getDevice.
		if (data != null) {
			return data.getDevice();
		}
		return null;
	}

	@Override
	public CardTypeEnum getType() {
		return CardTypeEnum.SingleExpandedThermo;
	}
}
