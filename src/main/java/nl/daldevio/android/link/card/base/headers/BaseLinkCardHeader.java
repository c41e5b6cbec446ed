/*
 * Card header that shows an optional icon and a title from its layout, keeping the title view so
 * later title changes reach the shown text.
 */
package nl.daldevio.android.link.card.base.headers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.CardHeader;

import nl.daldevio.android.link.R;

public class BaseLinkCardHeader extends CardHeader {

    private int imageResource;
    private TextView secondaryTitle;

    /**
     * Set during setupInnerViewElements; until then setTitle only stores the title, which setup
     * then shows.
     */
    private TextView titleView;

    public BaseLinkCardHeader(Context context) {
        super(context, R.layout.card_base_header);
    }

    public BaseLinkCardHeader(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        ImageView imageView = (ImageView)view.findViewById(R.id.headerIcon);
        // An image resource of -1 leaves the icon as the layout has it.
        if (imageView!=null && imageResource != -1) imageView.setImageResource(imageResource);

        titleView = (TextView) view.findViewById(R.id.headerTitle);
        if (titleView!=null && getTitle()!=null) titleView.setText(getTitle());

    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);

        // Only updates the view once setup has run and found the title view.
        if (titleView!=null && getTitle()!=null) titleView.setText(title);
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }


}
