/*
 * Shows the app's version and the Link gateway version, which comes from a handshake request.
 * onResume starts the request and immediately calls updateView. While no handshake exists, the
 * loading overlay stays visible. A successful response stores the handshake and calls updateView
 * again, which fills in both versions and fades the overlay out. A failed request opens a dialog:
 * retry sends the request again, while back or cancel finishes the host activity.
 */
package nl.daldevio.android.link.settings.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.settings.adapter.SettingsShopAdapter;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

public class SettingsAboutFragment  extends Fragment {

    private Toolbar toolbar;
    private SettingsShopAdapter settingsShopAdapter;

    private View loadingView;

    /**
     * Stays null until the first successful response, and updateView branches on it. A later
     * resume that finds it already set shows the stored values at once while a new request runs.
     */
    private HandshakeModel handshake;

    private TextView linkVersionValue;
    private TextView appVersionValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_about, container, false);

        this.appVersionValue = (TextView) view.findViewById(R.id.appVersionValue);
        this.linkVersionValue = (TextView) view.findViewById(R.id.linkVersionValue);
        this.loadingView = view.findViewById(R.id.loadingLayout);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetch the handshake
        getHandshake();

        // Update the UI
        updateView();

    }

    /**
     * The update is posted to a main-looper Handler, so the view changes run on the UI thread
     * whichever thread calls this. They run later, not within the call.
     */
    private void updateView() {

        Runnable updateRunnable = new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {

                if (handshake != null) {

                    if (handshake.getMarketVersion() != null) {
                        // For example, a market version "2.1" with version "210" is shown as "2.1
                        // (210)". Without a market version, only the plain version is shown.
                        linkVersionValue.setText(handshake.getMarketVersion() + " (" + handshake.getVersion() + ")");
                    } else {
                        linkVersionValue.setText(handshake.getVersion());
                    }

                    appVersionValue.setText(getAppVersion());

                    // The fade starts only while the overlay is not GONE, so repeated updates do
                    // not restart it. onAnimationEnd sets GONE, which this check and the else
                    // branch both test.
                    if (loadingView.getVisibility() != View.GONE) {
                        ViewAnimationHelper.fadeOutView(loadingView, 500, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                loadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }
                else {
                    // With no handshake yet, the overlay is forced visible. Skipping the call when
                    // it is already visible avoids redundant work.
                    if (loadingView.getVisibility() != View.VISIBLE) {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                }
            }
        };

        new Handler(Looper.getMainLooper()).post(updateRunnable);
    }


    private void getHandshake() {

        // A request is sent only when the app, its gateway connection and that connection's base
        // URL all exist. Otherwise nothing is requested, and the overlay stays visible while the
        // handshake is null.
        if (App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null) {

            // The id from sendStartRequest is handed back to sendEndRequest in whichever callback
            // runs.
            final String requestId = Utils.sendStartRequest(getActivity());
            LinkRequestHandler.requestHandshake(App.getInstance().getGatewayConnection(), new Response.Listener<HandshakeModel>() {
                @Override
                public void onResponse(HandshakeModel response) {

                    // When the fragment is no longer attached, the response is dropped, including
                    // the sendEndRequest call.
                    if (getActivity() != null) {
                        Utils.sendEndRequest(getActivity(), requestId);

                        handshake = response;
                        updateView();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null) {
                        Utils.sendEndRequest(getActivity(), requestId);
                        showUnableToGetHandshakeDialog();
                    }
                }
            });
        }
    }


    /**
     * Back and cancel both finish the host activity. Retry calls getHandshake again, so a new
     * failure shows this dialog again.
     */
    private void showUnableToGetHandshakeDialog(){
        if (getActivity() != null) {


            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.settings_about_error_dialog_title)
                    .content(R.string.settings_about_error_dialog_msg)
                    .negativeText(R.string.dialog_back)
                    .positiveText(R.string.dialog_retry)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getActivity().finish();
                        }
                    })
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            getActivity().finish();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getHandshake();
                        }
                    })

                    .show();
        }
    }

    /**
     * Returns the package's versionName. Any exception, including one from calling getActivity on
     * a detached fragment, leaves the empty string.
     */
    private String getAppVersion(){
        String versionString = "";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionString = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionString;
    }
}
