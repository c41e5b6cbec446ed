// Stand-in for cardslib's CardArrayRecyclerViewAdapter: a RecyclerView adapter over a list of
// cards; each row is a CardView showing its card. Adding and removing tell the RecyclerView.
package it.gmariotti.cardslib.library.recyclerview.internal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardView;

public class CardArrayRecyclerViewAdapter extends RecyclerView.Adapter<CardArrayRecyclerViewAdapter.CardViewHolder> {

    protected Context mContext;
    protected List<Card> mCards;

    public CardArrayRecyclerViewAdapter(Context context, List<Card> cards) {
        mContext = context;
        mCards = cards != null ? cards : new ArrayList<Card>();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public final CardView cardView;

        public CardViewHolder(CardView cardView) {
            super(cardView);
            this.cardView = cardView;
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a CardView built in code with fixed layout params, where the library's
        // adapter inflates a row layout resource for each view holder.
        CardView cardView = new CardView(parent.getContext());
        cardView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        holder.cardView.setCard(mCards.get(position));
    }

    @Override
    public int getItemCount() {
        return mCards.size();
    }

    public Card getItem(int position) {
        return mCards.get(position);
    }

    public void add(int position, Card card) {
        mCards.add(position, card);
        notifyItemInserted(position);
    }

    /** Returns whether the card was in the list. */
    public boolean remove(Card card) {
        int position = mCards.indexOf(card);
        if (position < 0) {
            return false;
        }
        mCards.remove(position);
        notifyItemRemoved(position);
        return true;
    }

    /** Throws IndexOutOfBoundsException for a position outside the list. */
    public Card remove(int position) {
        Card card = mCards.remove(position);
        notifyItemRemoved(position);
        return card;
    }
}
