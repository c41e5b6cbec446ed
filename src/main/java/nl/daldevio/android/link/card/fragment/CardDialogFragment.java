/*
 * Shows a card built from a CardModel in a dialog, with an option list under it when the card is
 * an IExpandedCard, and a close button. The model must be set through newInstance or setCardModel
 * before onCreateView runs, because that is where the card and its options are built. Touches on
 * the content frame dismiss the dialog, while touches on the card view are consumed without
 * dismissing. On resume the fragment asks App to pause sync with a delay argument of 200, and on
 * pause, stop and dismiss it asks App to stop pausing.
 */
package nl.daldevio.android.link.card.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardView;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.CardHelper;
import nl.daldevio.android.link.card.base.expanded.IExpandedCard;
import nl.daldevio.android.link.card.base.expanded.option.adapter.CardOptionAdapter;
import nl.daldevio.android.link.fragment.LinkDialogFragment;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.ui.ViewUtils;

public class CardDialogFragment extends LinkDialogFragment {
    public static String TAG = CardDialogFragment.class.getSimpleName();

    private CardModel cardModel;
    private CardView cardView;
    private RecyclerView optionView;
    private NestedScrollView scrollView;
    private View view;

    /**
     * The model is kept in a field and read later by onCreateView; it is not put into the fragment
     * arguments.
     */
    public static CardDialogFragment newInstance(CardModel model) {
        CardDialogFragment cardPopUp = new CardDialogFragment();
        cardPopUp.setCardModel(model);
        return cardPopUp;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two-argument inflate attaches the layout to container when container is non-null.
        view = inflater.inflate(R.layout.dialog_card_popup, container);
        scrollView = (NestedScrollView) view.findViewById(R.id.nested);
        cardView = (CardView) view.findViewById(R.id.cardView);

        Card card = CardHelper.createCard(inflater.getContext(), cardModel);
        cardView.setCard(card);
        optionView = (RecyclerView) view.findViewById(R.id.optionsList);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        optionView.setLayoutManager(layoutManager);
        // Only expanded cards get an adapter. For any other card the list has a layout manager but
        // no adapter, so it shows no rows.
        if (card instanceof IExpandedCard) {
            List options = ((IExpandedCard) card).getOptions(cardModel);
            CardOptionAdapter adapter = new CardOptionAdapter(cardModel, options, this);
            optionView.setAdapter(adapter);
        }

        View closeButton = view.findViewById(R.id.closeButton);
        if (closeButton != null) {
            // Enlarges the close button's touch area by 40 through its parent, so taps just
            // outside the visible button still reach it.
            ViewUtils.increaseTouchAreaBy((View) closeButton.getParent(), closeButton, 40);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        enableOutsideTouchDismiss();

        return view;
    }

    @Override
    protected void updateView(boolean showList, int listHeight) {
    }

    /**
     * Gives the content frame and the card view their own touch listeners. Any touch on the frame
     * dismisses the dialog, and touches on the card are swallowed so they do not dismiss it.
     */
    protected void enableOutsideTouchDismiss() {
        // disable touch theft of the content frame
        disableTouchTheft(view.findViewById(R.id.content_frame));

        view.findViewById(R.id.content_frame).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with ACTION_MASK removes the pointer index bits. ACTION_DOWN gives true,
                // so the parent may not intercept, and ACTION_UP gives false, which releases the
                // parent again.
                v.getParent().requestDisallowInterceptTouchEvent((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP);
                // Dismissal already happens on the first event of the gesture, normally
                // ACTION_DOWN, and returning true consumes it.
                dismiss();
                return true;
            }
        });

        // disable touch theft of the card view
        disableTouchTheft(cardView);

        // Keeps the same interception rule as the frame but never dismisses. Returning true
        // consumes every event on the card.
        cardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP);
                return true;
            }
        });
    }

    /**
     * The listener bars the parent from intercepting from the first event until ACTION_UP, then
     * lets it intercept again. Returning false leaves the event to the view's own handling.
     */
    public static void disableTouchTheft(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);

                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each of the four lifecycle callbacks passes the same delay of 200 and changes only the
        // boolean. Several false calls can follow one true call, for example pause followed by
        // stop.
        App.getInstance().setShouldPauseSyncWithDelay(true, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().setShouldPauseSyncWithDelay(false, 200);
    }

    @Override
    public void onStop() {
        super.onStop();
        App.getInstance().setShouldPauseSyncWithDelay(false, 200);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        App.getInstance().setShouldPauseSyncWithDelay(false, 200);
    }

    public CardModel getCardModel() {
        return cardModel;
    }

    public void setCardModel(CardModel cardModel) {
        this.cardModel = cardModel;
    }
}
