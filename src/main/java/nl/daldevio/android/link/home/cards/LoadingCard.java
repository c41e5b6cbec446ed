/*
 * A placeholder card that only shows the loading layout. It keeps the base card's model handling,
 * and its visibility callback does nothing.
 */
package nl.daldevio.android.link.home.cards;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.card.base.listeners.ListItemVisibilityListener;
import nl.daldevio.android.link.library.link.card.CardModel;

public class LoadingCard extends LinkCard implements ListItemVisibilityListener
{
    public LoadingCard(Context context, CardModel apiCard)
    {
        super(context, apiCard);

        setInnerLayout(R.layout.card_loading);
    }

    @Override
    public void notifyVisibilityChanged(boolean visible)
    {

    }
}
