/*
 * Variant of the multiple smoke card that keeps all of its parent's data handling and only reports
 * the expanded smoke card type, so it can be built by copying an existing multi-device card.
 */
package nl.daldevio.android.link.library.link.device.model.smoke.card;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.card.CardTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.cards.MultipleDevicesAndRoomsCardModel;

public class InternalExpandedMultipleSmokeCardModel extends MultipleSmokeCardModel implements Serializable {
    /**
     * Key string distinct from the parent's "smoke_detector" key, which it hides.
     */
    public static final String TYPE_KEY = "expanded_smoke_detector";
    private static final String TAG = InternalExpandedMultipleSmokeCardModel.class.getSimpleName();

    public InternalExpandedMultipleSmokeCardModel() {
    }

    public InternalExpandedMultipleSmokeCardModel(MultipleDevicesAndRoomsCardModel multipleDevicesAndRoomsCardModel) {
        super(multipleDevicesAndRoomsCardModel);
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.ExpandedMultipleSmoke;
    }
}
