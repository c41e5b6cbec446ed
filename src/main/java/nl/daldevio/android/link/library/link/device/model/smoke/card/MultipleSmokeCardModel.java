/*
 * Card model listing smoke detectors: it lets the base class collect its data from a core
 * response, then replaces the device list with only the smoke detectors found in that response.
 */
package nl.daldevio.android.link.library.link.device.model.smoke.card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.library.link.card.CardTypeEnum;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.cards.MultipleDevicesAndRoomsCardModel;
import nl.daldevio.android.link.library.link.device.model.smoke.base.SmokeDetectorModel;

public class MultipleSmokeCardModel extends MultipleDevicesAndRoomsCardModel<SmokeDetectorModel> implements Serializable {
    public static final String TYPE_KEY = "smoke_detector";
    private static final String TAG = MultipleSmokeCardModel.class.getSimpleName();

    public MultipleSmokeCardModel() {
    }

    /**
     * Copy constructor that hands an existing card to the base class; the raw parameter type
     * accepts a card of any device type.
     */
    public MultipleSmokeCardModel(MultipleDevicesAndRoomsCardModel multipleDevicesAndRoomsCardModel) {
        super(multipleDevicesAndRoomsCardModel);
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.MultipleSmokeCard;
    }

	@Override
	public void collectDataFromResponse(CoreResponse response) {
		// Runs first so the base class fills its own fields; any device list it sets is
		// overwritten below.
		super.collectDataFromResponse(response);

		List<SmokeDetectorModel> smokeDetectors = new ArrayList<>();


		// A null or empty device list leaves smokeDetectors empty, so the card then holds an empty
		// list instead of its earlier devices.
		if (response.getDevices() != null && !response.getDevices().isEmpty()) {
			for (DeviceModel deviceModel : response.getDevices()) {
				if (deviceModel instanceof SmokeDetectorModel) {
					// Devices of other types are skipped; each match goes through
					// SmokeDetectorModel.deepClone and is cast back to SmokeDetectorModel.
					smokeDetectors.add((SmokeDetectorModel) SmokeDetectorModel.deepClone(deviceModel));
				}
			}
		}

		setDevices(smokeDetectors);
	}
}
