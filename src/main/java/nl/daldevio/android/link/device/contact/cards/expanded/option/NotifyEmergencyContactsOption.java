/*
 * Adds a red card option whose click sends a Forward emergency-contact action for the card's
 * notification id through the gateway connection. It then closes the dialog 300 ms later, whatever
 * the outcome. A successful reply is ignored. On error it logs the failure and the raw response
 * body where one exists, and shows a dark, non-cancelable dialog on the fragment's activity if
 * that activity is still available.
 */
package nl.daldevio.android.link.device.contact.cards.expanded.option;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.expanded.option.BaseOptionHelper;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationEmergencyContactsActionEnum;

public class NotifyEmergencyContactsOption<T extends CardModel> extends BaseOptionHelper<T> {
    private static final String TAG = "NotifyEmergencyContactsOption";

    @Override
    public int getButtonTextResource() {
        return R.string.card_door_window_option_notify_contacts;
    }

    @Override
    public int getButtonTextColorResource() { return R.color.linkAlertRed; }

    @Override
    public void enableButton(final T card, View button, final DialogFragment fragment) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "check: " + card.getNotificationId());

                // The id is turned into text by string concatenation, so a notification id of 42
                // is sent as "42".
                LinkRequestHandler.sendEmergencyContactAction(App.getInstance().getGatewayConnection(), "" + card.getNotificationId(), NotificationEmergencyContactsActionEnum.Forward,
                        new Response.Listener(){
                            @Override
                            public void onResponse(Object response) {

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                if (fragment != null) {
                                    // showErrorDialog skips the dialog when getActivity returns
                                    // null, which happens once the fragment is detached, for
                                    // example when the error arrives after the delayed dismissal.
                                    showErrorDialog(fragment.getActivity());
                                }
                                Log.e(TAG, "alarm not canceled", error);

                                // Volley leaves networkResponse null when no response arrived,
                                // such as on a timeout, and the empty catch keeps that from
                                // breaking the error callback.
                                try {
                                    Log.e(TAG, new String(error.networkResponse.data));
                                } catch (Exception e) {}

                            }
                        }
                );

                // The dismissal is timed rather than tied to the reply, so the dialog closes after
                // 300 ms even while the request is still running.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.dismiss();
                    }
                }, 300);
            }
        });
    }

    private void showErrorDialog(Activity activity) {
        if (activity != null) {
            // With cancelable(false), the OK button is the only way to close this dialog.
            new MaterialDialog.Builder(activity)
                    .theme(Theme.DARK)
                    .backgroundColor(activity.getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.notification_could_not_inform_title)
                    .positiveText(R.string.dialog_ok)
                    .cancelable(false)
                    .show();
        }
    }
}
