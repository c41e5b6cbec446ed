/*
 * Base fragment for the add and setup flows that routes next and back to the host's ISetupHandler,
 * or failing that its IAddHandler, and binds the top back button each time it resumes. It also
 * owns connectionDialog, the internet connection error prompt, which at most one of is shown at a
 * time and which is dismissed in onPause.
 */
package nl.daldevio.android.link.device.base.add.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.interfaces.IAddHandler;
import nl.daldevio.android.link.setupflow.base.ISetupHandler;
import nl.daldevio.android.link.setupflow.usersetup.ILoginHandler;

public class DeviceAddBaseFragment extends Fragment {

    protected MaterialDialog connectionDialog;

    protected ISetupHandler setupHandler;
    protected IAddHandler addHandler;
    protected ILoginHandler loginHandler;

    private View.OnClickListener backlistener = new View.OnClickListener() {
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
     * Both overloads call initSetupHandler, so the handlers are set whichever one the platform
     * calls; a second call only reassigns the same references.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initSetupHandler(activity);
    }

    /**
     * A host that is an ISetupHandler is never stored as addHandler; the login handler is resolved
     * independently of both.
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
    public void onResume() {
        super.onResume();

        // getView() has to be non-null here, so subclasses must supply a view. The listener is
        // bound again on every resume.
        View back = getView().findViewById(R.id.setupBackButton);

        if (back != null) {
            back.setOnClickListener(backlistener);
        }
    }

    public void onTopBackClicked() {
        back();
    }

    public ISetupHandler getSetupHandler() {
        return setupHandler;
    }

    /**
     * The setup handler takes precedence; when the host implements neither interface, nothing
     * happens.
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

    public IAddHandler getAddHandler() {
        return addHandler;
    }

    /**
     * Always true in this base class; subclasses may override it to report that going back is not
     * allowed.
     */
    public boolean backEnabled() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (connectionDialog != null) {
            connectionDialog.dismiss();
        }
    }

    /**
     * Shows the dialog with the default Back handling, which only dismisses it.
     */
    protected void showConnectionErrorDialog() {
        showConnectionErrorDialog(null);
    }

    /**
     * Any earlier connection dialog is dismissed first. A supplied callback runs for Back instead
     * of the default, which only dismisses the dialog.
     */
    protected void showConnectionErrorDialog(MaterialDialog.SingleButtonCallback callback) {
        if (getActivity() == null)
            return;

        Log.v("MainActivity", "showing connection error dialog");
        if (connectionDialog != null) {
            connectionDialog.dismiss();
        }

        connectionDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK).backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                .title(R.string.dialog_internet_connection_error)
                .content(R.string.dialog_internet_connection_error_msg)
                .negativeText(R.string.dialog_back)
                .onNegative(callback != null ? callback : new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.dialog_internet_connection_error_settings)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (getActivity() == null)
                            return;

                        // Opens the system settings screen; the activity check above covers a
                        // click that arrives after the fragment has detached.
                        getActivity().startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                })
                .show();
    }
}
