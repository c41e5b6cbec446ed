/*
 * Shows the test overdue content for a group of smoke detectors and lets the user skip the pending
 * test. inflateContent puts the age of the oldest last test into the text. enableButtonRow shows
 * the skip button and keeps the loading view and button bar, which the request callbacks animate
 * later. A tap hides the buttons behind the loading view and calls requestSkipSmoke.
 * requestSkipSmoke sends the skip through the gateway connection; on success it dismisses the
 * dialog fragment after half a second, and on failure it restores the buttons.
 */
package nl.daldevio.android.link.device.smoke.cards.expanded.content;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.smoke.base.SmokeDetectorModel;
import nl.daldevio.android.link.library.link.device.model.smoke.card.MultipleSmokeCardModel;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.TimeAgo;

import org.joda.time.DateTime;

public class SmokeExpandedTestOverdueContentHelper extends BaseContentHelper<MultipleSmokeCardModel> {

    /**
     * Blocks a second skip request while one is running. It is set at the start of
     * requestSkipSmoke and cleared on success, on error, and when no request could be sent.
     */
    private boolean skipping = false;


    /**
     * These views are kept from enableButtonRow so the asynchronous callbacks can animate them;
     * the callbacks check them for null before use.
     */
    private View loadingView;
    private View buttonBar;

    @Override
    public View inflateContent(MultipleSmokeCardModel card, Context context, ViewGroup parent) {
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_multiple_smoke_expanded_test_overdue_content, parent, false);

        TextView contentText = (TextView) v.findViewById(R.id.contentText);

        contentText.setText(context.getString(R.string.smoke_expanded_test_overdue_content_helper, getEarliestTest(card, context)));
        return v;
    }

    @Override
    public void enableButtonRow(final MultipleSmokeCardModel cardModel, final View view, final DialogFragment fragment) {

        super.enableButtonRow(cardModel, view, fragment);

        loadingView = view.findViewById(R.id.loadingView);
        buttonBar = view.findViewById(R.id.buttonBar);

        Button skipButton = (Button) view.findViewById(R.id.skipButton);

        skipButton.setVisibility(View.VISIBLE);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id of the first important device is sent, so with three devices listed
                // the other two are not named in the request.
                if (!skipping && cardModel != null && cardModel.getImportantDevices() != null) {
                    // Both fades take 500 ms and swap the button bar for the loading view.
                    ViewAnimationHelper.fadeInViewToVisible(loadingView, 500);
                    ViewAnimationHelper.fadeOutViewToGone(buttonBar, 500);
                    requestSkipSmoke(fragment, cardModel.getImportantDevices().get(0).getId());
                }
            }
        });
    }

    private void requestSkipSmoke(final DialogFragment fragment, int smokeId) {
        skipping = true;
        // A request goes out only over a connection that exists and has a valid handshake.
        if (App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().hasValidHandshake()) {
            LinkRequestHandler.requestSmokeSkipTest(App.getInstance().getGatewayConnection(), smokeId, new Response.Listener<Void>() {
                @Override
                public void onResponse(Void response) {
                    Runnable e = new Runnable() {
                        @Override
                        public void run() {
                            if (fragment != null) {
                                fragment.dismiss();
                            }
                        }
                    };
                    // Dismissal waits 500 ms on the main thread, the same length as the loading
                    // view fade-out. The fragment is checked for null when the runnable runs.
                    new Handler(Looper.getMainLooper()).postDelayed(e, 500);
                    if (loadingView != null)
                        ViewAnimationHelper.fadeOutViewToGone(loadingView, 500);
                    skipping = false;
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (buttonBar != null && loadingView != null) {
                        ViewAnimationHelper.fadeInViewToVisible(buttonBar, 500);
                        ViewAnimationHelper.fadeOutViewToGone(loadingView, 500);
                    }
                    skipping = false;
                }
            });

        } else {
            // Without a usable connection no request is sent, so the buttons come back at once.
            if (buttonBar != null && loadingView != null) {
                ViewAnimationHelper.fadeInViewToVisible(buttonBar, 500);
                ViewAnimationHelper.fadeOutViewToGone(loadingView, 500);
            }
            skipping = false;
        }
    }

    private String getEarliestTest(MultipleSmokeCardModel card, Context context) {
        DateTime earliestTest = null;

        if (card != null && card.getImportantDevices() != null) {
            for (SmokeDetectorModel d : card.getImportantDevices()) {

                // Devices without a last test time are skipped, and an older time replaces the
                // current one. For example, tests 3 and 10 days ago keep the 10-day one.
                if (d.getLastTested() != null && (earliestTest == null || earliestTest.isAfter(d.getLastTested()))) {
                    earliestTest = new DateTime(d.getLastTested());
                }
            }
        }

        // If no device has a test time, the never string is shown instead of an age.
        return earliestTest != null ? TimeAgo.timeAgo(context, earliestTest) : context.getString(R.string.time_never);
    }
}
