package nl.daldevio.android.link.library.link.device.model.water.card;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.card.CardTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.cards.MultipleDevicesAndRoomsCardModel;

/**
 * Holds the same data as MultipleWaterCardModel. Only the reported card type differs, so the
 * expanded view can be told apart.
 */
public class InternalExpandedMultipleWaterCardModel extends MultipleWaterCardModel implements Serializable {
    public static final String TYPE_KEY = "expanded_water_detector";
    private static final String TAG = InternalExpandedMultipleWaterCardModel.class.getSimpleName();

    public InternalExpandedMultipleWaterCardModel() {
    }

    public InternalExpandedMultipleWaterCardModel(MultipleDevicesAndRoomsCardModel multipleDevicesAndRoomsCardModel) {
        super(multipleDevicesAndRoomsCardModel);
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.ExpandedMultipleWater;
    }
}
