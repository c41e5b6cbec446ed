/*
 * Runs the QR-scanning step of a link setup flow: it gets camera permission, shows a QR scanner in
 * a child container, sends the first scanned code for verification, and advances on success or
 * offers a retry on failure. A small state machine drives it: enterState posts each change to the
 * main looper, and most states carry a side effect. Scanning arms a 30-second timeout,
 * VerifyScannedCode sends the request and shows a progress dialog, InvalidScannedQRCode shows a
 * retry dialog, ValidCode moves on, and Canceled stops the scanner, timer and dialogs. onResume
 * re-enters Scanning and re-attaches the scanner, onPause cancels, and the scanner's onRetrieved
 * callback and RequestHandler's responses feed the later states.
 */
package nl.daldevio.android.link.setupflow.linksetup;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.BaseActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response.LinkVerifyResponse;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.ISetupHandler;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

public class SetupFlowFragmentLinkScanQR extends BaseSetupFlowFragment implements BarcodeRetriever {

    private static final String TAG = "SetupFlowFragmentLinkScanQR";

    /**
     * Extra key under which onRetrieved puts the raw barcode value into an Intent.
     */
    public static String BARCODE_SCAN_RESULT = "result";

    /**
     * Request code that onRequestPermissionsResult matches to pick out the answer to the camera
     * request.
     */
    private final int PERMISSIONS_REQUEST_CAMERA = 765;

    private AppCompatButton button;
    /**
     * dialog is the verification progress dialog and invalidCodeDialog the retry dialog; each
     * field holds only the latest one shown, and Canceled dismisses both.
     */
    private MaterialDialog dialog, invalidCodeDialog;
    /**
     * Written only inside enterState's posted runnable, so right after an enterState call it still
     * holds the previous state until that runnable runs.
     */
    private State state;
    /**
     * The latest scanner fragment built by enableBarcodeCapture; it is stopped when a code is
     * retrieved and on Canceled.
     */
    private BarcodeCapture capture;
    /**
     * Raw value of the last scanned barcode, read by performVerifyRequest.
     */
    private String scannedCode = null;
    /**
     * Scan timeout in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds.
     */
    private static final int SCAN_LONG_DURATION = 30 * 1000;
    /**
     * Null whenever no timeout is pending; Scanning only starts a timer while this is null, so
     * repeated Scanning entries never stack timers.
     */
    protected CountDownTimer popupTimer;
    /**
     * True between onResume and onPause; the delayed attach in enableBarcodeCapture reads it.
     */
    private boolean screenVisible;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setup_flow_scan_qr, null);
        title = (AppCompatTextView) view.findViewById(R.id.setupTitle);
        description = (AppCompatTextView) view.findViewById(R.id.setupDescription);
        button = (AppCompatButton) view.findViewById(R.id.setupButton);
        // The button skips scanning and opens manual code entry.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton(button);
                showValidationCodeManually();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Runs once per view creation: on API 23+ it asks for the runtime permission, below that
        // it can only point the user to settings.
        checkCamera();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        screenVisible = true;
        toolbarTitle.setText(R.string.setup_flow_link_toolbar_title);
        // Unless waiting on a permission request, scanning restarts after 500 ms, which also arms
        // the 30-second timeout.
        if (state != State.RequestPermission) {
            enterState(State.Scanning, 500);
        }
        // Attaches the scanner only if permission is already granted; otherwise
        // onRequestPermissionsResult attaches it once the user allows.
        callBarcodeCapture();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // Even with zero delay this is posted, so the cleanup runs after onPause returns.
        enterState(State.Canceled, 0);
        if (capture != null) {
            try {
                capture.onPause();
                Log.d(TAG, "stop and release the camera");
            } catch (NullPointerException e) {
            }
        }
        screenVisible = false;
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
        hideProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        Log.d(TAG, "Permissions : " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // An empty grantResults array means the request was interrupted and is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "allow");
                enableBarcodeCapture();
            } else {
                Log.d(TAG, "deny");
            }
        }
    }

    @Override
    public void onRetrieved(Barcode barcode) {

        // Cancels the timeout so a scan near the 30-second mark cannot flip the state to
        // ScanTimeout.
        if (popupTimer != null) {
            popupTimer.cancel();
            popupTimer = null;
        }

        if (capture != null) {
            try {
                Log.d(TAG, "stop BarcodeCapture after retrieved");
                // Stops detection so further frames do not call onRetrieved again and send a
                // second verify request.
                capture.stopScanning();
                capture.onStop();
            } catch (NullPointerException e) {
            }
        }

        Intent data = new Intent();
        data.putExtra(BARCODE_SCAN_RESULT, barcode.rawValue);
        // Stored before entering VerifyScannedCode because performVerifyRequest reads it from the
        // field.
        scannedCode = barcode.rawValue;
        enterState(State.VerifyScannedCode, 0);
    }

    @Override
    public void onRetrievedMultiple(Barcode barcode, List<BarcodeGraphic> list) {
        Log.d(TAG, "" + list);
    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onRetrievedFailed(String s) {

    }

    @Override
    public void onPermissionRequestDenied() {

    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.LinkSetupScanQR;
    }

    /**
     * Posts the state change to the main thread after delay milliseconds; the runnable sets state
     * and then runs that state's side effect, and it does nothing at all unless the activity is a
     * BaseActivity whose isRunning is true.
     */
    protected void enterState(final State state, int delay) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() instanceof BaseActivity) {
                    if (!((BaseActivity) getActivity()).isRunning()) {
                        return;// block the runnable
                    }
                } else {
                    return;// block the runnable
                }

                SetupFlowFragmentLinkScanQR.this.state = state;

                if (state == State.Scanning) {

                    if (popupTimer == null) {
                        // 30000 ms with 50 ms ticks; onTick does nothing, so only onFinish
                        // matters.
                        popupTimer = new CountDownTimer(SCAN_LONG_DURATION, 50) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                // enterState only posts, so popupTimer is already null by the time
                                // the ScanTimeout runnable runs.
                                enterState(State.ScanTimeout, 0);
                                popupTimer = null;
                            }
                        }.start();
                    }

                } else if (state == State.ScanTimeout) {
                    // a timeout only records the state
                } else if (state == State.VerifyScannedCode) {
                    // The request is sent first; the progress dialog stays up until RequestHandler
                    // calls hideProgressDialog.
                    performVerifyRequest();
                    showProgressDialog();
                } else if (state == State.InvalidScannedQRCode) {
                    showInvalidQRCodeDialog();
                } else if (state == State.Canceled) {
                    // Stops the scanner and clears the timer and both dialogs, leaving nothing
                    // running while the screen is paused.
                    if (capture != null) {
                        try {
                            Log.d(TAG, "stop BarcodeCapture on cancel state");
                            capture.stopScanning();
                            capture.onStop();
                        } catch (NullPointerException e) {
                        }
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (popupTimer != null) {
                        popupTimer.cancel();
                        popupTimer = null;
                    }
                    if (invalidCodeDialog != null) {
                        invalidCodeDialog.dismiss();
                    }
                } else if (state == State.ValidCode) {
                    // A verified code hands control to next() in the base flow.
                    next();
                } else if (state == State.RequestPermission) {
                    if (popupTimer != null) {
                        popupTimer.cancel();//stop timeout
                        popupTimer = null;
                    }
                }
            }
        };

        // Using the main looper keeps state changes and dialog work on the UI thread whatever
        // thread calls enterState.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, delay);
    }

    /**
     * Shows a non-cancelable retry dialog; the only way out is the retry button.
     */
    private void showInvalidQRCodeDialog() {
        if (getActivity() != null) {
            invalidCodeDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.setup_qr_invalid_qr_title)
                    .content(R.string.setup_qr_invalid_qr_message)
                    .positiveText(R.string.dialog_retry)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Retry acts only while the state is still InvalidScannedQRCode, so a
                            // late tap after another state has taken over does nothing.
                            if (state == State.InvalidScannedQRCode) {
                                Log.d(TAG, "click scanning ");
                                dialog.dismiss();
                                enterState(State.Scanning, 0);
                                // A new scanner fragment is built because the previous one was
                                // stopped with onStop after retrieval.
                                enableBarcodeCapture();
                            }
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    private void showProgressDialog() {

        if (getActivity() != null) {
            // Indeterminate, non-cancelable spinner; it replaces whatever dialog the field held
            // before.
            dialog = new MaterialDialog.Builder(getActivity())
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .theme(Theme.DARK)
                    .title(getActivity().getString(R.string.setup_link_connect_verify_progress_title))
                    .content(getActivity().getString(R.string.setup_link_connect_verify_progress_text))
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
        }
    }

    private void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Sends the code for verification; if the state is not VerifyScannedCode, an empty string is
     * sent instead. The same RequestHandler serves as both success and error listener.
     */
    private void performVerifyRequest() {
        String validationCode = "";
        if (state == State.VerifyScannedCode) {
            validationCode = scannedCode;

            if (getActivity() != null && getActivity() instanceof ISetupHandler) {
                ((ISetupHandler) getActivity()).setScannedQRCode(scannedCode);
            }
        }

        RequestHandler handler = new RequestHandler();
        EasyOnlineRequestHandler.requestLinkVerify(validationCode, handler, handler);
    }

    private void checkCamera() {
        Log.d(TAG, "check SDK : " + Build.VERSION.SDK_INT);
        Log.d(TAG, "check SDK : " + Build.VERSION_CODES.M);  //sdk 23
        // On API 23+ a missing grant triggers a runtime request; below API 23 there is no runtime
        // request, so a denied check falls through to a dialog leading to app settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "do permission");
            this.requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
        } else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            Log.d(TAG, "ask user to enable camera for this app");
            showDialogEnableCamera();
        }
    }

    private void showDialogEnableCamera() {
        if (getActivity() != null) {
            // Uses the inherited progress field; Yes opens this app's details screen in system
            // settings, No only closes the dialog.
            progress = new MaterialDialog.Builder(getActivity())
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
                            // A "package" URI with this app's package name selects this app's
                            // details page.
                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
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
    }

    private void callBarcodeCapture() {
        // The permission check is repeated on each resume, so granting it in settings takes effect
        // when the user returns.
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "camera is allowed");
            enableBarcodeCapture();
        } else {
            Log.d(TAG, "Camera is NOT ALLOW");
        }
    }

    private void enableBarcodeCapture(){
        // Configures a scanner that autofocuses, accepts only QR codes, draws a detection
        // rectangle and reports results back to this fragment.
        final BarcodeCapture builder = new BarcodeCapture();
        builder.shouldShowRequestPermissionRationale(getString(R.string.setup_qr_code_camera_permission));
        builder.shouldAutoFocus(true);
        builder.setBarcodeFormat(Barcode.QR_CODE);
        builder.setShowDrawRect(true);
        // All four rectangle colors are the same secondary color.
        builder.setRectColors(new Integer[]{R.color.colorSecondary, R.color.colorSecondary, R.color.colorSecondary, R.color.colorSecondary});
        builder.setRetrieval(this);
        // attach the scan view after 500ms, only while the screen is visible
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                    if (screenVisible) {
                        fragmentTransaction.replace(R.id.qrScanView, builder);
                    }
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }, 500);

        // capture points to the new fragment right away, before the delayed transaction attaches
        // it.
        capture = builder;
    }

    /**
     * Replaces this step with the manual code entry fragment.
     */
    private void showValidationCodeManually() {
        loadFragment(new SetupFlowFragmentLinkScanManually());
        Log.d(TAG, "GO TO NEXT FRAGMENT");
    }



    /**
     * Handles the verify response: success stores the identifier and moves to ValidCode, while
     * failure leads to the retry dialog.
     */
    private class RequestHandler implements Response.Listener<LinkVerifyResponse>, Response.ErrorListener {
        @Override
        public void onResponse(LinkVerifyResponse response) {
            hideProgressDialog();
            // The identifier is kept in the setup handler and then saved as the gateway identifier
            // in persisted settings.
            getSetupHandler().setIdentifier(response.getIdentifier());
            enterState(State.ValidCode, 0);

            App.getInstance().getSettings().setGatewayIdentifier(getSetupHandler().getIdentifier());
            App.getInstance().getSettings().storeSettings();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgressDialog();
            // Only a failure that arrives while still verifying shows the retry dialog; one
            // arriving after Canceled just hides the progress dialog.
            if (state == State.VerifyScannedCode) {
                enterState(State.InvalidScannedQRCode, 0);
            }
        }


    }

    /**
     * States of the scan step; ScanTimeout only records the state and has no side effect in
     * enterState.
     */
    protected enum State {
        Scanning, ScanTimeout, InvalidScannedQRCode, VerifyScannedCode, ValidCode, RequestPermission, Canceled;
    }

}
