/*
 * Describes the scene device type to the generic device code. It supplies the name and icon
 * resources, the list of selectable icons, the tile helper, the settings activity and the details
 * pages. Scenes are marked as not actionable and as having no action type. Pairing adds no pages
 * of its own.
 */
package nl.daldevio.android.link.device.scene.helper;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.BaseAddDeviceFragment;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.base.details.history.v3.full.fragment.FullHistoryDetailsFragment;
import nl.daldevio.android.link.device.base.helper.DefaultDeviceHelper;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsActivity;
import nl.daldevio.android.link.device.scene.details.SceneStatusFragment;
import nl.daldevio.android.link.device.scene.settings.SceneSettingsActivity;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.library.link.device.model.scene.SceneDeviceModel;
import nl.daldevio.android.link.tile.TileHelper;

/**
 * SceneHelper
 * Device helper for scenes.
 */


@SuppressWarnings("unused")
public class SceneHelper extends DefaultDeviceHelper<SceneDeviceModel> {

    /**
     * Scenes are reported as not being integrations.
     */
    public boolean isIntegrations() {
        return false;
    }

    /**
     * Scenes cannot themselves be targets of actions, so no action type is supplied either.
     */
    public boolean isActionable() {return false;}

    public ActionType getActionType() { return null; }

    @Override
    public int getTypeNameResource() {
        return R.string.device_name_scene;
    }

    @Override
    public DeviceIconEnum getDefaultDeviceIconType() {
        return DeviceIconEnum.ICON_SCENE;
    }

    @Override
    public List<DeviceIconEnum> getAvailableIconTypes() {
        // The scene icons are appended to whatever the base helper returns, adding 19 entries
        // after the base entries.
        List<DeviceIconEnum> list = super.getAvailableIconTypes();
        list.add(DeviceIconEnum.ICON_ON);
        list.add(DeviceIconEnum.ICON_OFF);
        list.add(DeviceIconEnum.ICON_TV);
        list.add(DeviceIconEnum.ICON_SUNSET);
        list.add(DeviceIconEnum.ICON_SUNRISE);
        list.add(DeviceIconEnum.ICON_DINNER);
        list.add(DeviceIconEnum.ICON_BOOK);
        list.add(DeviceIconEnum.ICON_RAIN);
        list.add(DeviceIconEnum.ICON_CLOUDY);
        list.add(DeviceIconEnum.ICON_SUN);
        list.add(DeviceIconEnum.ICON_MUSIC);
        list.add(DeviceIconEnum.ICON_COOKING);
        list.add(DeviceIconEnum.ICON_BED);
        list.add(DeviceIconEnum.ICON_PARTY);
        list.add(DeviceIconEnum.ICON_TREE);
        list.add(DeviceIconEnum.ICON_CAR);
        list.add(DeviceIconEnum.ICON_DRINK);
        list.add(DeviceIconEnum.ICON_GAMING);
        list.add(DeviceIconEnum.ICON_MOBILE);
        return list;
    }

    @Override
    public TileHelper getTileHelper() {
        return new SceneTileHelper();
    }

    @Override
    public int getDeviceImageResource() {
        // Returns 0, so scenes supply no device image resource.
        return 0;
    }

    @Override
    public List<DetailsBaseFragment> getDetailsPagesList(SceneDeviceModel device) {
        // The page order matters: history is at index 0 and status at index 1, which is why
        // getDefaultDetailPageNumber returns 1 and the scene's status opens first.
        List<DetailsBaseFragment> pages = new ArrayList<>();
        pages.add(new FullHistoryDetailsFragment());
        pages.add(new SceneStatusFragment());
        return pages;
    }

    @Override
    public int getDefaultDetailPageNumber() {
        return 1;
    }

    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListBeforePairing(ArrayList pageList) {
        // The add-device page list is passed through unchanged both before and after pairing, so
        // scenes insert no extra steps.
        return pageList;
    }

    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListAfterPairing(ArrayList pageList, Bundle bundle, boolean linkBoxPairingFinished) {
        return pageList;
    }

    @Override
    public Class<? extends DeviceSettingsActivity> getDeviceSettingsActivity() {
        return SceneSettingsActivity.class;
    }

    @Override
    public int getTypeDescriptionResource(){
        // Returns 0, so scenes supply no type description resource.
        return 0;
    }
}
