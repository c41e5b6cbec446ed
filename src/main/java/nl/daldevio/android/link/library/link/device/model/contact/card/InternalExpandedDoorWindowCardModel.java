package nl.daldevio.android.link.library.link.device.model.contact.card;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.card.CardTypeEnum;

/**
 * Same data as DoorWindowCardModel; only the reported card type differs, so the expanded view can
 * be told apart.
 */
public class InternalExpandedDoorWindowCardModel extends DoorWindowCardModel implements Serializable {

    public static final String TYPE_KEY = "expanded_door_window";
    private static final String TAG = InternalExpandedDoorWindowCardModel.class.getSimpleName();

    public InternalExpandedDoorWindowCardModel() {
    }

    public InternalExpandedDoorWindowCardModel(DoorWindowCardModel doorWindowCardModel) {
        super(doorWindowCardModel);
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.ExpandedDoorWindowCard;
    }
}
