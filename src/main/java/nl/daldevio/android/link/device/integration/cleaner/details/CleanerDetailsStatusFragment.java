/*
 * Builds the status card for a cleaner device. onCreateView picks the card body from the device
 * status: the normal controls for Ok, otherwise the handler registered for that status. It then
 * relabels the card button to open the companion cleaner app and hides the flip button. Start and
 * stop taps send a switch state through setNewCleanerState, and a failed request opens a retry
 * dialog that sends the same state again. The open-app button checks that the package is installed
 * and launches it with a URI carrying the gateway login and cleaner identity, offering a store
 * prompt when the app is absent or cannot start.
 */
package nl.daldevio.android.link.device.integration.cleaner.details;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.content.DetailsCardStatusFragment;
import nl.daldevio.android.link.device.integration.cleaner.details.status.CleanerInfoNoContactContentHandler;
import nl.daldevio.android.link.device.integration.cleaner.details.status.CleanerInfoNormalContentHandler;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerModel;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerStateModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanerDetailsStatusFragment extends DetailsCardStatusFragment<CleanerModel> {

	static final String TAG = CleanerDetailsStatusFragment.class.getSimpleName();
	/**
	 * Used both for the install check and as the explicit launch target together with the activity
	 * class below.
	 */
	private static final String CLEANER_APP_PACKAGE = "nl.daldevio.android.cleaner";
	private static final String CLEANER_APP_MAIN_ACTIVITY_LOCATION = "nl.daldevio.android.cleaner.main.MainActivity";

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_device_sensor_status;
	}

	@Override
	public boolean getButtonResource() {
		return true;
	}

	@Override
	public DetailsCardStatusFragment<CleanerModel>.ContentHandlerMap getContentMap() {
		return new CleanerContentHandlerMap();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		View content;

		// Any status other than Ok is drawn by the handler registered for it in map; this class
		// registers only OutOfReach.
		if (device.getStatus() != DeviceStatusEnum.Ok) {
			content = map.get(device.getStatus()).inflateMainContent(getDevice(), container.getContext(), container);
		} else {
			CleanerStateModel state = device.getState();

			CleanerInfoNormalContentHandler cleanerInfoNormalContentHandler = new CleanerInfoNormalContentHandler();
			content = cleanerInfoNormalContentHandler.inflateMainContent(getDevice(), container.getContext(), container);

			// These ids exist only in the normal layout, so the listeners are wired only in the Ok
			// branch.
			TextView startClean = (TextView) content.findViewById(R.id.startCleaningButton);
			startClean.setOnClickListener(startCleaningListener);

			TextView stopClean = (TextView) content.findViewById(R.id.stopCleaningButton);
			stopClean.setOnClickListener(stopCleaningListener);

			TextView charge = (TextView) content.findViewById(R.id.chargeBatteryButton);
			charge.setOnClickListener(chargeBatteryListener);
		}

		// statusContent is the slot in the card layout from super.onCreateView; either body ends
		// up here.
		ViewGroup mainContent = (ViewGroup) layout.findViewById(R.id.statusContent);
		mainContent.addView(content);

		// open cleaner app button
		Button button = (Button) layout.findViewById(R.id.button);
		button.setText(R.string.integrations_cleaner_open_app_button);
		button.setOnClickListener(openCleanerAppListener);

		// hide the flip button on this card
		flipButton = (ImageView) layout.findViewById(R.id.flipButton);
		flipButton.setVisibility(View.GONE);

		return layout;
	}

	private View.OnClickListener startCleaningListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The click can arrive after the device reference is gone, so a null device sends
			// nothing.
			if (device != null) {

				setNewCleanerState(device.getId(), SwitchStateStatus.On);
			}
		}
	};

	private View.OnClickListener stopCleaningListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (device != null) {

				setNewCleanerState(device.getId(), SwitchStateStatus.Off);
			}
		}
	};

	private View.OnClickListener chargeBatteryListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// no action
		}
	};

	private View.OnClickListener openCleanerAppListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Log.d(TAG, "pressed cleaner app button - app installed = " + appInstalledOrNot(CLEANER_APP_PACKAGE));

			if (appInstalledOrNot(CLEANER_APP_PACKAGE)) {
				Uri cleanerAppURI = generateCleanerAppURI(App.getInstance().getGatewayConnection(), getDevice());
				// A null URI means the model, its metadata or the connection was missing, and the
				// tap then does nothing beyond the logged error.
				if (cleanerAppURI != null) {

					Intent launchIntent = new Intent(Intent.ACTION_MAIN);
					// CLEAR_TOP reuses a running instance of the target activity, and NEW_TASK
					// lets it start in its own task; the data URI hands over the login and cleaner
					// details.
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					launchIntent.setComponent(new ComponentName(CLEANER_APP_PACKAGE, CLEANER_APP_MAIN_ACTIVITY_LOCATION));
					launchIntent.setData(cleanerAppURI);

					Log.d(TAG, "showing cleaner app");
					try {
						startActivity(launchIntent);
					} catch (Exception e) {
						showCleanerAppMissingDialog();
					}
				}
			} else {
				showCleanerAppMissingDialog();
			}
		}
	};

	/**
	 * Maps device statuses to content handlers; only OutOfReach gets a custom handler here.
	 */
	protected class CleanerContentHandlerMap extends DetailsCardStatusFragment<CleanerModel>.ContentHandlerMap {

		public CleanerContentHandlerMap() {
			put(DeviceStatusEnum.OutOfReach, new CleanerInfoNoContactContentHandler());
		}
	}

	/**
	 * Sends the new switch state for deviceID through the gateway connection held by App. Success
	 * is only logged. Failure opens the retry dialog.
	 */
	private void setNewCleanerState(int deviceID, SwitchStateStatus newState) {
		GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();

		// Without a connection no request is made and the user gets no feedback.
		if (gatewayConnection != null) {
			LinkRequestHandler.doIntegrationDeviceAction(gatewayConnection, deviceID, newState,
					new Response.Listener() {
						@Override
						public void onResponse(final Object response) {
							Log.d(TAG, "check response: " + response.toString());

						}
					},
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(final VolleyError error) {
							// The dialog is shown first; the body is parsed afterwards only for
							// logging.
							showErrorDialog(newState);
							if (error != null && error.networkResponse != null) {
								// Decodes the body bytes with the platform default charset before
								// looking for the "message" key.
								String bodyString = new String(error.networkResponse.data);
								String message = trimMessage(bodyString, "message");
								Log.d(TAG, "display error message: " + message);
								Log.d(TAG, "check status code: " + error.networkResponse.statusCode);
							}

						}
					});
		}

	}

	/**
	 * Non-cancelable dialog, so the user must choose retry or back. Retry resends the same
	 * newState, and another failure opens a fresh dialog through the error listener.
	 */
	private void showErrorDialog(final SwitchStateStatus newState) {
		if (getActivity() != null) {
			new MaterialDialog.Builder(getActivity())
					.theme(Theme.DARK)
					.backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
					.title(R.string.dialog_title_setup_link_server_error)
					.content(R.string.dialog_message_setup_link_generic_request_error)
					.cancelable(false)
					.positiveText(R.string.dialog_retry)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							// Uses the current device id at retry time rather than one captured
							// with the dialog.
							if (device != null) {
								setNewCleanerState(device.getId(), newState);
							}
						}
					})
					.negativeText(R.string.dialog_back)
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							dialog.dismiss();
						}
					})
					.show();
		}
	}

	/**
	 * Asks whether to fetch the cleaner app; yes opens its store listing, no just dismisses.
	 */
	private void showCleanerAppMissingDialog() {
		if (getActivity() != null) {
			new MaterialDialog.Builder(getActivity())
					.theme(Theme.DARK)
					.backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
					.title(R.string.integrations_cleaner_label)
					.content(R.string.integrations_cleaner_missing_app_dialog_content)
					.cancelable(false)
					.positiveText(R.string.dialog_yes)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							// Do we have the Play Store on the device?
							try {
								// ActivityNotFoundException means nothing handles the market
								// scheme, so the listing is opened as a web page instead.
								startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + CLEANER_APP_PACKAGE)));
							} catch ( ActivityNotFoundException e ) {
								// Nope. Let's browse to the website
								startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + CLEANER_APP_PACKAGE)));
							}
						}
					})
					.negativeText(R.string.dialog_no)
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							dialog.dismiss();
						}
					})
					.show();
		}
	}

	/**
	 * Returns the string under key in a JSON body, or null when the body is not JSON or lacks the
	 * key. For example, the body {"message":"busy"} with key "message" gives "busy".
	 */
	public String trimMessage(String json, String key){
		String trimmedString = null;

		try{
			JSONObject obj = new JSONObject(json);
			trimmedString = obj.getString(key);
		} catch(JSONException e){
			e.printStackTrace();
			return null;
		}

		return trimmedString;
	}

	/**
	 * Returns null when the model, its metadata or the connection is null. Otherwise it builds the
	 * launch URI whose query holds username, hashed password, cleaner name and bridge identifier.
	 */
	public static Uri generateCleanerAppURI(GatewayConnection gatewayConnection, CleanerModel cleanerModel) {
		if (cleanerModel == null || cleanerModel.getMetadata() == null || gatewayConnection == null) {
			Log.e(TAG, "cleaner or connection are null, can't open cleaner app");
			return null;
		}
		// Each value is percent-encoded so separators in it cannot split the query. For example,
		// the name "Hall & Den" becomes "Hall%20%26%20Den".
		return Uri.parse("hwcleaner://hwcleaner.example?username=" + encodeQueryValue(gatewayConnection.getUsername()) + "&password=" + encodeQueryValue(gatewayConnection.getHashedPassword()) + "&name=" + encodeQueryValue(cleanerModel.getName()) + "&identifier=" + encodeQueryValue(cleanerModel.getMetadata().getBridgeIdentifier()));
	}

	private static String encodeQueryValue(Object value) {
		// String.valueOf turns a null field into the text "null" rather than failing.
		return Uri.encode(String.valueOf(value));
	}

	/**
	 * Reports whether the package is installed: getPackageInfo throws NameNotFoundException for an
	 * unknown package, which maps to false.
	 */
	private static boolean appInstalledOrNot(String uri) {
		PackageManager pm = App.getInstance().getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed ;
	}
}
