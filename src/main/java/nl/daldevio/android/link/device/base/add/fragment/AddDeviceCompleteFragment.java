/*
 * Finishes device setup by writing the values gathered in earlier steps onto the paired device and
 * sending it through editDevice. onResume copies the device, name, room, preventive flag, state
 * status, security flag and sensor role from AddDeviceActivity into the base fragment's fields.
 * The button then calls saveSetting, which applies only the fields that fit the device type.
 * saveSetting reads the values onResume stored, so it relies on onResume having run with an
 * AddDeviceActivity host. When offline, nothing is saved and an error dialog is shown instead.
 */
package nl.daldevio.android.link.device.base.add.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.activity.AddDeviceActivity;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketStateModel;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchStateModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;
import nl.daldevio.android.link.util.Utils;

public class AddDeviceCompleteFragment extends BaseAddDeviceFragment {
    protected static final String TAG = "AddDeviceCompleteFragment";
    /**
     * Holds the device as a ContactSensorModel, and is set only in the contact-sensor branch of
     * saveSetting.
     */
    ContactSensorModel contactSensorModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_device, container, false);

        this.image = (AppCompatImageView) view.findViewById(R.id.deviceImage);
        this.title = (AppCompatTextView) view.findViewById(R.id.deviceTitle);
        this.description = (AppCompatTextView) view.findViewById(R.id.deviceDescription);
        this.button = (AppCompatButton) view.findViewById(R.id.nextButton);

        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so a tap while offline changes neither the device
                // nor the activity's complete flag.
                if (Utils.isOnline()) {

                    saveSetting();
                    ((AddDeviceActivity) getActivity()).setComplete(true);
                    Log.d(TAG, "check complete value : " + ((AddDeviceActivity) getActivity()).isComplete());
                } else {
                    String errorTitle = getString(R.string.dialog_internet_connection_error);
                    String bodyContent = getString(R.string.dialog_internet_connection_error_msg);
                    showError(errorTitle, bodyContent);
                }

            }
        });

        return view;
    }

    /**
     * An empty hook that onResume calls before it reads the activity's values.
     */
    protected void updateView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
        // Hides the base fragment's back button while this step is shown.
        backButton.setVisibility(View.INVISIBLE);

        // With any other host, the fields keep the values they already had.
        if (getActivity() instanceof AddDeviceActivity) {
            this.deviceModel = ((AddDeviceActivity) getActivity()).getPairedDevice();
            Log.d(TAG, "device is : " + deviceModel);
            this.deviceNameValue = ((AddDeviceActivity) getActivity()).getDeviceName();
            Log.d(TAG, "name is : " + deviceNameValue);
            this.roomId = ((AddDeviceActivity) getActivity()).getCurrentRoomId();
            Log.d(TAG, "room Id is : " + roomId);
            this.preventiveValue = ((AddDeviceActivity) getActivity()).isPreventiveDevice();
            Log.d(TAG, "preventive is : " + preventiveValue);
            this.stateStatusValue = ((AddDeviceActivity) getActivity()).getStateStatus();
            Log.d(TAG, "status is : " + stateStatusValue);
            this.securityValue = ((AddDeviceActivity) getActivity()).isSecurityDevice();
            Log.d(TAG, "security is : " + securityValue);
            this.sensorRoleValue = ((AddDeviceActivity) getActivity()).getSensorRole();
            Log.d(TAG, "role is : " + sensorRoleValue);
        }

    }

    /**
     * Every branch sets the name and the room, then adds values for that type. Smoke and leak
     * detectors get only these two. LED, dimmer and energy-switch devices also get the preventive
     * flag and the state status. Contact sensors get security and role instead. For example,
     * HWDimmer has its status set on a DimmerSocketStateModel. A type matched by no branch is not
     * edited at all.
     */
    protected void saveSetting() {
        if (deviceModel.getType().equals(DeviceTypeEnum.SWSmokeDetector) || deviceModel.getType().equals(DeviceTypeEnum.SWLeakDetector)
                ) {
            deviceModel.setName(deviceNameValue);
            deviceModel.setRoomId(roomId);
            editDevice(deviceModel);
            Log.d(TAG, "check device : " + deviceModel);
            Log.d(TAG, "check name : " + deviceNameValue);
            Log.d(TAG, "check room Id : " + roomId);

        } else {
            if (deviceModel.getType().equals(DeviceTypeEnum.HWLed2Ch) || deviceModel.getType().equals(DeviceTypeEnum.HWLed5Ch)) {
                deviceModel.setName(deviceNameValue);
                deviceModel.setRoomId(roomId);
                deviceModel.setPreventive(preventiveValue);
                ((LedStateModel) deviceModel.getState()).setStatus(stateStatusValue);
                editDevice(deviceModel);
                Log.d(TAG, "check device : " + deviceModel);
                Log.d(TAG, "check name : " + deviceNameValue);
                Log.d(TAG, "check room Id : " + roomId);
                Log.d(TAG, "check preventive : " + deviceModel.isPreventive());
                Log.d(TAG, "check status : " + ((LedStateModel) deviceModel.getState()).getStatus());
            } else if (deviceModel.getType().equals(DeviceTypeEnum.HWDimmer)) {
                deviceModel.setName(deviceNameValue);
                deviceModel.setRoomId(roomId);
                deviceModel.setPreventive(preventiveValue);
                ((DimmerSocketStateModel) deviceModel.getState()).setStatus(stateStatusValue);
                editDevice(deviceModel);
                Log.d(TAG, "check device : " + deviceModel);
                Log.d(TAG, "check name : " + deviceNameValue);
                Log.d(TAG, "check room Id : " + roomId);
                Log.d(TAG, "check preventive : " + deviceModel.isPreventive());
                Log.d(TAG, "check status : " + ((DimmerSocketStateModel) deviceModel.getState()).getStatus());
            } else if (deviceModel.getType().equals(DeviceTypeEnum.HWEnergySwitch)) {
                deviceModel.setName(deviceNameValue);
                deviceModel.setRoomId(roomId);
                deviceModel.setPreventive(preventiveValue);
                ((EnergySwitchStateModel) deviceModel.getState()).setStatus(stateStatusValue);
                editDevice(deviceModel);
                Log.d(TAG, "check device : " + deviceModel);
                Log.d(TAG, "check name : " + deviceNameValue);
                Log.d(TAG, "check room Id : " + roomId);
                Log.d(TAG, "check preventive : " + deviceModel.isPreventive());
                Log.d(TAG, "check status : " + ((EnergySwitchStateModel) deviceModel.getState()).getStatus());
            } else if (deviceModel.getType().equals(DeviceTypeEnum.HWContactSensor)) {
                // The same object is then changed through both references, contactSensorModel and
                // deviceModel.
                contactSensorModel = (ContactSensorModel) deviceModel;
                contactSensorModel.setName(deviceNameValue);
                deviceModel.setRoomId(roomId);
                contactSensorModel.setSecurity(securityValue);
                contactSensorModel.setRole(sensorRoleValue);
                editDevice(contactSensorModel);
                Log.d(TAG, "check device : " + contactSensorModel);
                Log.d(TAG, "check name : " + deviceNameValue);
                Log.d(TAG, "check room Id : " + roomId);
                Log.d(TAG, "check security : " + contactSensorModel.isSecurity());
                Log.d(TAG, "check role : " + contactSensorModel.getRole());
            }
        }
    }

    /**
     * A dialog with a title and a single OK button; dismissing it leaves the user on this step to
     * try again.
     */
    private void showError(String title, String content) {
        new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(title)
                .content(content)
                .positiveText(R.string.dialog_ok)
                .show();
    }
}
