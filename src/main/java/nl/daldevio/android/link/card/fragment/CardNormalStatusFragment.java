/*
 * Abstract dialog base that shows a LinkCard for a typed CardModel, with a content layout below it
 * and a close button. Subclasses provide two layout ids for each model: the card's inner layout
 * and the content layout. The model must be set with setCardModel before onCreateView. On resume
 * it asks App to pause sync with delay 200, and on pause, stop and dismiss it asks App to stop
 * pausing.
 */
package nl.daldevio.android.link.card.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.view.CardView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.CardHelper;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.fragment.LinkDialogFragment;
import nl.daldevio.android.link.library.link.card.CardModel;

public abstract class CardNormalStatusFragment<T extends CardModel> extends LinkDialogFragment {
    public static String TAG = CardNormalStatusFragment.class.getSimpleName();
    protected LinearLayout contentLayout;
    protected CardView cardView;

    // Fragment specific
    private T cardModel;

    protected View content;
    protected View closeButton;
    private LinkCard card;
    protected View view;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the dialog window full width, with its height following the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract int getCardLayout(T cardModel);

    protected abstract int getContentLayout(T cardModel);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_card_normal_detail_popup, container);

        contentLayout = (LinearLayout) view.findViewById(R.id.detailContent);
        cardView = (CardView) view.findViewById(R.id.cardView);

        // Without a model no card is set on cardView. getContentLayout below is still called, and
        // then it receives null.
        if (getCardModel() != null) {
            // The cast requires CardHelper to return a LinkCard for this model. Any other Card
            // type throws ClassCastException.
            card = (LinkCard) CardHelper.createCard(view.getContext(), getCardModel());
            // Transparency and the inner layout are set before setCard so the card view is bound
            // with them in place.
            card.setTransparentBackground(true);
            card.setInnerLayout(getCardLayout(cardModel));
            cardView.setCard(card);
        }

        // Inflating with a non-null root attaches the layout to contentLayout and returns that
        // root. So content refers to contentLayout, not to the inflated layout's own top view.
        content = inflater.inflate(getContentLayout(getCardModel()), contentLayout);

        closeButton = view.findViewById(R.id.closeButton);
        // The layout must contain closeButton; there is no null check, unlike the close button
        // handling in CardDialogFragment.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardNormalStatusFragment.this.dismiss();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same sync pause and resume calls as the dialog card fragment, all with delay 200.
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

    public T getCardModel() {
        return cardModel;
    }

    public void setCardModel(T cardModel) {
        this.cardModel = cardModel;
    }
}
