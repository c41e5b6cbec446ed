/*
 * Builds the expanded body for the out-of-reach status. It inflates the layout and fills the
 * description from a format string whose single argument is the list of important devices with
 * their rooms. The list helper turns missing data into an empty argument instead of failing.
 */
package nl.daldevio.android.link.home.cards.preventive.expanded.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.led.base.card.PreventiveLightingCardModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

public class PreventiveLightingOutOfReachContentHelper extends BaseContentHelper<PreventiveLightingCardModel> {

    @SuppressLint("InflateParams")
    @Override
    public View inflateContent(PreventiveLightingCardModel model, Context context, ViewGroup parentView) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so layout params come from the parent but adding the view is left
        // to the caller.
        View root = inflater.inflate(R.layout.card_preventive_lighting_expanded_out_of_reach_content, parentView, false);

        TextView description = (TextView) root.findViewById(R.id.description);
        description.setText(context.getResources().getString(R.string.card_preventive_lighting_out_of_reach_text, describeListOfDevices(model, context)));

        return root;

    }

    /**
     * Walks the important device ids in order and appends a device-in-room line plus a newline for
     * each id whose device, name and room resolve; ids that don't resolve are skipped. For
     * example, ids 1 and 3 that both resolve give two lines and a trailing newline. A null model,
     * device list, room list or context gives an empty string.
     */
    private String describeListOfDevices(PreventiveLightingCardModel cardModel, Context context) {
        if (cardModel != null && cardModel.getImportantDevices() != null && cardModel.getRooms() != null && context != null) {
            int[] importantDeviceIds = cardModel.getImportantDeviceIds();
            StringBuilder importantDevices = new StringBuilder();

            for (int id : importantDeviceIds) {
                DeviceModel deviceModel = cardModel.getDeviceForId(id);
                if(deviceModel != null) {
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
