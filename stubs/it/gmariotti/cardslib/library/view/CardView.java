// Stand-in for cardslib's CardView: shows one Card. It stacks the card's header (its inner layout
// and, when asked for, an overflow button) above the card's inner layout, applies the card's
// background and shadow, and lets the card and header set up their inflated views.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

public class CardView extends LinearLayout {

    private static final float SHADOW_DP = 2f;

    private Card mCard;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public Card getCard() {
        return mCard;
    }

    public void setCard(Card card) {
        mCard = card;
        build();
    }

    /** Shows another card in this view, in place of the current one. */
    public void replaceCard(Card card) {
        setCard(card);
    }

    private void build() {
        removeAllViews();
        setBackground(null);
        if (mCard == null) {
            return;
        }
        final Card card = mCard;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        CardHeader header = card.getCardHeader();
        if (header != null) {
            addView(buildHeader(inflater, card, header),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        FrameLayout innerFrame = new FrameLayout(getContext());
        addView(innerFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View inner = card.getInnerLayout() != 0
                ? inflater.inflate(card.getInnerLayout(), innerFrame, false)
                : new FrameLayout(getContext());
        innerFrame.addView(inner);
        card.setupInnerViewElements(innerFrame, inner);

        if (card.getBackgroundResourceId() != 0) {
            setBackgroundResource(card.getBackgroundResourceId());
        }
        // The shadow is only the view's elevation here, where cardslib's CardView shows a separate
        // shadow view of its own under the card.
        setElevation(card.isShadow() ? SHADOW_DP * getResources().getDisplayMetrics().density : 0f);
    }

    private View buildHeader(LayoutInflater inflater, final Card card, final CardHeader header) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);

        FrameLayout headerFrame = new FrameLayout(getContext());
        row.addView(headerFrame, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (header.getInnerLayout() != 0) {
            View headerView = inflater.inflate(header.getInnerLayout(), headerFrame, false);
            headerFrame.addView(headerView);
            header.setupInnerViewElements(headerFrame, headerView);
        }

        if (header.isOtherButtonVisible()) {
            ImageButton other = new ImageButton(getContext());
            other.setImageResource(android.R.drawable.ic_menu_more);
            other.setBackground(null);
            other.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (header.getOtherButtonClickListener() != null) {
                        header.getOtherButtonClickListener().onButtonItemClick(card, v);
                    }
                }
            });
            row.addView(other, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return row;
    }
}
