/*
 * Shows the status details of a contact sensor: it takes the layout built by the base class, picks
 * one content view for the device and adds it to the statusContent container. A device whose
 * status is not Ok gets its view from the handler map, where ContactSensorMap registers OutOfReach
 * and BadFlash handlers. An Ok device is judged by its state, checked in a fixed order, with a
 * default handler as the last resort. The header icon and title also come from the device.
 */
package nl.daldevio.android.link.device.contact.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.DetailsCardStatusFragment;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.device.contact.details.status.ContactSensorInfoBadFlashContentHandler;
import nl.daldevio.android.link.device.contact.details.status.ContactSensorInfoClosedContentHandler;
import nl.daldevio.android.link.device.contact.details.status.ContactSensorInfoLowBatteryContentHandler;
import nl.daldevio.android.link.device.contact.details.status.ContactSensorInfoNoContactContentHandler;
import nl.daldevio.android.link.device.contact.details.status.ContactSensorInfoOpenContentHandler;
import nl.daldevio.android.link.device.contact.details.status.ContactSensorInfoTamperedContentHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorState;
import nl.daldevio.android.link.library.link.device.model.contact.ContactStateModelStatus;

public class ContactSensorDetailStatusFragment extends DetailsCardStatusFragment<ContactSensorModel> {

    private static final String TAG = "ContactSensorDetailStatusFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        View content;

        // For any status other than Ok, the view comes from the handler map held by the base
        // class, keyed by that status.
        if (device.getStatus() != DeviceStatusEnum.Ok) {
            content = map.get(device.getStatus()).inflateMainContent(getDevice(), container.getContext(), container);
        } else {

            ContactSensorState state = device.getState();

            // Order matters: open, closed and tampered are checked before low battery. An open
            // sensor with a low battery therefore shows the open view, and the low-battery view
            // appears only when the state is none of those three.
            if (ContactStateModelStatus.Open == state.getStatus()) {
                content = new ContactSensorInfoOpenContentHandler().inflateMainContent(getDevice(), container.getContext(), container);
            } else if (ContactStateModelStatus.Closed == state.getStatus()) {
                content = new ContactSensorInfoClosedContentHandler().inflateMainContent(getDevice(), container.getContext(), container);
            } else if (ContactStateModelStatus.Tampered == state.getStatus()) {
                content = new ContactSensorInfoTamperedContentHandler().inflateMainContent(getDevice(), container.getContext(), container);
            } else if (state.isLowBattery()) {
                content = new ContactSensorInfoLowBatteryContentHandler().inflateMainContent(getDevice(), container.getContext(), container);
            } else {
                // Any other state with a normal battery falls back to the generic status view.
                content = new DefaultStatusInfoContentHandler<>().inflateMainContent(getDevice(), container.getContext(), container);
            }
        }
        ((ViewGroup) v.findViewById(R.id.statusContent)).addView(content);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void updateView() {
    }

    @Override
    public int getHeaderIconResource() {
        // DeviceHelpers picks the helper for this device, and that helper supplies the icon
        // resource.
        return DeviceHelpers.get(device).getDeviceIconResource(device);
    }

    @Override
    public String getTitle() {
        // Without a device, the title is an empty string instead of a failure.
        return device != null ? getDevice().getName() : "";
    }

    @Override
    public String getFragmentTag() {
        return ContactSensorDetailStatusFragment.class.getSimpleName();
    }

    @Override
    public ContentHandlerMap getContentMap() {
        // Each call builds a fresh map holding the contact sensor entries.
        return new ContactSensorMap();
    }


    class ContactSensorMap extends ContentHandlerMap {
        public ContactSensorMap() {
            // The base constructor runs first, then the two contact sensor handlers are added for
            // the statuses they cover.
            super();
            put(DeviceStatusEnum.OutOfReach, new ContactSensorInfoNoContactContentHandler());
            put(DeviceStatusEnum.BadFlash, new ContactSensorInfoBadFlashContentHandler());
        }
    }
}
