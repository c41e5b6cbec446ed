/*
 * Fragment for a normal-status door/window card. newInstance stores the given card model on a new
 * fragment, and both layout getters ignore the model: they return the expanded card frame and the
 * home-all-closed content layout.
 */
package nl.daldevio.android.link.device.contact.cards.expanded;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.fragment.CardNormalStatusFragment;
import nl.daldevio.android.link.library.link.device.model.contact.card.DoorWindowCardModel;

public class ExpandedNormalDoorWindowFragment extends CardNormalStatusFragment<DoorWindowCardModel> {
    public static String TAG = ExpandedNormalDoorWindowFragment.class.getSimpleName();

    public static ExpandedNormalDoorWindowFragment newInstance(DoorWindowCardModel cardModel){
        ExpandedNormalDoorWindowFragment f = new ExpandedNormalDoorWindowFragment();
        f.setCardModel(cardModel);
        return f;
    }

    @Override
    protected int getCardLayout(DoorWindowCardModel cardModel) {
        return R.layout.card_expanded;
    }

    @Override
    public int getContentLayout(DoorWindowCardModel cardModel) {
        // The same content layout is returned whatever the model's status is.
        return R.layout.card_door_window_expanded_home_all_closed_content;
    }
}
