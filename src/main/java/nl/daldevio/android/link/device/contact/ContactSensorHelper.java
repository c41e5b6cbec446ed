/*
 * Supplies the parts specific to contact sensors: their icons, tile helper, detail pages, settings
 * screen and add-device wizard pages. A sensor whose role is Window is drawn with the window icon,
 * and any other or missing role falls back to the door icon. The wizard lists are built by
 * appending fragments in display order to the list the caller passes in, and the room step is
 * added after pairing only when shouldEditRoom is false.
 */
package nl.daldevio.android.link.device.contact;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceRoomSelectFragment;
import nl.daldevio.android.link.device.base.add.fragment.BaseAddDeviceFragment;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.base.details.history.v3.full.fragment.FullHistoryDetailsFragment;
import nl.daldevio.android.link.device.base.helper.SensorHelper;
import nl.daldevio.android.link.device.base.icon.helper.IconHelpers;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsActivity;
import nl.daldevio.android.link.device.contact.add.AddFragmentContactSensorComplete;
import nl.daldevio.android.link.device.contact.add.AddFragmentContactSensorInstall;
import nl.daldevio.android.link.device.contact.add.AddFragmentContactSensorMagnet;
import nl.daldevio.android.link.device.contact.add.AddFragmentContactSensorPairing;
import nl.daldevio.android.link.device.contact.add.AddFragmentContactSensorPrepare;
import nl.daldevio.android.link.device.contact.add.AddFragmentContactSensorRole;
import nl.daldevio.android.link.device.contact.add.AddFragmentContactSensorSecurity;
import nl.daldevio.android.link.device.contact.details.ContactSensorDetailStatusFragment;
import nl.daldevio.android.link.device.contact.settings.ContactSensorSettingsActivity;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorRole;
import nl.daldevio.android.link.tile.TileHelper;

public class ContactSensorHelper extends SensorHelper<ContactSensorModel>
{
    @Override public DeviceIconEnum getDefaultDeviceIconType ()
    {
        return DeviceIconEnum.ICON_DOOR;
    }

    @Override public List<DeviceIconEnum> getAvailableIconTypes ()
    {
        // Adds ICON_WINDOW to whatever list the parent returns, so both the parent's icons and the
        // window icon are offered.
        List<DeviceIconEnum> iconList = super.getAvailableIconTypes();
        iconList.add(DeviceIconEnum.ICON_WINDOW);
        return iconList;
    }

    @Override public List<DeviceIconEnum> getAvailableIconTypes (ContactSensorModel deviceModel)
    {
        // With no model, or a model without a type, the full list is returned; otherwise the list
        // holds exactly one icon, chosen by role.
        if (null == deviceModel || deviceModel.getType () == null)
        {
            return getAvailableIconTypes();
        }
        else
        {
            List<DeviceIconEnum> iconList = new ArrayList<>();
            // Example: role Window gives [ICON_WINDOW]; a null role or any other role gives
            // [ICON_DOOR].
            if (deviceModel.getRole () != null && deviceModel.getRole ().equals (ContactSensorRole.Window))
            {
                iconList.add(DeviceIconEnum.ICON_WINDOW);
            }
            else{
                iconList.add(getDefaultDeviceIconType());
            }
            return iconList;
        }
    }

    @Override public int getTypeNameResource ()
    {
        return R.string.device_name_contact_sensor;
    }

    @Override public TileHelper getTileHelper ()
    {
        // Returns a new helper on each call; it reports adapter tile type 4 and builds
        // ContactSensorTileViewHolder tiles.
        return new ContactSensorTileHelper();
    }

    @Override public int getDefaultDetailPageNumber ()
    {
        return 1;
    }

    @Override public List<DetailsBaseFragment> getDetailsPagesList (ContactSensorModel device)
    {
        // Appends the full history page and then the status page after the parent's pages, so
        // their positions depend on how many pages the parent supplies.
        List<DetailsBaseFragment> list = super.getDetailsPagesList(device);
        list.add(new FullHistoryDetailsFragment());
        list.add(new ContactSensorDetailStatusFragment());

        return list;
    }

    @Override public Class<? extends DeviceSettingsActivity> getDeviceSettingsActivity ()
    {
        return ContactSensorSettingsActivity.class;
    }

    @Override public ArrayList<BaseAddDeviceFragment> getPageListBeforePairing (ArrayList<BaseAddDeviceFragment> pageList)
    {
        // Appended in this order, these become the prepare, install, magnet and pairing steps
        // shown before pairing; the passed list itself is changed and returned.
        pageList.add(new AddFragmentContactSensorPrepare());
        pageList.add(new AddFragmentContactSensorInstall());
        pageList.add(new AddFragmentContactSensorMagnet());
        pageList.add(new AddFragmentContactSensorPairing());

        return pageList;
    }

    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListAfterPairing(ArrayList<BaseAddDeviceFragment> pageList, Bundle bundle, boolean shouldEditRoom)
    {
        AddFragmentContactSensorComplete completeFragment = new AddFragmentContactSensorComplete();
        // Only the completion page receives the bundle, and it is always added last.
        completeFragment.setArguments(bundle);

        // Example: shouldEditRoom false adds four pages (room, role, security, complete); true
        // skips room selection and adds three.
        if (!shouldEditRoom){
            pageList.add(new AddDeviceRoomSelectFragment());
        }
        pageList.add(new AddFragmentContactSensorRole());
        pageList.add(new AddFragmentContactSensorSecurity());
        pageList.add(completeFragment);

        return pageList;
    }

    @Override public int getDeviceIconResource(ContactSensorModel device){

        // Window role takes the window icon from IconHelpers; a null device, a null role or any
        // other role uses the default icon resource.
        if (device != null && device.getRole () != null && device.getRole ().equals (ContactSensorRole.Window))
        {
            return IconHelpers.get (DeviceIconEnum.ICON_WINDOW).getIconResource ();
        }
        else{
            return getDefaultDeviceIconResource ();
        }
    }

    @Override public int getLargeDeviceIconResource (ContactSensorModel device)
    {
        // Same role rule as the small icon, but it returns the large icon resources.
        if (device != null && device.getRole () != null && device.getRole ().equals (ContactSensorRole.Window))
        {
            return IconHelpers.get (DeviceIconEnum.ICON_WINDOW).getLargeIconResource ();
        }
        else{
            return getDefaultLargeDeviceIconResource ();
        }
    }
}
