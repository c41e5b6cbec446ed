/*
 * A card that shows a fixed connection-error layout on the normal background. It only stores the
 * model it is given and ignores visibility changes.
 */
package nl.daldevio.android.link.home.cards;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.card.base.listeners.ListItemVisibilityListener;
import nl.daldevio.android.link.library.link.card.CardModel;

public class ConnectionErrorCard extends LinkCard implements ListItemVisibilityListener
{

    public ConnectionErrorCard(Context context, CardModel apiCard)
    {
        super(context, apiCard);
        setInnerLayout(R.layout.card_connection_error);

        setBackgroundResourceId(R.drawable.card_background_normal);

        // This updateCard only replaces the stored model and touches no views, so calling it from
        // the constructor is harmless.
        updateCard(apiCard);
    }

    @Override
    public void updateCard(CardModel apiCard)
    {
        this.apiCard = apiCard;
    }

    @Override
    public void notifyVisibilityChanged(boolean visible)
    {

    }
}
