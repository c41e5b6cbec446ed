/*
 * Supplies the fragment form of an expanded security system card in its normal state: a factory
 * attaches the card model, and two overrides give the expanded card frame and the not-active
 * content layout that the CardNormalStatusFragment base uses for that model.
 */
package nl.daldevio.android.link.home.cards.securitysystem.expanded;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.fragment.CardNormalStatusFragment;
import nl.daldevio.android.link.library.link.home.model.card.SecuritySystemCardModel;

public class ExpandedNormalSecuritySystemFragment extends CardNormalStatusFragment<SecuritySystemCardModel> {

    public static String TAG = "ExpandedNormalSecuritySystemFragment";

    /**
     * Builds the fragment with the no-argument constructor and only then sets the model on it.
     */
    public static ExpandedNormalSecuritySystemFragment newInstance(SecuritySystemCardModel cardModel) {
        ExpandedNormalSecuritySystemFragment fragment = new ExpandedNormalSecuritySystemFragment();
        fragment.setCardModel(cardModel);
        return fragment;
    }

    @Override
    protected int getCardLayout(SecuritySystemCardModel model) {
        return R.layout.card_expanded;
    }

    @Override
    public int getContentLayout(SecuritySystemCardModel model) {
        return R.layout.card_security_system_expanded_not_active_content;
    }
}
