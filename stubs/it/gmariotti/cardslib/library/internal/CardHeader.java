// Stand-in for cardslib's CardHeader: the header row of a card, an inner layout plus an optional
// "other" button at its end whose taps go to a listener.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader extends BaseCard {

    public interface OnClickCardHeaderOtherButtonListener {
        void onButtonItemClick(Card card, View view);
    }

    private boolean mOtherButtonVisible;
    private OnClickCardHeaderOtherButtonListener mOtherButtonClickListener;

    public CardHeader(Context context, int innerLayout) {
        super(context);
        mInnerLayout = innerLayout;
    }

    public boolean isOtherButtonVisible() {
        return mOtherButtonVisible;
    }

    public void setOtherButtonVisible(boolean visible) {
        mOtherButtonVisible = visible;
    }

    public OnClickCardHeaderOtherButtonListener getOtherButtonClickListener() {
        return mOtherButtonClickListener;
    }

    public void setOtherButtonClickListener(OnClickCardHeaderOtherButtonListener listener) {
        mOtherButtonClickListener = listener;
    }
}
