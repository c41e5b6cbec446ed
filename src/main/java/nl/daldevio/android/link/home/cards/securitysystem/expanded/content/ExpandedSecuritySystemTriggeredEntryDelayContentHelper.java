/*
 * Builds the body for the entry delay state, shown when a triggered sensor starts the entry delay:
 * it inflates the layout, chooses a verb word from the number of important device ids, and fills
 * the entry delay description with the joined device names and that word. Counting uses the id
 * array, while names come from the separate device list.
 */
package nl.daldevio.android.link.home.cards.securitysystem.expanded.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.library.link.home.model.card.SecuritySystemCardModel;

public class ExpandedSecuritySystemTriggeredEntryDelayContentHelper extends BaseContentHelper<SecuritySystemCardModel> {
    @Override
    public View inflateContent(SecuritySystemCardModel apiCard, Context context, ViewGroup parent) {

        int length = apiCard.getImportantDeviceIds().length;

        String is = "";

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View triggeredEntryDelayContent = inflater.inflate(R.layout.card_security_system_expanded_triggered_entry_delay_content, parent, false);


        // With one id the word is "is", with two or more "are", and with zero ids it remains an
        // empty string.
        if (length == 1) {
            is = "is";
        } else if (length >= 2){
            is = "are";
        }

        TextView description = (TextView) triggeredEntryDelayContent.findViewById(R.id.description);
        description.setText(context.getResources().getString(
                        R.string.card_security_system_expanded_triggered_entry_delay_text,
                        describeListOfDevices(apiCard, context),
                        is
                )
        );

        return triggeredEntryDelayContent;
    }

    /**
     * Appends each device's non-null name, formatted by the device name string resource and
     * followed by a space; devices without a name are skipped, and a null model, device list or
     * context returns an empty string.
     */
    private String describeListOfDevices(SecuritySystemCardModel model, Context context) {
        String description = "";

        if (model != null && model.getImportantDevices() != null && context != null) {
            for (ContactSensorModel device : model.getImportantDevices()) {
                String name = device.getName();
                if (name != null) description += context.getString(R.string.card_security_system_device_name, name) + " ";
            }
        }

        return description;
    }

}
