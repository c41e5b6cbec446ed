/*
 * Card header inflated from a title-only layout, whose setup copies the stored title into the
 * header's title view.
 */
package nl.daldevio.android.link.card.base.headers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.CardHeader;

import nl.daldevio.android.link.R;

/**
 * This class provides a simple CardHeader that shows only a title.
 */
public class TitleOnlyCardHeader extends CardHeader {

    private int imageResource;

    public TitleOnlyCardHeader(Context context) {
        super(context, R.layout.card_title_only_header);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        TextView titleView = (TextView) view.findViewById(R.id.cardHeaderTitle);
        // Skips when the layout lacks the title view or no title is set.
        if (titleView!=null && getTitle()!=null) titleView.setText(getTitle());
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }
}
