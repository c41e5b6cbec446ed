/*
 * Drives the device-box step of the Link setup. It shows a camera QR scanner and sends the scanned
 * raw value to the online service for verification. It then opens an add-device screen for each
 * device type the service returns. A small state machine in enterState ties these steps together;
 * every transition is posted to the main thread, so the state changes only after the calling code
 * has returned. A 30-second timer runs while scanning, and pausing cancels scanning, the timer and
 * the dialogs. After each add-device screen returns, onActivityResult moves through deviceList
 * with moveDownDeviceList, and the step calls next() once the list is used up.
 */
package nl.daldevio.android.link.setupflow.linksetup;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.activity.AddDeviceActivity;
import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response.DevicePackage;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

/**
 * Scans the QR code of a device box.
 * <p/>
 * Once the QR code is scanned, it is verified. Once that succeeds, the devices of the package are added one by one.
 */
public class SetupFlowFragmentDeviceBoxScanQR extends BaseSetupFlowFragment implements BarcodeRetriever {

    private static final String TAG = SetupFlowFragmentDeviceBoxScanQR.class.getSimpleName();
    public static String BARCODE_SCAN_RESULT = "result"; //result == raw value
    /**
     * Scanner fragment most recently built by enableBarcodeCapture, kept so that pause, cancel and
     * a successful read can stop it.
     */
    private BarcodeCapture capture;

    private int cameraId = -1;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the camera
     * permission request.
     */
    private final int PERMISSIONS_REQUEST_CAMERA = 765;
    /**
     * Set in onResume and cleared in onPause; the delayed scanner transaction attaches the scanner
     * only while this is true.
     */
    private boolean screenVisible;
    private MaterialDialog dialog;
    private MaterialDialog manualDialog;
    /**
     * Copied from the add-device result extras: fail puts the current device type on the skip
     * list, and success advances position by one.
     */
    private boolean success;
    private boolean fail;
    /**
     * Device types returned by the package request, added in order, while skipList holds types
     * whose add screen was cancelled; both are saved and restored with the instance state.
     */
    protected ArrayList<DeviceTypeEnum> deviceList;
    protected ArrayList<DeviceTypeEnum> skipList;

    /**
     * Raw value of the last QR code read, sent to the service in performVerifyRequest.
     */
    private String scannedCode = null;
    /**
     * Scan timeout timer, null whenever no timeout is pending, which lets the Scanning state start
     * at most one at a time.
     */
    protected CountDownTimer popupTimer;
    private State state;
    private static final int SCAN_LONG_DURATION = 30000; // 30 seconds in Milliseconds.
    private MaterialDialog invalidCodeDialog;

    /**
     * Index in deviceList of the device whose add screen is open or about to open; it reaches the
     * list size once every entry has been handled.
     */
    private int position = 0;


    /**
     * Steps of the scan screen, assigned inside the posted runnable of enterState and checked by
     * dialog and request callbacks so that events arriving after the step has moved on are
     * ignored.
     */
    private enum State {
        Scanning,
        ScanTimeout,
        InvalidScannedQRCode,
        VerifyScannedCode,
        ValidCode,
        RequestPermission,
        Canceled
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params meant for the container are not applied to
        // the root view.
        view = inflater.inflate(R.layout.fragment_setup_flow_scan_qr, null);
        title = (AppCompatTextView) view.findViewById(R.id.setupTitle);
        description = (AppCompatTextView) view.findViewById(R.id.setupDescription);
        button = (AppCompatButton) view.findViewById(R.id.setupButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton(button);
                next();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Restores the package progress, so that returning from an add-device screen after the
        // fragment was recreated continues at the same entry.
        if (savedInstanceState != null) {
            deviceList = (ArrayList<DeviceTypeEnum>) savedInstanceState.getSerializable("deviceList");
            skipList = (ArrayList<DeviceTypeEnum>) savedInstanceState.getSerializable("skipList");
            position = savedInstanceState.getInt("position", 0);
        }

        // The camera permission check runs each time the view is built; on Android M and later a
        // missing permission triggers the runtime request.
        checkCamera();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("deviceList", deviceList);
        outState.putSerializable("skipList", skipList);
        outState.putInt("position", position);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        screenVisible = true;

        updateView();

        // The Scanning entry, and with it the 30-second timeout, is posted 500 ms later, and it is
        // skipped while the recorded state is RequestPermission.
        if (state != State.RequestPermission)
            enterState(State.Scanning, 500);

        // Builds a new scanner only if camera permission is already granted; otherwise the
        // permission callback builds it after a grant.
        callBarcodeCapture();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // Canceled is posted with no delay, so its cleanup of scanner, timer and dialogs runs
        // after onPause returns, and only if the fragment still has an activity by then.
        enterState(State.Canceled, 0);
        if (capture != null) {
            try {
                capture.onPause();

                Log.d(TAG, "stop and release the camera");
            } catch (NullPointerException ex) {

            }
        }
        screenVisible = false;
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
        // Dismisses the verify progress dialog so that it does not outlive the view.
        hideProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        Log.d(TAG, "Permissions : " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED; a grant builds the scanner right
            // away, and a denial only logs.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Log.d(TAG, "allow");
                enableBarcodeCapture();
            } else {
                Log.d(TAG, "deny");
            }
        }
    }

    @Override
    public void onRetrievedMultiple(Barcode barcode, List<BarcodeGraphic> list) {

        Log.d(TAG, "" + list);
    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onRetrievedFailed(String reason) {
    }

    @Override
    public void onRetrieved(Barcode barcode) {

        // The timer is cancelled first so that a read made near the 30-second limit cannot also
        // fire ScanTimeout.
        if (popupTimer != null)
            popupTimer.cancel();
        popupTimer = null;
        if (capture != null) {
            try {
                Log.d(TAG, "stop BarcodeCapture after retrieved");
                // Scanning stops after the first read so that no further codes are reported while
                // verification runs.
                capture.stopScanning();
                capture.onStop();
            } catch (NullPointerException ex) {

            }
        }
        Intent result = new Intent();
        result.putExtra(BARCODE_SCAN_RESULT, barcode.rawValue);

        // The raw value is stored before the posted state change, whose runnable reads it in
        // performVerifyRequest.
        this.scannedCode = barcode.rawValue;
        enterState(State.VerifyScannedCode, 0);
    }

    @Override
    public void onPermissionRequestDenied() {
    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.LinkSetupDeviceBoxScanQR;
    }

    private void updateView() {
        toolbarTitle.setText(R.string.setup_flow_device_toolbar_title);
        title.setText(R.string.setup_flow_device_scan_qr_title);
        description.setText(R.string.setup_flow_device_scan_qr_description);
        button.setText(R.string.setup_flow_device_scan_qr_button);
    }


    /**
     * Posts the transition to the main looper after delay milliseconds. The state is assigned only
     * when the runnable runs, and the runnable does nothing if the fragment has lost its activity
     * by then. Example: enterState(Scanning, 500) from onResume leaves the state unchanged for
     * half a second and then starts the timeout.
     */
    private void enterState(final State newState, int delay) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                state = newState;

                if (newState == State.Scanning) {
                    if (popupTimer == null) {
                        // The timer ticks every 50 ms without acting; after 30000 ms onFinish
                        // posts ScanTimeout and clears the field so that a later Scanning entry
                        // can start a new timer.
                        popupTimer = new CountDownTimer(SCAN_LONG_DURATION, 50) {
                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                enterState(State.ScanTimeout, 0);
                                popupTimer = null;
                            }
                        };
                        popupTimer.start();
                    }
                } else if (newState == State.ScanTimeout) {
                    // No action on timeout.
                } else if (newState == State.VerifyScannedCode) {
                    // The request starts before the progress dialog is shown, and both request
                    // callbacks hide that dialog.
                    performVerifyRequest();
                    showProgressDialog();
                } else if (newState == State.InvalidScannedQRCode) {
                    showInvalidQRCodeDialog();
                } else if (newState == State.Canceled) {
                    if (capture != null) {
                        try {
                            Log.d(TAG, "stop BarcodeCapture on cancel state");
                            capture.stopScanning();
                            capture.onStop();
                        } catch (NullPointerException ex) {
                        }
                    }
                    // Cancelling dismisses every dialog this screen may have open, including the
                    // verify progress and invalid-code dialogs.
                    if (dialog != null)
                        dialog.dismiss();
                    if (manualDialog != null)
                        manualDialog.dismiss();
                    if (popupTimer != null)
                        popupTimer.cancel();
                    popupTimer = null;
                    if (invalidCodeDialog != null)
                        invalidCodeDialog.dismiss();

                } else if (newState == State.ValidCode) {
                    /** Start adding the devices from the package list **/
                    if (deviceList != null) {
                        // A fresh skip list is made for each verified package, then adding resumes
                        // at the current position.
                        skipList = new ArrayList<DeviceTypeEnum>();
                    moveDownDeviceList(position, deviceList, skipList);

                    }
                } else if (newState == State.RequestPermission) {
                    // Stops the scan timeout while a permission answer is awaited.
                    if (popupTimer != null)
                        popupTimer.cancel();
                    popupTimer = null;
                }
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(r, delay);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        Log.d(TAG, "Fragment request code : "+requestCode +" , result code : "+resultCode);
        Log.d(TAG, "Fragment data is : "+data);
        super.onActivityResult(requestCode, resultCode, data);

        // Only results that carry one of the two package extras are handled; any other result
        // leaves position unchanged.
        if (data != null && (data.hasExtra("add_device_package_complete")||data.hasExtra("add_device_package_cancel"))) {

            success = data.getBooleanExtra("add_device_package_complete", false);
            fail = data.getBooleanExtra("add_device_package_cancel", false);

            Log.d(TAG, "check success value : " + success);
            Log.d(TAG, "check fail value : " + fail);

            // A cancelled device adds its type to skipList without moving position, and
            // moveDownDeviceList then steps past it. Example: list [A, B] at position 0, cancel on
            // A gives skip list [A], and the call opens B and returns 1.
            if (fail)
                skipList.add(deviceList.get(position));

            if (success)
                position=position+1;

            /** goTo Add device for setups **/
            position = moveDownDeviceList(position, deviceList, skipList);
        }
    }

    /**
     * Opens the add screen for the first entry at or after position whose type is not in skipList,
     * and returns that entry's index. Skipping compares types, so cancelling one type also skips
     * later entries of the same type. Example: list [A, B, C], skip [B], position 1 recurses to 2,
     * opens C and returns 2. At the list size, next() advances the setup and the size is returned.
     */
    int moveDownDeviceList(int position, List<DeviceTypeEnum> deviceList, List<DeviceTypeEnum> skipList){

        Log.d(TAG, "position : "+position);
        Log.d(TAG, "deviceList : "+deviceList);
        Log.d(TAG, "skipList : "+skipList);

        /** set up the next device of the list that is not skipped **/
        if(position<deviceList.size() && position>=-1){

            if(skipList.contains(deviceList.get(position)))
                return moveDownDeviceList(position + 1,deviceList,skipList);

            else
                goToAddDevice(deviceList.get(position));

        }
        else{
            next();
            Log.d(TAG, "finish activity");
        }

        return position;
    }

    /**
     * A non-cancelable dialog whose retry button acts only while the state is still
     * InvalidScannedQRCode; retry restarts the timeout and builds a new scanner, because the
     * previous one was stopped after its read.
     */
    private void showInvalidQRCodeDialog() {
        invalidCodeDialog =
                new MaterialDialog.Builder(getActivity())
                        .theme(Theme.DARK)
                        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                        .title(R.string.setup_qr_invalid_qr_title)
                        .content(R.string.setup_qr_invalid_qr_message)
                        .positiveText(R.string.dialog_retry)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (state == State.InvalidScannedQRCode) {
                                    Log.d(TAG, "click scanning ");

                                    enterState(State.Scanning, 0);
                                    enableBarcodeCapture();
                                }

                            }
                        })
                        .cancelable(false)
                        .show();
    }

    /**
     * Indeterminate, non-cancelable progress shown while the package request runs; it is kept in
     * dialog so that hideProgressDialog and the Canceled state can dismiss it.
     */
    private void showProgressDialog() {
        dialog = new MaterialDialog.Builder(getActivity())
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .theme(Theme.DARK)
                .title(getActivity().getString(R.string.setup_link_connect_verify_progress_title))
                .content(getActivity().getString(R.string.setup_link_connect_verify_progress_text))
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    private void hideProgressDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    private void performVerifyRequest() {

        // The scanned code is sent only when the state is VerifyScannedCode, which holds here
        // because this runs inside that state's posted transition.
        String code = "";

        if (state == State.VerifyScannedCode)
            code = scannedCode;
        RequestHandler requestHandler = new RequestHandler();
        // One handler object receives both the success and the error callback.
        EasyOnlineRequestHandler.requestDevicePackage(code, requestHandler, requestHandler);
    }

    private class RequestHandler implements Response.Listener<DevicePackage>, Response.ErrorListener {

        @Override
        public void onResponse(DevicePackage response) {

            Log.d(TAG, "Response: " + response.getDeviceTypes());

            hideProgressDialog();
            // ValidCode is posted, so deviceList, assigned on a later line, is already set when
            // that state starts adding devices.
            enterState(State.ValidCode, 0);

            deviceList = response.getDeviceTypes();

        }

        @Override
        public void onErrorResponse(VolleyError error) {

            hideProgressDialog();
            // An error shows the invalid-code dialog only if verification is still the current
            // state, so a failure arriving after cancellation has no visible effect.
            if (state == State.VerifyScannedCode) {
                enterState(State.InvalidScannedQRCode, 0);
            }
        }
    }

    private void checkCamera(){
        Log.d(TAG, "check SDK : "+Build.VERSION.SDK_INT);
        Log.d(TAG, "check SDK : "+Build.VERSION_CODES.M);

        // On M and later a missing camera permission is requested at runtime, and the answer
        // arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PermissionChecker.PERMISSION_GRANTED) {
            Log.d(TAG, "do permission");
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);

        } else {
            // Reached when the version is below M or the permission is already granted, so this
            // check can fail only below M, where the dialog points to the settings screen instead
            // of a request.
            if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) {
                //disable camera app scanner.
                Log.d(TAG, "ask user to enable camera for this app");
                showDialogEnableCamera();
            }
        }
    }

    /**
     * Yes opens this app's system details settings page, built from its package name, while No
     * only closes the dialog.
     */
    private void showDialogEnableCamera(){
        progress =
                new MaterialDialog.Builder(getActivity())
                        .theme(Theme.DARK)
                        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                        .content(R.string.setup_flow_device_scan_qr_dialog_message)
                        .cancelable(false)
                        .positiveText(R.string.dialog_yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .negativeText(R.string.dialog_no)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
    }

    private void callBarcodeCapture(){

        int permission = PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        if (permission == PermissionChecker.PERMISSION_GRANTED) {
            Log.d(TAG, "camera is allowed");
            enableBarcodeCapture();
        } else {
            Log.d(TAG, "Camera is NOT ALLOW");
        }
    }

    private void enableBarcodeCapture(){

        // A new scanner fragment is set up for QR codes only, with autofocus and an outlined
        // detection rectangle, and it reports reads back through this fragment's BarcodeRetriever
        // methods.
        final BarcodeCapture cameraScan = new BarcodeCapture();
        cameraScan.shouldShowRequestPermissionRationale(getString(R.string.setup_qr_code_camera_permission));
        cameraScan.shouldAutoFocus(true);
        cameraScan.setBarcodeFormat(Barcode.QR_CODE);
        cameraScan.setShowDrawRect(true);
        cameraScan.setRectColors(new Integer[]{R.color.colorSecondary, R.color.colorSecondary, R.color.colorSecondary, R.color.colorSecondary});
        cameraScan.setRetrieval(SetupFlowFragmentDeviceBoxScanQR.this);

        // The transaction waits 500 ms and replaces the scan container only if the screen is still
        // visible. Without an activity nothing is done, and commitAllowingStateLoss avoids an
        // exception when the state has already been saved.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    FragmentTransaction ft = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                    if (screenVisible) {

                        ft.replace(R.id.qrScanView, cameraScan);
                    }
                    ft.commitAllowingStateLoss();
                }
            }
        }, 500);
        // The field is set at once, before the scanner is attached, so that pause and cancel
        // handling reach the newest instance.
        capture = cameraScan;
    }

    /**
     * Opens the add-device screen in setup mode for one type, and request code 1 returns its
     * result to onActivityResult; without an activity nothing happens.
     */
    private void goToAddDevice(DeviceTypeEnum deviceType){

        if (getActivity() != null) {

            Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
            intent.putExtra("part_of_setup", true);
            intent.putExtra("sending_device_type", deviceType);
            startActivityForResult(intent, 1);
        }
    }
}
