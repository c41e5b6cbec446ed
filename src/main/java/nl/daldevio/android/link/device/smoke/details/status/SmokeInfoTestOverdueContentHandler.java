/*
 * Shows the test-overdue message for a smoke detector and lets the user skip the overdue test. The
 * main content states when the detector was last tested. enableButtonRow reveals a skip button
 * that swaps the button bar for a loading view and sends the skip request. On success, a
 * closeDialog broadcast is sent half a second later and the loading view fades out. On failure or
 * with no valid gateway connection, the button bar comes back. The skipping flag blocks a second
 * request while one is pending.
 */
package nl.daldevio.android.link.device.smoke.details.status;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.smoke.base.SmokeDetectorModel;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.TimeAgo;

public class SmokeInfoTestOverdueContentHandler extends DefaultStatusInfoContentHandler<SmokeDetectorModel>
{
    App app = App.getInstance();

    private View buttonBar;
    private View loadingView;

    /**
     * Set before each request and cleared on every outcome: success, error or no connection.
     */
    private boolean skipping = false;

    @Override
    public View inflateMainContent(SmokeDetectorModel model, Context context, ViewGroup parent)
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View content = layoutInflater.inflate(R.layout.device_details_smoke_test_overdue_content, parent, false);

        TextView contentText = (TextView) content.findViewById(R.id.contentText);
        // A null last-tested time shows the time_never string. Otherwise TimeAgo turns the time
        // into relative text for the placeholder.
        contentText.setText(context.getString(R.string.smoke_expanded_test_overdue_content_helper,
                model.getLastTested() != null ? TimeAgo.timeAgo(context, model.getLastTested()) : context.getString(R.string.time_never)));

        return content;
    }

    @Override
    public void enableButtonRow(final SmokeDetectorModel model, View view, final Fragment fragment)
    {
        // Called first so the default button row is set up before the skip button and views are
        // added.
        super.enableButtonRow(model, view, fragment);

        // Looked up in the button row view, not the main content. The request callbacks use these
        // fields later.
        loadingView = view.findViewById(R.id.loadingView);
        buttonBar = view.findViewById(R.id.buttonBar);

        Button extraButton = (Button) view.findViewById(R.id.skipButton);
        extraButton.setVisibility(View.VISIBLE);
        extraButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps while a request is pending, or with a null model, are ignored.
                if (!skipping && model != null)
                {
                    // The loading view fades in and the button bar fades out, both over 500 ms, so
                    // the user cannot start a second skip.
                    ViewAnimationHelper.fadeInViewToVisible(loadingView, 500);
                    ViewAnimationHelper.fadeOutViewToGone(buttonBar, 500);

                    requestSkipSmoke(fragment, model.getId());
                }
            }
        });
    }

    private void requestSkipSmoke(final Fragment fragment, int id)
    {
        skipping = true;

        // Without a connection that has a valid handshake, no request is sent. The else branch
        // undoes the loading state at once.
        if (App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().hasValidHandshake())
        {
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
                            // Closing is signalled through an app-wide broadcast with action
                            // closeDialog, instead of acting on the fragment directly.
                            app.sendBroadcast(new Intent("closeDialog"));
                        }
                    };

                    Handler handler = new Handler(Looper.getMainLooper());
                    // The 500 ms delay matches the fade length, so the loading view can fade
                    // before the close is signalled.
                    handler.postDelayed(dismissRunnable, 500);

                    if (loadingView != null)
                    {
                        ViewAnimationHelper.fadeOutViewToGone(loadingView, 500);
                    }

                    // The button bar is not restored on success, because the dialog is expected to
                    // close.
                    skipping = false;
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    if (buttonBar != null && loadingView != null)
                    {
                        // Brings the button bar back so the user can retry after a failed request.
                        ViewAnimationHelper.fadeInViewToVisible(buttonBar, 500);
                        ViewAnimationHelper.fadeOutViewToGone(loadingView, 500);
                    }

                    skipping = false;
                }
            });
        }
        else
        {
            if (buttonBar != null && loadingView != null)
            {
                // Same restore as the error path, applied immediately because no request was made.
                ViewAnimationHelper.fadeInViewToVisible(buttonBar, 500);
                ViewAnimationHelper.fadeOutViewToGone(loadingView, 500);
            }

            skipping = false;
        }
    }
}
