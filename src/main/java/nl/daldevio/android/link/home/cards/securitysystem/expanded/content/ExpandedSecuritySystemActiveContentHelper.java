/*
 * Builds the body shown while the security system is active: it resolves the title of the model's
 * preset through PresetHelpers and places that title into a formatted description inside a freshly
 * inflated layout.
 */
package nl.daldevio.android.link.home.cards.securitysystem.expanded.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.home.model.card.SecuritySystemCardModel;
import nl.daldevio.android.link.preset.base.PresetHelpers;

public class ExpandedSecuritySystemActiveContentHelper extends BaseContentHelper<SecuritySystemCardModel> {
    @Override
    public View inflateContent(SecuritySystemCardModel apiCard, Context context, ViewGroup parent) {

        // Gets the string resource id of the preset's title; context.getString turns it into text
        // further down.
        int presetTitleResource = PresetHelpers.get(apiCard.getPresetEnum()).getPresetTitleResource();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates without attaching to parent; the caller adds the returned view itself.
        View activeContent = inflater.inflate(R.layout.card_security_system_expanded_active_content, parent, false);

        TextView description = (TextView) activeContent.findViewById(R.id.description);
        description.setText(context.getResources().getString(
                        R.string.card_security_system_expanded_active_text,
                        context.getString(presetTitleResource)
                )
        );

        return activeContent;
    }
}
