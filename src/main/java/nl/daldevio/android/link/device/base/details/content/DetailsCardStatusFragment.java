/*
 * Shows a device's status card: a DetailsCardFragment with the sensor status layout as its
 * content, the regular-size device icon in the header and no button row. It also defines a map
 * from device status values to status content handlers, which gives a default empty-content
 * handler for any status without an entry.
 */
package nl.daldevio.android.link.device.base.details.content;

import java.util.HashMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.device.base.details.content.status.IStatusInfoContentHandler;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;

public class DetailsCardStatusFragment<T extends DeviceModel> extends DetailsCardFragment<T> {
    private static final String TAG = "DetailsCardStatusFragment";
    protected ContentHandlerMap map = getContentMap();

    @Override
    public int getHeaderIconResource() {
        return DeviceHelpers.get(device).getDeviceIconResource(device);
    }

    @Override
    public String getTitle() {
        return (device != null) ? getDevice().getName() : "";
    }

    public class ContentHandlerMap extends HashMap<DeviceStatusEnum, IStatusInfoContentHandler> {

        /**
         * Returned for every status that has no handler of its own.
         */
        protected IStatusInfoContentHandler defaultValue = new DefaultStatusInfoContentHandler<T>();

        @Override
        public IStatusInfoContentHandler get(final Object key) {
            // Checking containsKey means a key mapped explicitly to null still returns null, while
            // an absent key returns the default.
            return containsKey(key) ? super.get(key) : defaultValue;
        }
    }

    @Override
    public String getFragmentTag() {
        return DetailsCardStatusFragment.class.getSimpleName();
    }

    public ContentHandlerMap getContentMap() {
        return map;
    }

    @Override
    public boolean getButtonResource() {
        // false makes the base class skip inflating the button row, so buttonContainer and
        // buttonView stay null.
        return false;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_device_sensor_status;
    }
}
