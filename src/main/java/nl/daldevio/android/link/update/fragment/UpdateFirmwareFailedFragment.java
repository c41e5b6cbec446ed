/*
 * Shows the failure screen of the update flow. onCreateView inflates the layout and wires the done
 * button to endUpdate. onResume then fills the title, description and image from the last update
 * info held by the hosting UpdateActivity's update service. For device updates the description
 * includes a list of the devices that did not finish. Back navigation is reported as disabled.
 */
package nl.daldevio.android.link.update.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.update.model.UpdateType;
import nl.daldevio.android.link.library.link.update.model.device.DeviceUpdateStatus;
import nl.daldevio.android.link.library.link.update.model.device.DeviceUpdateStatusModel;
import nl.daldevio.android.link.library.link.update.response.UpdateInfoResponse;
import nl.daldevio.android.link.update.UpdateActivity;

public class UpdateFirmwareFailedFragment extends BaseUpdateFragment {

    private static final String TAG = UpdateFirmwareFailedFragment.class.getSimpleName();
    private View loadingView;
    private ImageView updateImage;
    private Button doneButton;
    private UpdateInfoResponse updateInfo;
    private UpdateInfoResponse updateResult;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_failed, container, false);
        updateImage = view.findViewById(R.id.updateImage);
        // title and description are not declared in this class, so they are inherited fields that
        // onResume later fills in.
        title = view.findViewById(R.id.title);
        description = view.findViewById(R.id.description);
        doneButton = view.findViewById(R.id.doneButton);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click can arrive after the fragment is detached, so endUpdate is only called
                // while an activity is attached.
                if (getActivity() != null) {
                    endUpdate();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the host is not UpdateActivity, the service is null, or there is no last result, the
        // views keep the texts from the inflated layout.
        if (getActivity() instanceof UpdateActivity) {
            if (((UpdateActivity) getActivity()).getUpdateService() != null) {

                updateResult = ((UpdateActivity) getActivity()).getUpdateService().getLastUpdateInfo();

                if (updateResult != null) {

                    if (updateResult.getType() == UpdateType.DeviceUpdate) {

                        // Only the device branch changes the image; other update types keep the
                        // image from the layout.
                        updateImage.setImageResource(R.drawable.image_led_bulb);
                        title.setText(R.string.setup_flow_device_update_fail_title);
                        // The device list uses <br> separators, so the formatted string goes
                        // through Html.fromHtml to render them as line breaks.
                        description.setText(Html.fromHtml(getString(R.string.update_led_failed_description, generateDeviceList(updateResult.getDevices()))));
                    } else {
                        title.setText(R.string.update_firmware_failed_desc1);
                        description.setText(R.string.setup_flow_link_update_fail_description);
                    }
                }
            }
        }
    }

    /**
     * Builds an HTML list of the names of devices whose status is Failed, Ready or Timeout,
     * skipping null entries and other statuses. Example: A Failed, B with another status and C
     * Timeout give "- A<br>- C<br>". A null list, or one with nothing left after filtering, gives
     * "none<br>".
     */
    private String generateDeviceList(List<DeviceUpdateStatusModel> devices) {
        String deviceList = "";

        if (devices != null) {
            for (DeviceUpdateStatusModel device : devices) {
                if (device != null) {
                    if (device.getStatus() == DeviceUpdateStatus.Failed || device.getStatus() == DeviceUpdateStatus.Ready || device.getStatus() == DeviceUpdateStatus.Timeout) {
                        deviceList += "- " + device.getName() + "<br>";
                    }
                }
            }
        }

        return deviceList.isEmpty() ? "none<br>" : deviceList;
    }

    @Override
    public boolean backEnabled() {
        return false;
    }
}
