/*
 * Builds the scene status details page. It inflates the base card, inserts the scene content, sets
 * the title to a text description of what the scene does, and hides the flip button. The title
 * comes from three private steps run in a fixed order. First it collects the devices in the
 * scene's room that can take part in a scene. Then it pairs each with the scene's first action for
 * it, and finally it formats those pairs into one string.
 */
package nl.daldevio.android.link.device.scene.details;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.automation.action.base.ActionHelpers;
import nl.daldevio.android.link.automation.action.base.adapter.DeviceActionRowModel;
import nl.daldevio.android.link.device.base.details.content.DetailsCardStatusFragment;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceActionModel;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.scene.SceneDeviceModel;

public class SceneStatusFragment extends DetailsCardStatusFragment<SceneDeviceModel> {

    static final String TAG = "SceneStatusFragment";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base view must exist before the statusContent, title and flipButton lookups below,
        // since all three are found inside it.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        //fill container view with specific component
        SceneNormalContentHandler sceneNormalContentHandler = new SceneNormalContentHandler();
        View statusView = sceneNormalContentHandler.inflateMainContent(getDevice(), container.getContext(), container);
        ViewGroup flipContent = (ViewGroup) v.findViewById(R.id.statusContent);
        flipContent.addView(statusView);
        TextView textView = (TextView) v.findViewById(R.id.title);
        // If the scene does nothing, a fixed "no action" string is shown, so the room scan is
        // skipped entirely.
        if (getDevice().doesSomething()) {

            List<DeviceActionRowModel> actionRows = listActionsThatDoSomething(getActionableDevicesInRoom(App.getInstance().getCoreLinkData()), getDevice());
            // The whole action list goes into one placeholder of the description string. If no
            // device in the room passes the filters, the placeholder receives an empty string.
            textView.setText(inflater.getContext().getString(R.string.device_scene_details_description, describeActionList(inflater.getContext(), actionRows)));
        } else {
            textView.setText(R.string.device_scene_details_describe_action_none);
        }

        // The flip control from the base layout is hidden because this page has nothing to flip
        // to.
        flipButton = (ImageView) v.findViewById(R.id.flipButton);
        flipButton.setVisibility(View.GONE);

        return v;
    }

    /**
     * Only devices in the same room as the scene are considered. Scenes are removed first, so one
     * scene never lists another. Actions the scene holds for devices in other rooms are therefore
     * never described.
     */
    private List<DeviceModel> getActionableDevicesInRoom(CoreResponse coreLinkData) {

        List<DeviceModel> deviceModels = coreLinkData.getDevicesForRoom(getDevice().getRoomId(), coreLinkData.getDevicesWithout(DeviceTypeEnum.Scene));
        List<DeviceModel> actionableDevices = new ArrayList<>();
        for (DeviceModel device: deviceModels){
            if(DeviceHelpers.get(device).isActionableInScene()) {
                actionableDevices.add(device);
            }
        }
        return actionableDevices;
    }

    /**
     * The output keeps the order of the device list. For each device only the first action with
     * that device's id counts, so later duplicates for the same device are ignored. A device is
     * dropped when it has no action in the scene or its action does nothing.
     */
    private List<DeviceActionRowModel> listActionsThatDoSomething(List<DeviceModel> deviceModels, SceneDeviceModel sceneDeviceModel) {

        List<DeviceActionRowModel> deviceActionRowModels = new ArrayList<>();
        for (DeviceModel dev : deviceModels) {
            DeviceActionModel firstDeviceActionWithId = sceneDeviceModel.getFirstDeviceActionWithId(dev.getId());

            if (firstDeviceActionWithId != null && firstDeviceActionWithId.doesSomething()) {
                deviceActionRowModels.add(new DeviceActionRowModel(dev, firstDeviceActionWithId));
            }
        }

        return deviceActionRowModels;
    }

    /**
     * Each row becomes one formatted action line built from the device name and the action's own
     * description. The lines are concatenated with no separator added here, so any line break must
     * come from the string resource. An empty list gives "".
     */
    private String describeActionList(Context context, List<DeviceActionRowModel> deviceActionRowModels) {
        StringBuilder sb = new StringBuilder();
        for (DeviceActionRowModel model : deviceActionRowModels) {
            sb.append(context.getString(R.string.device_scene_details_action_line, model.getDeviceModel().getName(), ActionHelpers.get(model.getActionModel()).describeAction(context, model.getActionModel())));
        }
        return sb.toString();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_device_sensor_status;
    }

    @Override
    public DetailsCardStatusFragment<SceneDeviceModel>.ContentHandlerMap getContentMap() {
        return new ContentHandlerMap();
    }

}
