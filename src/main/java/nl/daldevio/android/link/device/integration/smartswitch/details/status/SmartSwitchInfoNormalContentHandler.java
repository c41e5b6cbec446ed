/*
 * Shows on and off buttons for a smart switch and sends the chosen switch state to the gateway,
 * with at most one request in flight. A click made while a request is running is not sent at once;
 * it is kept in `next`, and only the latest such click survives. When the request succeeds, a kept
 * state that differs from the one just sent is sent in turn. On failure the kept state is dropped
 * and a retry dialog opens. inflateMainContent has to run first, because it stores the model that
 * both click listeners check.
 */
package nl.daldevio.android.link.device.integration.smartswitch.details.status;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.integration.smartswitch.SmartSwitchModel;

public class SmartSwitchInfoNormalContentHandler extends DefaultStatusInfoContentHandler<SmartSwitchModel> {
	private static final String TAG = SmartSwitchInfoNormalContentHandler.class.getSimpleName();

	private View onButton;

	private View offButton;

	private SmartSwitchModel model;

	private SwitchStateStatus next;

	private boolean requesting;

	/**
	 * Read once, when the handler is constructed, so dialogs open on whichever activity was
	 * current then; if it was null, errors show no dialog.
	 */
	Activity activity = App.getInstance().getCurrentActivity();


	@Override
	public View inflateMainContent(SmartSwitchModel model, Context context, ViewGroup container) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View content = inflater.inflate(R.layout.device_details_smart_switch_normal_content, container, false);

		onButton = content.findViewById(R.id.onButton);
		onButton.setOnClickListener(startCleaningListener);

		offButton = content.findViewById(R.id.offButton);
		offButton.setOnClickListener(stopCleaningListener);

		this.model = model;

		return content;
	}

	private View.OnClickListener startCleaningListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (model != null) {
				doSmartSwitchAction(SwitchStateStatus.On);
			}
		}
	};


	private View.OnClickListener stopCleaningListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (model != null) {
				doSmartSwitchAction(SwitchStateStatus.Off);
			}
		}
	};

	private void doSmartSwitchAction(final SwitchStateStatus status) {
		GatewayConnection connection = App.getInstance().getGatewayConnection();
		if (connection != null) {
			Log.d(TAG, "requesting =  " + requesting);
			// Example: On is in flight, then the user taps Off and then On; `next` ends as On, so
			// only the last tap is remembered.
			if (requesting) {
				next = SwitchStateStatus.fromString(status.getType());
			} else {
				requesting = true;

				LinkRequestHandler.doIntegrationDeviceAction(connection, model.getId(), status, new Response.Listener() {
							@Override
							public void onResponse(Object response) {
								requesting = false;

								// `next` is compared by reference with the state just sent, so in
								// the example above a queued On after a sent On causes no second
								// request.
								if (next != status && next != null) {
									Log.d(TAG, "doing next action + " + String.valueOf(next));

									doSmartSwitchAction(SwitchStateStatus.fromString(next.getType()));
								}

								// This is safe after the recursive call, because that call only
								// changes `next` synchronously when there is no connection, and
								// then it sets it to null anyway.
								next = null;

								Log.d(TAG, "finished");
							}
						}
						, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "finished");

						next = null;
						requesting = false;

						// Shown with the failed state, so Retry repeats exactly the action that
						// failed.
						showErrorDialog(status);
					}
				});
			}
		} else {
			// Without a gateway connection nothing is sent, and any queued state is discarded.
			next = null;
		}
	}


	private void showErrorDialog(final SwitchStateStatus switchStateStatus) {
		if (activity != null) {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
					.theme(Theme.DARK)
					.backgroundColor(activity.getResources().getColor(R.color.dialogBackgroundColor))
					.title(R.string.dialog_title_setup_link_server_error)
					.content(R.string.dialog_message_setup_link_generic_request_error)
					.cancelable(false)
					.positiveText(R.string.dialog_retry)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							// Goes through the normal path, so if another request started
							// meanwhile the retry is only queued.
							doSmartSwitchAction(switchStateStatus);
						}
					})
					.negativeText(R.string.dialog_back)
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							dialog.dismiss();
						}
					});

			builder.show();
		}
	}
}
