/*
 * Builds the expanded body shown while preventive lighting is active. Its description combines the
 * automation's on time with a list of important devices and their rooms. inflateContent inflates
 * the layout and fills the description from one format string with two arguments, each made by a
 * private helper that falls back to a placeholder when data is missing.
 */
package nl.daldevio.android.link.home.cards.preventive.expanded.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.joda.time.DateTime;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.led.base.card.PreventiveLightingCardModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

public class PreventiveLightingActiveContentHelper extends BaseContentHelper<PreventiveLightingCardModel> {

    @SuppressLint("InflateParams")
    @Override
    public View inflateContent(PreventiveLightingCardModel model, Context context, ViewGroup parentView) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // attaching the view; the caller adds it.
        View root = inflater.inflate(R.layout.card_preventive_lighting_expanded_active_content, parentView, false);

        TextView description = (TextView) root.findViewById(R.id.description);
        description.setText(context.getResources().getString(R.string.card_preventive_lighting_active_text, describeTime(model, context), describeListOfDevices(model, context)));

        return root;

    }

    /**
     * Returns the preventive on time in 24-hour HH:mm form, so 7:05 PM gives 19:05. A null
     * anywhere along the model, automation, preventive and on-time chain gives the unknown string
     * instead.
     */
    private String describeTime(PreventiveLightingCardModel cardModel, Context context) {
        if (cardModel != null && cardModel.getAutomation() != null &&
                cardModel.getAutomation().getPreventive() != null && cardModel.getAutomation().getPreventive().getOnTime() != null) {
            DateTime time = cardModel.getAutomation().getPreventive().getOnTime();
            return time.toString("HH:mm");
        }

        return context.getString(R.string.unknown);
    }

    /**
     * Builds one line for each important device id whose device, name and room are all found. Each
     * line ends in a newline, so the result has a trailing newline, and ids that fail a lookup are
     * skipped. For example, ids 4 and 9 with device 9 missing give one line for device 4. A
     * missing model, device list, room list or context gives an empty string.
     */
    private String describeListOfDevices(PreventiveLightingCardModel cardModel, Context context) {
        if (cardModel != null && cardModel.getImportantDevices() != null && cardModel.getRooms() != null && context != null) {
            int[] importantDeviceIds = cardModel.getImportantDeviceIds();
            StringBuilder importantDevices = new StringBuilder();

            for (int id : importantDeviceIds) {
                DeviceModel deviceModel = cardModel.getDeviceForId(id);
                if (deviceModel != null) {
                    String deviceName = deviceModel.getName();
                    RoomModel roomModel = cardModel.getRoomForId(cardModel.getRooms(), deviceModel.getRoomId());
                    if (deviceName != null && roomModel != null) {
                        importantDevices.append(context.getString(R.string.card_preventive_lighting_device_in_room, deviceName, cardModel.getRoomForId(cardModel.getRooms(), deviceModel.getRoomId()).getName())).append("\n");
                    }
                }
            }

            return importantDevices.toString();
        }
        return "";
    }
}
