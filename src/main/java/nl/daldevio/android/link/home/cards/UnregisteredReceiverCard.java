/*
 * A heads-up card reporting an unregistered receiver, with a button that moves MainActivity to
 * another page. Unlike most of the other cards, it builds its header, background and inner layout
 * inside updateCard rather than in the constructor. For that reason the constructor calls
 * updateCard.
 */
package nl.daldevio.android.link.home.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.card.base.headers.BaseLinkCardHeader;
import nl.daldevio.android.link.card.base.listeners.ListItemVisibilityListener;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.main.MainActivity;

public class UnregisteredReceiverCard extends LinkCard implements ListItemVisibilityListener {

    private Button button1;

    public UnregisteredReceiverCard(Context context, CardModel apiCard) {
        super(context, apiCard);

        // The header, background and layout are all set up inside updateCard, so this call is what
        // gives the card its look.
        updateCard(apiCard);


    }

    @Override
    public void updateCard(CardModel apiCard) {
        super.updateCard(apiCard);

        // The header needs a context to be built and to resolve its title, so without one nothing
        // is changed.
        if (getContext() == null) return;
        this.apiCard = apiCard;

        // A new header object is created on every call and passed to addCardHeader below.
        BaseLinkCardHeader headerView = new BaseLinkCardHeader(getContext());

        headerView.setTitle(getContext().getResources().getString(R.string.card_unregistered_receiver_title));
        headerView.setImageResource(R.drawable.ic_exclamation);
        setBackgroundResourceId(R.drawable.card_background_heads_up);
        setInnerLayout(R.layout.card_unregistered_receiver);

        addCardHeader(headerView);
    }

    @Override
    public void setupInnerViewElements(ViewGroup cardInner, View view) {
        super.setupInnerViewElements(cardInner, view);

        // The cast assumes the layout contains button1. A null here would throw on the listener
        // call.
        button1 = (Button) view.findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSettings();
            }
        });
    }

    private void onClickSettings() {
        // The page switch only works when the card is hosted by MainActivity. Otherwise the tap
        // does nothing.
        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).goToPageNum(2);
        }
    }

    @Override
    public void notifyVisibilityChanged(boolean visible) {

    }
}
