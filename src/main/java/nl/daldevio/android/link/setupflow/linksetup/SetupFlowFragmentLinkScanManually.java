/*
 * Lets the user type the link's code by hand and checks it with the online service before the
 * setup flow moves on. Each step runs through enterState, which posts a State change to the main
 * looper and acts on it. VerifyManualCode sends the request and shows progress,
 * InvalidManualQRCode shows a retry dialog, ValidCode calls next(), and Canceled dismisses both
 * dialogs. The inner RequestHandler receives the reply and, on success, stores the returned
 * identifier in the setup handler and the app settings. The posted runnables, the request
 * callbacks and the retry button all read the shared state field, so outcomes that arrive after
 * the step has changed are ignored.
 */
package nl.daldevio.android.link.setupflow.linksetup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.BaseActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response.LinkVerifyResponse;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.ISetupHandler;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;
import nl.daldevio.android.link.util.Utils;

public class SetupFlowFragmentLinkScanManually extends BaseSetupFlowFragment {
    private static final String TAG = SetupFlowFragmentLinkScanManually.class.getSimpleName();
    /**
     * Progress dialog for a pending check; hidden on resume, on any reply, and when the
     * invalid-code dialog opens.
     */
    private MaterialDialog dialog;
    private MaterialDialog invalidCodeDialog;
    /**
     * Current step; it is changed only inside the runnable posted by enterState and stays null
     * until the first transition runs.
     */
    private State state;
    private AppCompatEditText inputText;
    /**
     * Read from the input field on each verify click, then passed to the setup handler and to the
     * request.
     */
    private String manualCode = null;
    private AppCompatButton verifyButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_flow_scan_manual, container, false);
        this.toolbarTitle = (TextView) getActivity().findViewById(R.id.setupTopBarTitle);
        this.title = (AppCompatTextView) view.findViewById(R.id.setupTitle);
        this.description = (AppCompatTextView) view.findViewById(R.id.setupDescription);
        this.button = (AppCompatButton) view.findViewById(R.id.setupButton);
        this.image = (AppCompatImageView) view.findViewById(R.id.setupImage);
        this.inputText = (AppCompatEditText) view.findViewById(R.id.editTextSetupFlowTyping);
        Utils.showKeyboard(getActivity(), this.inputText);
        this.verifyButton = (AppCompatButton) view.findViewById(R.id.nextButtonSetupFlowTyping);
        this.verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is captured at click time. The button stays disabled until an
                // invalid-code reply re-enables it.
                manualCode = SetupFlowFragmentLinkScanManually.this.inputText.getText().toString();
                enterState(State.VerifyManualCode, 0);
                disableButton(verifyButton);
            }
        });

        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action acts like a press on the verify button, but only
                // while it is enabled, so a pending check is not sent twice; the event is consumed
                // either way.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (verifyButton.isEnabled()) {
                        verifyButton.performClick();
                    }
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.toolbarTitle != null) {
            this.toolbarTitle.setVisibility(View.VISIBLE);
            this.toolbarTitle.setText(R.string.setup_flow_link_toolbar_title);
        }
        this.showKeyboard(inputText);
        // Dismisses any progress dialog left from before the pause, since onPause cancels the
        // step.
        this.hideProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Moving to Canceled dismisses both dialogs and keeps a late error reply from opening the
        // invalid-code dialog.
        enterState(State.Canceled, 0);
    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.LinkSetupScanManually;
    }

    protected void enterState(final State state, int delay) {
        Runnable r = new Runnable() {
            @Override
            public void run() {

                // The transition is dropped unless the host is a BaseActivity that reports it is
                // running; in that case the state field is not updated either.
                if (!(getActivity() instanceof BaseActivity) || !((BaseActivity) getActivity()).isRunning()) {
                    return;
                }
                SetupFlowFragmentLinkScanManually.this.state = state;

                if (state == State.VerifyManualCode) {
                    // The request is sent before the progress dialog shows; its reply comes later,
                    // after this runnable returns.
                    performVerifyRequest();
                    showProgressDialog();
                } else if (state == State.InvalidManualQRCode) {
                    showInvalidQRCodeDialog();
                } else if (state == State.Canceled) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (invalidCodeDialog != null) {
                        invalidCodeDialog.dismiss();
                    }
                } else if (state == State.ValidCode) {
                    next();
                }
            }
        };

        // Posting to the main looper lets callers on any thread change the state. With a delay of
        // 0, the change still runs after the current message.
        new Handler(Looper.getMainLooper()).postDelayed(r, delay);
    }

    private void performVerifyRequest() {
        String code = "";
        // Only the VerifyManualCode step calls this, so the typed code is sent; the setup handler
        // also gets the code when the host implements ISetupHandler.
        switch (state) {
            case VerifyManualCode:
                code = manualCode;
                if (getActivity() != null && getActivity() instanceof ISetupHandler) {
                    ((ISetupHandler) getActivity()).setScannedQRCode(manualCode);
                }
                break;
        }

        RequestHandler requestHandler = new RequestHandler();
        // The same object serves as both the success listener and the error listener.
        EasyOnlineRequestHandler.requestLinkVerify(code, requestHandler, requestHandler);
    }

    private void showProgressDialog() {
        if (getActivity() != null) {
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

    private void showInvalidQRCodeDialog() {
        if (getActivity() != null) {
            enableButton(verifyButton);
            hideProgressDialog();
            invalidCodeDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.setup_qr_invalid_qr_title)
                    .content(R.string.setup_qr_invalid_qr_message)
                    .positiveText(R.string.dialog_retry)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Retry only closes the dialog while the state is still
                            // InvalidManualQRCode; the user then edits the code and presses verify
                            // again.
                            if (SetupFlowFragmentLinkScanManually.this.state == State.InvalidManualQRCode) {
                                dialog.dismiss();
                                hideProgressDialog();
                            }
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    private void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected enum State {
        InvalidManualQRCode,
        VerifyManualCode,
        ValidCode,
        Canceled
    }

    private class RequestHandler implements Response.ErrorListener, Response.Listener<LinkVerifyResponse> {

        @Override
        public void onResponse(LinkVerifyResponse response) {
            hideProgressDialog();
            // The identifier from the reply is kept by the setup handler and then persisted as the
            // gateway identifier. Because enterState only posts ValidCode, these settings are
            // stored before next() runs when this callback is on the main thread.
            getSetupHandler().setIdentifier(response.getIdentifier());
            enterState(State.ValidCode, 0);
            App.getInstance().getSettings().setGatewayIdentifier(getSetupHandler().getIdentifier());
            App.getInstance().getSettings().storeSettings();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgressDialog();
            // An error turns into the invalid-code dialog only while verification is still the
            // current step. After Canceled, it just hides the progress dialog.
            if (SetupFlowFragmentLinkScanManually.this.state == State.VerifyManualCode) {
                enterState(State.InvalidManualQRCode, 0);
            }
        }
    }
}
