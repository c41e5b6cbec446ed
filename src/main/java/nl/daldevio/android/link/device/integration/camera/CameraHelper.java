/*
 * Describes the camera integration to the shared device helper code. It is an integration type
 * with a camera icon, a name, a description and an image. It appends a camera status card to the
 * base details pages and supplies its own tile helper, which builds camera tile view holders.
 */
package nl.daldevio.android.link.device.integration.camera;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.base.helper.DefaultDeviceHelper;
import nl.daldevio.android.link.device.integration.camera.details.CameraDetailsStatusFragment;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;
import nl.daldevio.android.link.library.link.device.model.integration.camera.CameraModel;
import nl.daldevio.android.link.tile.TileHelper;

public class CameraHelper extends DefaultDeviceHelper<CameraModel> {

    @Override
    public boolean isIntegrations() {
        return true;
    }

    @Override
    public int getDefaultDetailPageNumber() {
        return 1;
    }

    @Override
    public DeviceIconEnum getDefaultDeviceIconType() {
        return DeviceIconEnum.ICON_CAMERA;
    }

    @Override
    public int getTypeNameResource() {
        return R.string.integrations_camera_label;
    }

    @Override
    public int getTypeDescriptionResource() {
        return R.string.integrations_camera_value;
    }

    @Override
    public List<DetailsBaseFragment> getDetailsPagesList(CameraModel device ) {
        // The base list is extended in place, so the status page always comes after every page the
        // base provides. The list the base returns must therefore be mutable.
        List<DetailsBaseFragment> list = super.getDetailsPagesList( device );
        list.add( new CameraDetailsStatusFragment() );
        return list;
    }

    @Override
    public int getDeviceImageResource() {
        return R.drawable.image_cameras;
    }

    @Override
    public TileHelper getTileHelper() {
        // A new tile helper is built on each call; callers do not share an instance.
        return new CameraTileHelper();
    }
}
