// Stand-in for cardslib's Card: a card's settings (inner layout, optional header, background,
// shadow, clickable), shown by CardView. Cards handle their own clicks on their inner view.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card extends BaseCard {

    private CardHeader mCardHeader;
    private boolean mShadow = true;
    private int mBackgroundResourceId;
    private boolean mIsClickable;

    public Card(Context context) {
        super(context);
    }

    public void addCardHeader(CardHeader cardHeader) {
        mCardHeader = cardHeader;
    }

    public CardHeader getCardHeader() {
        return mCardHeader;
    }

    public boolean isShadow() {
        return mShadow;
    }

    public void setShadow(boolean shadow) {
        mShadow = shadow;
    }

    public int getBackgroundResourceId() {
        return mBackgroundResourceId;
    }

    public void setBackgroundResourceId(int backgroundResourceId) {
        mBackgroundResourceId = backgroundResourceId;
    }

    public boolean isClickable() {
        return mIsClickable;
    }

    public void setClickable(boolean clickable) {
        mIsClickable = clickable;
    }
}
