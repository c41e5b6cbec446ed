/*
 * Adds a skip button to an expanded smoke card that asks the gateway to skip the overdue smoke
 * test. enableButton stores the button, builds a blocking progress dialog and attaches a click
 * listener. On click, requestSkipSmoke shows the dialog and sends the skip request for the card's
 * first important device. On success, the dialog and the hosting fragment close half a second
 * later on the main thread. On error, only the dialog closes.
 */
package nl.daldevio.android.link.device.smoke.cards.expanded.option;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.expanded.option.BaseOptionHelper;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.smoke.card.MultipleSmokeCardModel;

public class TestSkipOption<T extends MultipleSmokeCardModel> extends BaseOptionHelper<T>
{
    private boolean skipping = false;

    /**
     * Built anew on each enableButton call. Shown during a request and dismissed by that request's
     * callbacks.
     */
    private MaterialDialog skipDialog;
    protected View.OnClickListener listener;
    protected View button;

    @Override
    public int getButtonTextResource()
    {
        return R.string.card_smoke_expanded_test_overdue_skip;
    }

    @Override
    public int getButtonTextColorResource()
    {
        return R.color.buttonTextColor;
    }

    /**
     * The listener captures card and fragment as final, so each click acts on the card passed
     * here, not on any later one.
     */
    @Override
    public void enableButton(final T card, View button, final DialogFragment fragment)
    {
        this.button = button;

        // The dialog needs the button's context, so it is built here and not in a constructor.
        createSkipDialog(button.getContext());

        listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A null card, or one with no important devices, has nothing to skip, so the click
                // just closes the fragment.
                if (card != null && card.getImportantDevices() != null && !card.getImportantDevices().isEmpty())
                {
                    // Only the first id is sent, so one click skips the test for a single device.
                    requestSkipSmoke(fragment, card.getImportantDeviceIds()[0]);
                }
                else
                {
                    fragment.dismiss();
                }
            }
        };

        button.setOnClickListener(listener);
    }

    /**
     * Without a gateway connection that has a valid handshake, nothing is sent, no dialog appears
     * and the fragment stays open.
     */
    private void requestSkipSmoke(final DialogFragment fragment, int id)
    {
        if (App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().hasValidHandshake())
        {
            skipping = true;

            // Copied to a final local so the callbacks dismiss the dialog that was shown, even if
            // enableButton later replaces skipDialog.
            final MaterialDialog shownDialog = skipDialog;
            shownDialog.show();

            LinkRequestHandler.requestSmokeSkipTest(App.getInstance().getGatewayConnection(), id, new Response.Listener<Void>()
            {
                @Override
                public void onResponse(Void response)
                {
                    Runnable dismissRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (fragment != null)
                            {
                                shownDialog.dismiss();
                                fragment.dismiss();
                            }
                        }
                    };
                    // The dismissal is posted to the main looper so the views close on the UI
                    // thread. The 500 ms delay keeps the progress dialog visible briefly after the
                    // reply.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(dismissRunnable, 500);

                    // Cleared at once, before the delayed dismissal runs.
                    skipping = false;
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // On failure the fragment stays open, so the user can tap skip again.
                    skipping = false;

                    shownDialog.dismiss();
                }
            });
        }
    }

    private void createSkipDialog(Context context)
    {
        // progress(true, 100) gives an indeterminate spinner. Making it non-cancelable keeps it on
        // screen until a callback dismisses it.
        skipDialog = new MaterialDialog.Builder(context)
                .theme(Theme.DARK)
                .backgroundColor(context.getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.card_smoke_expanded_test_overdue_skip)
                .progress(true, 100)
                .cancelable(false)
                .build();
    }
}
