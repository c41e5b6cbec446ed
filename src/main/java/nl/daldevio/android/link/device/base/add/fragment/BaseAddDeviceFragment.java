/*
 * Base class for steps of the device add and setup flows. It finds the host activity's flow
 * handler on attach, forwards next and back to it, wires the optional top back button and saves
 * device edits through the gateway. A host implementing ISetupHandler takes precedence over
 * IAddHandler, and next or back do nothing when the host implements neither. editDevice,
 * showSavingPopup and showSavingErrorPopup share saveDialog, dismissing the previous one before
 * showing a new one, and Retry goes back through editDevice.
 */
package nl.daldevio.android.link.device.base.add.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.add.interfaces.IAddHandler;
import nl.daldevio.android.link.device.base.add.interfaces.IDeviceModel;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorRole;
import nl.daldevio.android.link.setupflow.base.ISetupHandler;
import nl.daldevio.android.link.setupflow.usersetup.ILoginHandler;

public class BaseAddDeviceFragment extends Fragment {

    protected static final String TAG = BaseAddDeviceFragment.class.getSimpleName();

    protected IAddHandler addHandler;
    protected ISetupHandler setupHandler;
    protected ILoginHandler loginHandler;
    protected MaterialDialog connectionDialog;
    protected MaterialDialog saveDialog;

    /**
     * Retry in showSavingErrorPopup resends this field, not the model last passed to editDevice.
     */
    protected DeviceModel deviceModel;

    // Views
    protected View view;

    protected AppCompatEditText name;
    protected AppCompatTextView title;
    protected AppCompatTextView description;
    protected AppCompatImageView image;
    protected AppCompatButton button;
    protected AppCompatButton button1;
    protected AppCompatButton saveButton;

    protected View backButton;

    protected TextView tv;
    protected ProgressBar spinner;
    protected Toolbar toolbar;

    protected String deviceNameValue;

    protected int roomId;
    protected boolean securityValue;
    protected boolean preventiveValue;
    protected ContactSensorRole sensorRoleValue;
    protected SwitchStateStatus stateStatusValue;

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onTopBackClicked();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initSetupHandler(context);
    }

    /**
     * Both overloads call initSetupHandler, so the handlers are found whichever one the platform
     * calls. On newer platforms the Context version also calls this one, which only assigns the
     * same references again.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initSetupHandler(activity);
    }

    /**
     * A host that is an ISetupHandler is never stored as addHandler, even if it implements both;
     * the login handler is resolved independently.
     */
    private void initSetupHandler(Context context) {
        if (context instanceof ISetupHandler) {
            this.setupHandler = (ISetupHandler) context;
        } else if (context instanceof IAddHandler) {
            this.addHandler = (IAddHandler) context;
        }

        if (context instanceof ILoginHandler) {
            this.loginHandler = (ILoginHandler) context;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The top back button is optional in subclass layouts; when it is absent no listener is
        // set.
        this.backButton = view.findViewById(R.id.setupBackButton);

        if (this.backButton != null) {
            Log.d(TAG, "set top back button click listener");
            this.backButton.setOnClickListener(backListener);
        } else {
            Log.d(TAG, "did not set top back button click listener");
        }
    }

    /**
     * Subclasses can override this to change what the top back button does; by default it goes one
     * step back.
     */
    public void onTopBackClicked() {
        back();
    }

    public ISetupHandler getSetupHandler() {
        return setupHandler;
    }

    /**
     * The setup handler wins when both are set; with neither, the call is silently dropped.
     */
    protected void next() {
        if (setupHandler != null) {
            setupHandler.next();
        } else if (addHandler != null) {
            addHandler.next();
        }
    }

    protected void back() {
        if (setupHandler != null) {
            setupHandler.back();
        } else if (addHandler != null) {
            addHandler.back();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (connectionDialog != null) {
            connectionDialog.dismiss();
        }
    }

    /**
     * Indeterminate, non-cancelable progress dialog; any earlier saving dialog is dismissed first
     * so the field holds only the visible one.
     */
    protected void showSavingPopup() {
        if (getActivity() == null)
            return;

        if (saveDialog != null) {
            saveDialog.dismiss();
        }

        saveDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK).backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.home_settings_properties_saving_progress)
                .cancelable(false)
                .progress(true, 1)
                .show();
    }

    /**
     * Replaces the progress dialog with a retry prompt. Retry calls editDevice with the
     * deviceModel field, and Cancel moves the flow on with next() without saving.
     */
    protected void showSavingErrorPopup() {
        if (getActivity() == null)
            return;

        if (saveDialog != null) {
            saveDialog.dismiss();
        }

        saveDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK).backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.home_settings_properties_saving_error)
                .cancelable(false)
                .positiveText(R.string.dialog_retry)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        editDevice(deviceModel);
                    }
                })
                .negativeText(R.string.dialog_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        next();
                    }
                })
                .show();
    }

    /**
     * The progress popup is shown first; the error path replaces it with the retry popup. On
     * success the returned device is stored in the app-wide data before moving on; once the
     * fragment has left its activity it is only stored. The boolean from replaceOrAdd is only
     * logged.
     */
    protected void editDevice(DeviceModel model) {
        showSavingPopup();

        LinkRequestHandler.editDevice(App.getInstance().getGatewayConnection(), model, new Response.Listener<DeviceModel>() {
            @Override
            public void onResponse(DeviceModel response) {
                CoreResponse core = App.getInstance().getCoreLinkData();
                // If the core data is not loaded yet the response is not stored, but the flow
                // still advances below.
                if (core != null) {
                    Log.d(TAG,"response = "+response);
                    Log.d(TAG,"name = "+response.getName());
                    boolean replace = core.replaceOrAdd(response);
                    Log.d(TAG,"replace = "+replace);
                }

                if (getActivity() == null)
                    return;

                saveDialog.dismiss();
                next();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showSavingErrorPopup();
                // Volley leaves networkResponse null when no HTTP reply arrived, for example on a
                // timeout, so the status code is logged only when present.
                if ( error != null && error.networkResponse != null )
                    Log.d(TAG,"check error : "+error.networkResponse.statusCode);
            }
        });
    }

    /**
     * Returns null when the host activity does not implement IDeviceModel.
     */
    protected DeviceModel getPairedDevice() {
        if (getActivity() instanceof IDeviceModel) {
            return ((IDeviceModel) getActivity()).getPairedDevice();
        }
        return null;
    }
}
