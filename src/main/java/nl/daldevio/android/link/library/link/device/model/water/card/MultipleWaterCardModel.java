/*
 * Card listing the water detectors of a core response as detached copies. Each call of
 * collectDataFromResponse rebuilds the list from scratch after the parent has taken its share of
 * the response.
 */
package nl.daldevio.android.link.library.link.device.model.water.card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.library.link.card.CardTypeEnum;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.cards.MultipleDevicesAndRoomsCardModel;
import nl.daldevio.android.link.library.link.device.model.water.base.WaterDetectorModel;

/**
 * Card about the water (leak) detectors.
 */
public class MultipleWaterCardModel extends MultipleDevicesAndRoomsCardModel<WaterDetectorModel> implements Serializable {
    public static final String TYPE_KEY = "leakage_detector";
    private static final String TAG = MultipleWaterCardModel.class.getSimpleName();

    public MultipleWaterCardModel() {
    }

    /**
     * Accepts any multiple-devices card, raw-typed, and hands it to the parent copy constructor.
     */
    public MultipleWaterCardModel(MultipleDevicesAndRoomsCardModel multipleDevicesAndRoomsCardModel) {
        super(multipleDevicesAndRoomsCardModel);
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.MultipleWaterCard;
    }

    /**
     * Runs the parent's collection first, then replaces the device list with deep copies of the
     * water detectors found in the response.
     */
    @Override
    public void collectDataFromResponse(CoreResponse response) {
        super.collectDataFromResponse(response);

        // A new list is made each time. Detectors gone from the response disappear from the card,
        // and a null or empty device list leaves the card with no devices.
        List<WaterDetectorModel> waterDetectors = new ArrayList<>();

        if (response.getDevices() != null && !response.getDevices().isEmpty()) {
            for (DeviceModel deviceModel : response.getDevices()) {
                if (deviceModel instanceof WaterDetectorModel) {
                    // The instanceof test also keeps subclasses of WaterDetectorModel. Copying
                    // keeps the card's devices apart from the response's objects.
                    waterDetectors.add((WaterDetectorModel) WaterDetectorModel.deepClone(deviceModel));
                }
            }
        }

        setDevices(waterDetectors);
    }
}
