/*
 * Returns the fixed layout for an inactive security system; the model is never read, so every call
 * gives the same content.
 */
package nl.daldevio.android.link.home.cards.securitysystem.expanded.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.home.model.card.SecuritySystemCardModel;

public class ExpandedSecuritySystemNotActiveContentHelper extends BaseContentHelper<SecuritySystemCardModel> {

    @Override
    public View inflateContent(SecuritySystemCardModel apiCard, Context context, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the card's updateCard adds the returned view to its
        // container.
        View inactiveContent = inflater.inflate(R.layout.card_security_system_expanded_not_active_content, parent, false);

        return inactiveContent;
    }

}
