package nl.daldevio.android.link.library.link.home.model.card;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.card.CardTypeEnum;

/**
 * Same data as SecuritySystemCardModel; only the reported card type differs, so the expanded view
 * can be told apart.
 */
public class InternalExpandedSecuritySystemCardModel extends SecuritySystemCardModel implements Serializable {

    public static final String TYPE_KEY = "expanded_security_system";

    public InternalExpandedSecuritySystemCardModel() {
        super();
    }

    public InternalExpandedSecuritySystemCardModel(SecuritySystemCardModel other) {
        super(other);
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.ExpandedSecuritySystem;
    }
}
