// Stand-in for cardslib (it.gmariotti.cardslib): what a card and a card header share, a context, a
// title and the inner layout that CardView inflates and hands to setupInnerViewElements.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCard {

    protected Context mContext;
    protected String mTitle;
    protected int mInnerLayout;

    protected BaseCard(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getInnerLayout() {
        return mInnerLayout;
    }

    public void setInnerLayout(int innerLayout) {
        mInnerLayout = innerLayout;
    }

    /**
     * Called by CardView once the inner layout is inflated: parent is the frame it sits in, view
     * the inflated layout.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
