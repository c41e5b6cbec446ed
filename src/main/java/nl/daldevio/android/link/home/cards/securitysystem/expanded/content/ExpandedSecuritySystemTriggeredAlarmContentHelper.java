/*
 * Builds the body for a triggered alarm: it inflates the layout, picks a verb word from how many
 * important device ids the model holds, and formats the description from the joined device names
 * plus that word. The count comes from the id array and the names from the device list, so the two
 * are read separately.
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

public class ExpandedSecuritySystemTriggeredAlarmContentHelper extends BaseContentHelper<SecuritySystemCardModel> {


    @Override
    public View inflateContent(SecuritySystemCardModel apiCard, Context context, ViewGroup parent) {

        int length = apiCard.getImportantDeviceIds().length;

        String is = "";

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View triggeredAlarmContent = inflater.inflate(R.layout.card_security_system_expanded_triggered_alarm_content, parent, false);



        // One id gives "is", two or more give "are"; an empty array leaves the word as an empty
        // string.
        if (length == 1) {
            is = "is";
        } else if (length >= 2){
            is = "are";
        }

        TextView description = (TextView) triggeredAlarmContent.findViewById(R.id.description);
        description.setText(context.getResources().getString(
                        R.string.card_security_system_expanded_triggered_alarm_text,
                        describeListOfDevices(apiCard, context),
                        is
                )
        );

        return triggeredAlarmContent;
    }

    /**
     * Joins each non-null device name through the device name string resource, each followed by a
     * space, so two devices give two formatted names and a trailing space; a null model, device
     * list or context gives an empty string.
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
