/*
 * Gives alarm cards a "false alarm" button that asks the gateway to cancel the emergency-contacts
 * action for the card's notification. enableButton sets a click listener that sends a Cancel
 * action through LinkRequestHandler with the app's gateway connection, then closes the dialog
 * fragment. The remaining overrides supply the button's text and text color resources.
 */
package nl.daldevio.android.link.notification.base.action.card;

import android.app.DialogFragment;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.expanded.option.BaseOptionHelper;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationEmergencyContactsActionEnum;

public class FalseAlarmCardOption<T extends CardModel> extends BaseOptionHelper<T> {
    private static final String TAG = "FalseAlarmCardOption";

    @Override
    public void enableButton(final T card, View button, final DialogFragment fragment) {
        // The request is asynchronous, so the fragment is dismissed right away, without waiting
        // for a reply. Success and failure are only logged, and the user sees no feedback either
        // way.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numeric notification id is turned into a string by concatenation, e.g. 42
                // becomes "42".
                LinkRequestHandler.sendEmergencyContactAction(
                        App.getInstance().getGatewayConnection(),
                        card.getNotificationId() + "",
                        NotificationEmergencyContactsActionEnum.Cancel,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                Log.d(TAG, "canceled alarm");
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e(TAG, "alarm not canceled" , error);
                                // The response body is logged only when one exists; if
                                // networkResponse is null (no HTTP reply), the exception is
                                // swallowed so the handler cannot crash.
                                try {
                                    Log.e(TAG, new String(error.networkResponse.data));
                                } catch (Exception e) {
                                    // NOP
                                }
                            }
                        }
                );

                fragment.dismiss();
            }
        });
    }

    @Override
    public int getButtonTextColorResource() {
        return R.color.buttonTextColor;
    }

    @Override
    public int getButtonTextResource() {
        return R.string.notification_action_false_alarm;
    }
}
