/*
 * Gives alarm cards a button that asks the gateway to forward the alarm to the user's emergency
 * contacts. A click sends a Forward action for the card's notification id through
 * LinkRequestHandler and the app's gateway connection. It then schedules the dialog fragment to
 * close 300 ms later. If the request fails, the error is logged and, when an activity is still
 * available, a dialog tells the user the contacts could not be informed.
 */
package nl.daldevio.android.link.notification.base.action.card;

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

public class InformContactsAlarmCardOption<T extends CardModel> extends BaseOptionHelper<T> {
    private static final String TAG = "InformContactsAlarmCardOption";

    @Override
    public void enableButton(final T card, View button, final DialogFragment fragment) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the false-alarm option, a failed request here is reported to the user,
                // because the user is relying on the contacts being reached.
                LinkRequestHandler.sendEmergencyContactAction(
                        App.getInstance().getGatewayConnection(),
                        card.getNotificationId() + "",
                        NotificationEmergencyContactsActionEnum.Forward,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                // NOP
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The error can arrive after the fragment has been dismissed. The
                                // null checks here and in showErrorDialog make that a no-op rather
                                // than a crash.
                                if (fragment != null) {
                                    showErrorDialog(fragment.getActivity());
                                }

                                Log.e(TAG, "alarm not canceled" , error);
                                // Reading the body throws when no HTTP response exists
                                // (networkResponse is null); the catch keeps logging from breaking
                                // the error path.
                                try {
                                    Log.e(TAG, new String(error.networkResponse.data));
                                } catch (Exception e) {
                                    // NOP
                                }
                            }
                        }
                );

                // new Handler() binds to the looper of the thread running onClick, normally the
                // main thread, so dismiss runs on the UI thread after 300 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.dismiss();
                    }
                }, 300);
            }
        });
    }

    /**
     * Builds a dark, non-cancelable MaterialDialog, so the user must press OK to close it. It is
     * skipped entirely when the activity is null.
     */
    private void showErrorDialog(Activity activity) {
        if (activity != null)
            new MaterialDialog.Builder(activity)
                .theme(Theme.DARK)
                .backgroundColor(activity.getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.notification_could_not_inform_title)
                .positiveText(R.string.dialog_ok)
                .cancelable(false)
                .show();
    }

    @Override
    public int getButtonTextColorResource() {
        return R.color.buttonTextColor;
    }

    @Override
    public int getButtonTextResource() {
        return R.string.notification_action_text_contacts;
    }
}
