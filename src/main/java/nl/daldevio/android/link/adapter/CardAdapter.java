/*
 * Wraps a card list for a RecyclerView, adding lookup of a card's index, in-place replacement with
 * a change notification, and access to the backing list.
 */
package nl.daldevio.android.link.adapter;

import android.content.Context;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.recyclerview.internal.CardArrayRecyclerViewAdapter;

import java.util.List;

public class CardAdapter extends CardArrayRecyclerViewAdapter {

	public CardAdapter(Context context, List<Card> cards) {
		super(context, cards);
	}

	public int getPosition(Card card) {
		return mCards.indexOf(card);
	}

	/**
	 * The card at this index is swapped in place and only that row is notified.
	 */
	public void replace(int position, Card card) {
		mCards.remove(position);
		mCards.add(position, card);
		this.notifyItemChanged(position);
	}

	public List<Card> getCards() {
		return mCards;
	}

}
