/*
 * Shows the available update and lets the user install it now or leave. One second after each
 * resume it checks the gateway handshake, then requests update info. That request is either a
 * forced download of the file given through setFile or the plain firmware info request, and the
 * response fills in the title and the HTML release notes. Until a response arrives,
 * showingLoadingLayout stays true and both buttons ignore taps. Install passes the loaded response
 * to the host handler and to the activity's update service. A failed request opens a retry/cancel
 * dialog.
 */
package nl.daldevio.android.link.update.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.update.model.device.DeviceUpdateStatusModel;
import nl.daldevio.android.link.library.link.update.response.UpdateInfoResponse;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.update.UpdateActivity;
import nl.daldevio.android.link.update.interfaces.IUpdateHandler;

public class UpdateAvailableFragment extends BaseUpdateFragment {

    public static final String TAG = UpdateAvailableFragment.class.getSimpleName();

    private UpdateInfoResponse updateInfo;

    private TextView updateDescription;
    private TextView updateTitle;
    private Button later;
    private Button install;
    private View loadingInfoLayout;

    private String releaseNoteText = "";

    /**
     * Starts true, so both buttons stay inert until hideLoadingUpdateInfo runs after a successful
     * response.
     */
    private boolean showingLoadingLayout = true;
    /**
     * Set by setFile. It makes loadUpdateInfo call forceDownload instead of the plain info
     * request.
     */
    private boolean shouldDownloadUpdate;
    private String file;
    private IUpdateHandler handler;
    private MaterialDialog errorDialog;
    private MaterialDialog startRequestDialog;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_update_available, container, false);

        updateDescription = (TextView) rootView.findViewById(R.id.updateDescription);
        updateTitle = (TextView) rootView.findViewById(R.id.updateTitle);

        install = (Button) rootView.findViewById(R.id.installNow);
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while loading, because updateInfo is only assigned when a
                // response arrives.
                if (!showingLoadingLayout) {
                    install();
                }
            }
        });

        later = (Button) rootView.findViewById(R.id.installLater);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showingLoadingLayout) {
                    endUpdate();
                }
            }
        });

        loadingInfoLayout = rootView.findViewById(R.id.loadingLayout);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "connectin service");
        // The runnable runs one second later and re-checks getActivity, because the fragment may
        // be detached by then.
        Runnable connectToService = new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null) {
                    if (getActivity() instanceof IUpdateHandler) {
                        handler = (IUpdateHandler) getActivity();
                    }

                    // With no connection or no valid handshake, no info is requested and the host
                    // activity is finished instead.
                    if (App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().hasValidHandshake()) {
                        loadUpdateInfo();
                    } else {
                        if (!getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    }
                }
            }
        };

        // Handler() binds to the calling thread's looper, here the main thread, so the runnable
        // runs on the UI thread. A new post is made on every resume.
        new Handler().postDelayed(connectToService, 1000);

    }

    private void loadUpdateInfo(){

        // On a retry the loading layout fades back in. On the first load the flag already says it
        // is showing.
        if(!showingLoadingLayout) {
            showLoadingUpdateInfo();
        }

        Response.Listener<UpdateInfoResponse> updateListener = new Response.Listener<UpdateInfoResponse>() {
            @Override
            public void onResponse(final UpdateInfoResponse response) {
                // The response can arrive after the fragment is detached, in which case nothing is
                // touched.
                if (getActivity() == null) {
                    return;
                }
                // Must be assigned before the description is built, because
                // getDescriptionForResponse reads updateInfo rather than its parameter.
                updateInfo = response;
                if (getActivity() instanceof IUpdateHandler) {
                    ((IUpdateHandler) getActivity()).setFirmwareResponseToInstall(response);
                }

                releaseNoteText = getDescriptionForResponse(getActivity(), response);

                // The notes contain HTML, such as the <br> separators from generateDeviceList, so
                // they are parsed rather than set as plain text.
                updateDescription.setText(Html.fromHtml(releaseNoteText));
                updateTitle.setText(updateInfo.getDescription());

                hideLoadingUpdateInfo();

            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // The loading flag stays true here, so the buttons stay inert behind the dialog.
                showUnableToGetUpdateInfoErrorDialog();
            }
        };

        // forceDownload sends the stored file name. Both routes report to the same two listeners.
        if(shouldDownloadUpdate) {
            LinkRequestHandler.forceDownload(App.getInstance().getGatewayConnection(), file, updateListener, errorListener);
        } else {
            LinkRequestHandler.getFirmwareUpdateInfo(App.getInstance().getGatewayConnection(), updateListener, errorListener);
        }

    }

    /**
     * Empty for a null response or context and for a type without a case. Device updates get the
     * update description plus the device list, while firmware and RF updates get the description
     * only.
     */
    private String getDescriptionForResponse(Context context, UpdateInfoResponse response){
        String description = "";

        if(response == null || context == null){
            return description;
        }


        switch (response.getType()){
            case DeviceUpdate:
                description = getResources().getString(R.string.update_led_info_description, updateInfo.getDescription(), "" + generateDeviceList(response.getDevices()));
                break;
            case FirmwareUpdate:
	        case RfUpdate:
                description = getResources().getString(R.string.update_firmware_test_release_notes, updateInfo.getDescription());
                break;
        }

        return description;
    }

    /**
     * Builds one "- name<br>" entry per model that has a name. For example, models named A and B,
     * plus one with no name, give "- A<br>- B<br>". A null list gives an empty string.
     */
    private String generateDeviceList(List<DeviceUpdateStatusModel> models){
        Log.d(TAG, String.valueOf(models));
        String deviceList = "";

        if(models != null){
            for (DeviceUpdateStatusModel model : models){
                if(model.getName() != null) {
                    deviceList += "- " + model.getName() + "<br>";
                }
            }
        }

        return deviceList;
    }


    /**
     * Records the update id and response on the host handler, then starts the update through the
     * activity's update service with the same response.
     */
    private void install(){

        if(handler != null) {
            handler.setCurrentlyInstallingUpdateId(updateInfo.getId());
            handler.setFirmwareResponseToInstall(updateInfo);
        }

        ((UpdateActivity)getActivity()).updateService.startUpdating(updateInfo);

    }

    /**
     * The flag is cleared before the 300 ms fade starts, so the buttons respond as soon as the
     * fade begins.
     */
    private void hideLoadingUpdateInfo() {
        if(getActivity() != null) {
            showingLoadingLayout = false;
            ViewAnimationHelper.fadeOutView(loadingInfoLayout, 300);
        }
    }

    private void showLoadingUpdateInfo() {
        if(getActivity() != null) {
            showingLoadingLayout = true;
            ViewAnimationHelper.fadeInView(loadingInfoLayout, 300);
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch. Retry reruns loadUpdateInfo,
     * which fades the loading layout back in, and Cancel leaves the flow through endUpdate.
     */
    private void showUnableToGetUpdateInfoErrorDialog() {
        if (getActivity() == null) {
            return;
        }

        errorDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(getActivity().getString(R.string.update_firmware_info_request_error_dialog_title))
                .content(getActivity().getString(R.string.update_firmware_info_request_error_dialog_message))
                .positiveText(R.string.dialog_retry)

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, final DialogAction which) {
                        if (getActivity() != null) {
                            loadUpdateInfo();
                        }
                    }
                })

                .negativeText(R.string.dialog_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, final DialogAction which) {
                        endUpdate();
                    }
                })

                .cancelable(false)
                .show();
    }

    public String getFile() {
        return file;
    }

    /**
     * A null or empty file switches back to the plain info request but keeps the previously stored
     * name, which getFile then still returns.
     */
    public void setFile(String file) {
        if(file != null && !file.isEmpty()) {
            this.file = file;
            shouldDownloadUpdate = true;
        } else {
            shouldDownloadUpdate = false;
        }
    }
}
