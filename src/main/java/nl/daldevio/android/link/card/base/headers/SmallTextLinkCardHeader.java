/*
 * Same header as BaseLinkCardHeader, inflated from the small-text header layout instead.
 */
package nl.daldevio.android.link.card.base.headers;

import android.content.Context;

import nl.daldevio.android.link.R;

public class SmallTextLinkCardHeader extends BaseLinkCardHeader {
    public SmallTextLinkCardHeader(Context context) {
        super(context, R.layout.card_small_base_header);
    }
}
