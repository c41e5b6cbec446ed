/*
 * A card model that carries the same data and response handling as PreventiveLightingCardModel but
 * reports the ExpandedPreventiveLightingCard type. The copy constructor turns an existing
 * preventive lighting card into this expanded variant. Equality also requires the other object to
 * be this subclass, so a plain preventive card never equals an expanded one.
 */
package nl.daldevio.android.link.library.link.device.model.led.base.card;

import nl.daldevio.android.link.library.link.card.CardTypeEnum;

/**
 * ExpandedPreventiveLighting card model. Datamodel only.
 */
public class InternalExpandedPreventiveLightingCardModel extends PreventiveLightingCardModel {

    public final static String TYPE_KEY = "expanded_preventive_lighting";
    private final static String TAG = InternalExpandedPreventiveLightingCardModel.class.getSimpleName();

    public InternalExpandedPreventiveLightingCardModel() {

    }

    public InternalExpandedPreventiveLightingCardModel(PreventiveLightingCardModel cloneData) {
        super(cloneData);
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.ExpandedPreventiveLightingCard;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InternalExpandedPreventiveLightingCardModel)) return false;
        if (!super.equals(o)) return false;

        InternalExpandedPreventiveLightingCardModel that = (InternalExpandedPreventiveLightingCardModel) o;

        return getAutomation() != null ? getAutomation().equals(that.getAutomation()) : that.getAutomation() == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Automation is folded in again on top of the parent hash, so objects that are equal under
        // equals still hash alike.
        result = 31 * result + (getAutomation() != null ? getAutomation().hashCode() : 0);
        return result;
    }
}
