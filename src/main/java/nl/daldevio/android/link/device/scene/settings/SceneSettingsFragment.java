/*
 * Shows the scene's editable actions: one row for each device in the scene's room that can take
 * part in a scene. The row uses the scene's existing action for that device, or a fresh default
 * action. On each resume the list is rebuilt from the app's core data, the empty state and remove
 * button are updated, and a broadcast receiver is registered; onPause unregisters it. When a row's
 * broadcast arrives with a device and action, ActionEditActivity is opened through the hosting
 * activity. Its result reaches that activity's onActivityResult, not this fragment.
 */
package nl.daldevio.android.link.device.scene.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.automation.action.base.ActionHelpers;
import nl.daldevio.android.link.automation.action.base.DeviceActionHelper;
import nl.daldevio.android.link.automation.action.base.adapter.DeviceActionRowModel;
import nl.daldevio.android.link.automation.action.base.adapter.DeviceActionTaskAdapter;
import nl.daldevio.android.link.automation.action.base.edit.ActionEditActivity;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsFragment;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceActionModel;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.scene.SceneDeviceModel;
import nl.daldevio.android.link.ui.ToolbarHelper;

public class SceneSettingsFragment extends DeviceSettingsFragment<SceneDeviceModel> {

    protected static final String TAG = SceneSettingsFragment.class.getSimpleName();

    /**
     * Extra keys the broadcast must carry; the action key also serves as the broadcast action
     * matched by the filter.
     */
    public static final String BROADCAST_SCENE_ACTION_KEY = "SCENE_ACTION_BROADCAST";
    public static final String BROADCAST_SCENE_DEVICE_KEY = "SCENE_DEVICE_ACTION_BROADCAST";

    private DeviceActionTaskAdapter adapter = new DeviceActionTaskAdapter();
    private RecyclerView actionOverview;
    private View noSwitchablesView;

    /**
     * Shared by all instances, and it matches only the action string, so the receiver checks the
     * extras itself.
     */
    private static IntentFilter intentFilter = new IntentFilter(BROADCAST_SCENE_ACTION_KEY);

    /**
     * Both lists are rebuilt in onResume from the current core data and scene, so changes made
     * while paused show up on return.
     */
    private List<DeviceModel> actionableDevicesInRoom;
    private List<DeviceActionRowModel> deviceActions;

    private boolean shouldCreateNewScene;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        actionOverview = (RecyclerView)view.findViewById(R.id.actionOverview);
        LinearLayoutManager lm = new LinearLayoutManager(inflater.getContext());
        actionOverview.setLayoutManager(lm);
        // Nested scrolling is off so the list scrolls with its parent view instead of on its own.
        actionOverview.setHasFixedSize(true);
        actionOverview.setNestedScrollingEnabled(false);
        actionOverview.setAdapter(adapter);

        noSwitchablesView = view.findViewById(R.id.emptyState);

        // The toolbar belongs to the hosting activity, so the title set here replaces whatever
        // that activity's toolbar showed.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.device_scene_settings_title);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so rows can only open the editor while the
        // fragment is visible; the two calls must stay paired.
        getContext().registerReceiver(receiver, intentFilter);

        // Rebuilds the rows after any action change returned from the editor, because the scene's
        // actions are read again from updatedDevice.
        actionableDevicesInRoom = getActionableDevicesInRoom(App.getInstance().getCoreLinkData());
        deviceActions = getListOfActions(updatedDevice, actionableDevicesInRoom);

        // The empty state shows when the room has no device that can take part in a scene.
        noSwitchablesView.setVisibility(deviceActions.isEmpty() ? View.VISIBLE : View.GONE);
        // Removing makes sense only for a scene that already exists: a null old device or an id of
        // -1 hides the button.
        removeButton.setVisibility(oldDevice == null || oldDevice.getId() == -1 ? View.GONE : View.VISIBLE);
        removeButton.setText(R.string.device_scene_remove_text);

        adapter.setDeviceTaskList(deviceActions);
        adapter.notifyDataSetChanged();

        // if scene is new, alter toolbar and hide delete button
        if(this.getActivity() != null
                && getActivity() instanceof SceneSettingsActivity
                && ((SceneSettingsActivity)getActivity()).shouldCreateNewScene()) {
            // Create mode overrides the visibility set above, so the remove button stays hidden
            // even if the new scene has an id.
            removeButton.setVisibility(View.GONE);

            ToolbarHelper.setTitle(toolbar, R.string.device_scene_new_text);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering pairs with the registration in onResume; calling it without a prior
        // registration would throw.
        getContext().unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts missing either extra are ignored.
            if(intent.hasExtra(BROADCAST_SCENE_ACTION_KEY)
                    && intent.hasExtra(BROADCAST_SCENE_DEVICE_KEY)) {
                DeviceModel device = (DeviceModel) intent.getSerializableExtra(BROADCAST_SCENE_DEVICE_KEY);
                ActionModel action = (ActionModel) intent.getSerializableExtra(BROADCAST_SCENE_ACTION_KEY);
                openActionEdit(device, action);
            }
        }
    };

    private List<DeviceModel> getActionableDevicesInRoom(CoreResponse coreResponse) {
        // Scene devices are excluded before filtering by room, so a scene can never hold an action
        // for another scene.
        List<DeviceModel> devicesInRoom = coreResponse.getDevicesForRoom(
                updatedDevice.getRoomId(), coreResponse.getDevicesWithout(DeviceTypeEnum.Scene));
        List<DeviceModel> result = new ArrayList<>();

        for(DeviceModel deviceModel : devicesInRoom) {
            // Each device's helper decides whether it may be switched by a scene.
            if(DeviceHelpers.get(deviceModel).isActionableInScene()) {
                result.add(deviceModel);
            }
        }

        return result;
    }

    private List<DeviceActionRowModel> getListOfActions(SceneDeviceModel actionDeviceModel, List<DeviceModel> allSwitchablesInRoom) {
        List<DeviceActionRowModel> deviceTaskList = new ArrayList<DeviceActionRowModel>();
        DeviceActionModel actionModel;
        ActionType deviceActionType;

        for(DeviceModel deviceModel : allSwitchablesInRoom) {
            deviceActionType = DeviceHelpers.get(deviceModel).getActionType();
            // Only the first action of the device's own action type is used. Example: a lamp with
            // no action in this scene gets a new default action from its helper, so every listed
            // device has a row.
            actionModel = actionDeviceModel.getFirstDeviceActionForDevice(deviceModel.getId(), deviceActionType);
            if (actionModel == null) {
                // Take a new Action from the Helper
                actionModel = ((DeviceActionHelper) ActionHelpers.get(deviceActionType)).getNewActionInstance(deviceModel.getId());
            }
            // Each row pairs the device with its action so the adapter can show both.
            deviceTaskList.add(new DeviceActionRowModel(deviceModel, actionModel));
        }

        return deviceTaskList;
    }

    private void openActionEdit(DeviceModel device, ActionModel existingAction) {
        Activity activity = getActivity();
        Bundle extras = new Bundle();
        Log.d(TAG, "extras should be " + device + " " + existingAction);
        // The editor reads its starting device and action from these two keys.
        extras.putSerializable("INITIAL_DEVICE_STORAGE_KEY", device);
        extras.putSerializable("INITIAL_STORAGE_KEY", existingAction);

        Intent intent = new Intent(activity, ActionEditActivity.class);
        intent.putExtras(extras);
        // Started from the activity, so the result with request code 1 is delivered to
        // SceneSettingsActivity.onActivityResult, which merges the action into the scene.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutResource() {
        // This layout must contain actionOverview and emptyState, which onCreateView looks up.
        return R.layout.fragment_scene_settings;
    }
}
