/*
 * Runs a multi-page add-device flow as a list of fragments shown one at a time in a content frame.
 * onCreate reads the picked device type from the intent, and a device-specific helper fills the
 * list with pages for before pairing. When pairing succeeds, a naming page and the helper's pages
 * for after pairing are appended and the flow moves on. Pages share values through this activity's
 * setters and getters, and next() either shows the following page or ends the flow with a result.
 * Leaving early needs a confirmation, then shows a short progress dialog and finishes after a
 * delay, reporting the cancel to the caller.
 */
package nl.daldevio.android.link.device.base.add.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceFragment;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceNameFragment;
import nl.daldevio.android.link.device.base.add.fragment.BaseAddDeviceFragment;
import nl.daldevio.android.link.device.base.add.interfaces.IAddHandler;
import nl.daldevio.android.link.device.base.add.interfaces.IDeviceModel;
import nl.daldevio.android.link.device.base.add.interfaces.IDeviceName;
import nl.daldevio.android.link.device.base.add.interfaces.IDevicePreventive;
import nl.daldevio.android.link.device.base.add.interfaces.IDeviceSecurity;
import nl.daldevio.android.link.device.base.add.interfaces.IDeviceSensorRole;
import nl.daldevio.android.link.device.base.add.interfaces.IDeviceStateStatus;
import nl.daldevio.android.link.device.base.add.interfaces.IPairListener;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorRole;

public class AddDeviceActivity extends AppCompatActivity implements IPairListener, IAddHandler,
        IDeviceModel, IDeviceName, IDevicePreventive, IDeviceSecurity, IDeviceSensorRole, IDeviceStateStatus {

    public static final String IS_PART_OF_SETUP_KEY = "part_of_setup";
    /**
     * The caller reads these result extra keys, and setResult(boolean) puts both of them on every
     * result it sets.
     */
    public static final String ADD_DEVICE_PACKAGE_COMPLETE_KEY = "add_device_package_complete";
    public static final String ADD_DEVICE_PACKAGE_CANCEL_KEY = "add_device_package_cancel";
    /**
     * The progress dialog shown once the user confirms cancelling. It is dismissed by
     * delayCancelDialog or in onDestroy.
     */
    protected MaterialDialog cancelDialog;
    private boolean complete;
    private boolean cancel;
    private boolean isPartOfSetup;
    /**
     * The index into list of the page on screen. next() increments it before loading, so the first
     * page shown is index 1, not 0.
     */
    private int currentPage = 0;
    /**
     * The ordered pages of the flow. Index 0 holds the placeholder added by initFragmentList, and
     * helpers append further pages in place.
     */
    private ArrayList<Fragment> list = new ArrayList<>();
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.add.fragment.currentPage";
    private final String SAVESTATE_CURRENTPAIRED_DEVICE = "nl.daldevio.android.link.add.fragment.currentDevice";
    private final String TAG = AddDeviceActivity.class.getSimpleName();
    /**
     * Created only when the user confirms a cancel and null until then, which is why onDestroy
     * checks it before removing the delayed finish.
     */
    private Handler handler;

    /**
     * Set when pairing succeeds. While it is non-null, goBack shows the after-paired cancel
     * message.
     */
    public DeviceModel pairedDevice;

    public String deviceName;

    public boolean securityDevice;
    public boolean preventiveDevice;
    public int currentRoomId;
    /**
     * Role and state stay Unknown until a page sets them through the interface setters.
     */
    public ContactSensorRole sensorRole = ContactSensorRole.Unknown;
    public SwitchStateStatus stateStatus = SwitchStateStatus.Unknown;
    public DeviceTypeEnum deviceType;

    public DeviceHelper deviceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Passed on to the helper when it builds the pages for after pairing.
        isPartOfSetup = intent.getBooleanExtra(IS_PART_OF_SETUP_KEY, false);

        // Keeps the screen on during the add flow; onStop clears the flag and onStart sets it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_settings_about_add_device);

        Bundle extras = getIntent().getExtras();

        // Without extras no device type is known and no page is loaded, so the content frame stays
        // empty.
        if (extras != null) {
            // These values come from the intent extras. getInt gives 0 when the key is absent, as
            // on a plain launch from the picker.
            currentPage = extras.getInt(SAVESTATE_CURRENTPAGE);
            pairedDevice = (DeviceModel) extras.getSerializable(SAVESTATE_CURRENTPAIRED_DEVICE);
            deviceType = (DeviceTypeEnum) extras.getSerializable(AddSelectDeviceActivity.SENDING_DEVICE_TYPE);
            // selectDevice builds the page list and calls next(), so the first page is loaded
            // during onCreate. deviceType must be non-null, because selectDevice calls getType()
            // on it.
            selectDevice(deviceType);
            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
        }
    }

    private void initFragmentList() {
        // Clearing first makes a repeat call rebuild the list from scratch instead of adding a
        // second placeholder.
        list.clear();
        list.add(new BaseAddDeviceFragment());
    }

    private void loadContent(Fragment frag) {
        FragmentTransaction tran = getFragmentManager().beginTransaction();
        // Each page is pushed under its class name, and the four animations below are enter, exit,
        // pop enter and pop exit in that order.
        tran.addToBackStack(frag.getClass().getName());
        tran.setCustomAnimations(R.animator.slide_in_to_left, R.animator.slide_out_to_left, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        tran.replace(R.id.content_frame, frag);
        tran.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The back key never reaches super.onKeyDown. If the visible page is an
            // AddDeviceFragment it handles back itself; any other page opens the cancel
            // confirmation.
            if (list.get(currentPage) instanceof AddDeviceFragment) {
                ( (AddDeviceFragment) list.get(currentPage) ).onTopBackClicked();
            } else {
                goBack();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removing the pending delayed finish stops it from running after the activity is
            // destroyed.
            handler.removeCallbacks(delayCancelDialog);
        }
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }
        super.onDestroy();
    }

    private void goBack() {
        // The cancel wording depends only on whether a device has already been paired in this
        // flow.
        String strCancelMessage = getPairedDevice() != null ?
                getString(R.string.setup_device_cancel_dialog_description_after_paired)
                : getString(R.string.setup_device_cancel_dialog_description);
        skipSettingFlow(strCancelMessage);
    }

    public void next() {
        // Advance only while a later page exists. With 3 pages and currentPage 2, p = 3 is not
        // below 3, so the flow ends instead.
        int p = currentPage + 1;
        if (p < list.size()) {
            currentPage = p;
            loadContent(list.get(currentPage));

        } else {
            end();

        }
    }

    public void back() {
        goBack();
    }

    private void end() {
        // Reports complete and cancel as they stand now; complete changes only through
        // setComplete.
        setResult(true);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the page index and paired device under the same keys that onCreate looks up in
        // the intent extras.
        outState.putInt(SAVESTATE_CURRENTPAGE, currentPage);
        outState.putSerializable(SAVESTATE_CURRENTPAIRED_DEVICE, getPairedDevice());
        Log.v(TAG, "Saving currentPage of " + currentPage + " into savedInstanceState");
    }

    @Override
    public void onDevicePairSuccess(DeviceModel device) {
        // The device is stored first, so pages added below and goBack already see the flow as
        // paired.
        setPairedDevice(device);

        AddDeviceNameFragment deviceNameFragment = new AddDeviceNameFragment();
        Bundle bundle = new Bundle();
        // The same bundle is handed to the helper below, so the pages it adds can be given the id
        // and name too.
        bundle.putInt("device_id", device.getId());
        bundle.putString("device_name", device.getName());
        deviceNameFragment.setArguments(bundle);

        // The naming page goes at the current end of the list. next() shows it only if the current
        // page was the last one; otherwise the page after the current one comes first.
        list.add(deviceNameFragment);
        // Replaces the helper chosen by type in selectDevice with one chosen from the paired
        // device itself.
        deviceHelper = DeviceHelpers.get(device);
        // The unchecked cast through raw ArrayList makes no copy, so whatever the helper appends
        // lands in this same list and next() can reach it.
        deviceHelper.getPageListAfterPairing((ArrayList<BaseAddDeviceFragment>) (ArrayList) list, bundle, isPartOfSetup);
        // Moves to the page right after the one that reported the pairing.
        next();
    }

    @Override
    public void setPairedDevice(DeviceModel device) {
        this.pairedDevice = device;
    }

    @Override
    public DeviceModel getPairedDevice() {
        return pairedDevice;
    }

    @Override
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public void setPreventiveDevice(boolean isDevice) {
        this.preventiveDevice = isDevice;

    }

    @Override
    public boolean isPreventiveDevice() {
        return preventiveDevice;
    }

    @Override
    public void setSecurityDevice(boolean isDevice) {
        this.securityDevice = isDevice;

    }

    @Override
    public boolean isSecurityDevice() {
        return securityDevice;
    }

    @Override
    public void setSensorRole(ContactSensorRole sensorRole) {
        this.sensorRole = sensorRole;
    }

    @Override
    public ContactSensorRole getSensorRole() {
        return sensorRole;
    }

    @Override
    public void setStateStatus(SwitchStateStatus stateStatus) {
        this.stateStatus = stateStatus;
    }

    @Override
    public SwitchStateStatus getStateStatus() {
        return stateStatus;
    }

    /**
     * Stays 0 until a page calls setCurrentRoomId.
     */
    public int getCurrentRoomId() {
        return this.currentRoomId;
    }

    public void setCurrentRoomId(int id) {
        this.currentRoomId = id;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;

    }

    private void selectDevice(DeviceTypeEnum deviceType) {
        // Starts from a list holding only the placeholder, then lets the type's helper append the
        // pages for before pairing.
        initFragmentList();
        deviceHelper = DeviceHelpers.get(deviceType);
        deviceHelper.getPageListBeforePairing((ArrayList<BaseAddDeviceFragment>) (ArrayList) list);

        // This chain only logs the type and changes no state. Types outside these seven skip the
        // logging.
        if (DeviceTypeEnum.SWSmokeDetector.getType().equals(deviceType.getType())) {
            Log.v("AddDeviceActivity", "smoke");
        } else if (DeviceTypeEnum.SWLeakDetector.getType().equals(deviceType.getType())) {
            Log.v("AddDeviceActivity", "water");
        } else if (DeviceTypeEnum.HWLed2Ch.getType().equals(deviceType.getType())) {
            Log.v("AddDeviceActivity", "led");
        } else if (DeviceTypeEnum.HWLed5Ch.getType().equals(deviceType.getType())) {
            Log.v("AddDeviceActivity", "color led");
        } else if (DeviceTypeEnum.HWContactSensor.getType().equals(deviceType.getType())) {
            Log.v("AddDeviceActivity", "contact sensor");
        } else if (DeviceTypeEnum.HWEnergySwitch.getType().equals(deviceType.getType())) {
            Log.v("AddDeviceActivity", "energy socket");
        } else if (DeviceTypeEnum.HWDimmer.getType().equals(deviceType.getType())) {
            Log.v("AddDeviceActivity", "dimmer socket");
        }

        // With currentPage at 0 this loads list index 1. If the helper added no pages, the list
        // has size 1 and the flow ends at once.
        next();

    }

    protected void skipSettingFlow(String cancelMessage) {
        // The confirmation cannot be dismissed by back or an outside touch, so the user has to
        // press yes or no.
        new MaterialDialog.Builder(this)
                .theme(Theme.DARK)
                .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                .title(R.string.setup_device_cancel_dialog_title)
                .content(cancelMessage)
                .positiveText(R.string.dialog_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The progress dialog must exist before the delayed runnable dismisses it,
                        // and cancel must be true before that runnable sets the result, so the
                        // caller sees the cancel flag.
                        showCancelDialog();
                        setCancel(true);
                        Log.v(TAG, "check cancel value : " + isCancel());
                        //handler for finishing the enroll process and closing the activity
                        handler = new Handler();
                        handler.postDelayed(delayCancelDialog, 1500L);
                    }
                })
                .negativeText(R.string.dialog_no)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Dismisses cancelDialog without a null check, so it relies on showCancelDialog having run
     * first. The result is set before finish so the caller receives it.
     */
    protected Runnable delayCancelDialog = new Runnable() {
        @Override
        public void run() {
            cancelDialog.dismiss();
            setResult(true);
            finish();

        }
    };

    protected void showCancelDialog() {
        // The true argument makes an indeterminate spinner, and cancelable(false) stops the user
        // from backing out of the cancel once it has started.
        cancelDialog = new MaterialDialog.Builder(this)
                .theme(Theme.DARK)
                .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                .progress(true, 100)
                .content(R.string.device_add_cancel_message)
                .cancelable(false)
                .build();
        cancelDialog.show();
    }

    /**
     * Every exit, whether finished or cancelled, returns RESULT_OK. The caller tells the outcomes
     * apart only by the two boolean extras.
     */
    private void setResult(boolean success) {
        Log.v(TAG, "check complete value : " + isComplete());
        Log.v(TAG, "check cancel value : " + isCancel());
        Intent returnIntent = new Intent();
        returnIntent.putExtra(ADD_DEVICE_PACKAGE_COMPLETE_KEY, isComplete());
        returnIntent.putExtra(ADD_DEVICE_PACKAGE_CANCEL_KEY, isCancel());
        setResult(RESULT_OK, returnIntent);
    }
}
