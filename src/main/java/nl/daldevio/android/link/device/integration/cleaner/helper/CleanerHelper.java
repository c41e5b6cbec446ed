/*
 * Supplies the cleaner-specific answers a generic device helper is asked for: the icon, tile
 * helper, text and image resources, action type, settings screen and detail pages to use. Each
 * method returns a fixed value or a fresh object, so the class holds no state and its methods can
 * be called in any order.
 */
package nl.daldevio.android.link.device.integration.cleaner.helper;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.base.details.history.v3.full.fragment.FullHistoryDetailsFragment;
import nl.daldevio.android.link.device.base.helper.DefaultDeviceHelper;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsActivity;
import nl.daldevio.android.link.device.integration.cleaner.details.CleanerDetailsStatusFragment;
import nl.daldevio.android.link.device.integration.cleaner.settings.activity.CleanerSettingsActivity;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerModel;
import nl.daldevio.android.link.tile.TileHelper;

public class CleanerHelper extends DefaultDeviceHelper<CleanerModel>
{
    @Override
    public DeviceIconEnum getDefaultDeviceIconType()
    {
        return DeviceIconEnum.ICON_CLEANER;
    }

    @Override
    public TileHelper getTileHelper()
    {
        // A new tile helper is created on each call instead of one being shared.
        return new CleanerTileHelper();
    }

    @Override
    public List<DetailsBaseFragment> getDetailsPagesList(CleanerModel model)
    {
        // Starts from the pages the base class gives and appends the history and status pages
        // after them, so those two always come last, in that order.
        List<DetailsBaseFragment> list = super.getDetailsPagesList(model);
        list.add(new FullHistoryDetailsFragment());
        list.add(new CleanerDetailsStatusFragment());
        return list;
    }

    @Override
    public boolean isActionable()
    {
        return true;
    }

    @Override
    public boolean isActionableInScene()
    {
        // The cleaner can be the target of an action, but by this flag not of an action inside a
        // scene.
        return false;
    }

    @Override
    public ActionType getActionType()
    {
        return ActionType.CleanerHWDeviceAction;
    }

    @Override
    public int getTypeDescriptionResource()
    {
        return R.string.integrations_cleaner_value;
    }

    @Override
    public int getTypeNameResource()
    {
        return R.string.integrations_cleaner_label;
    }

    @Override
    public int getDeviceImageResource()
    {
        return R.drawable.image_cleaner;
    }

    @Override
    public int getDefaultDetailPageNumber()
    {
        return 1;
    }

    @Override
    public boolean isIntegrations()
    {
        return true;
    }

    @Override
    public Class<? extends DeviceSettingsActivity> getDeviceSettingsActivity()
    {
        return CleanerSettingsActivity.class;
    }
}
