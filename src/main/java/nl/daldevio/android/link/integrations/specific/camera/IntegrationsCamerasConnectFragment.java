/*
 * Runs the camera integration setup: it checks whether the camera account is authorized, discovers
 * bridges, looks up each bridge's identifier, pairs it, and then hands over to the manage
 * fragment. Control starts in onResume with checkAuthorized. If the account is authorized,
 * discoveryIntegration sends one discoveryIdentifier request per bridge, and each reply leads into
 * pairWebEndpoint. Every request method first checks the shared pauseIntegration flag and sends
 * nothing while it is set. The async callbacks share bridgeList and pairedCount. Every error path
 * shows a dialog whose retry button starts again from checkAuthorized.
 */
package nl.daldevio.android.link.integrations.specific.camera;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.base.request.JacksonRequest;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.integration.model.BridgeModel;
import nl.daldevio.android.link.library.link.integration.response.CheckAuthorizedAccountResponse;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIdentifierResponse;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIntegrationResponse;
import nl.daldevio.android.link.library.link.integration.response.UnauthorizedResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationsCamerasConnectFragment extends Fragment {

	private static final String TAG = "IntegrationsCamerasConnectFragment";

	private View                loadingView;
	protected TextView          connectingButton;
	private ArrayList<BridgeModel> bridgeList;
	/**
	 * pauseIntegration is cleared in onResume and set in onPause and after navigation. It only
	 * stops new requests from being sent; callbacks for requests already in flight still run.
	 * authorized holds the result of the last account check.
	 */
	private boolean             pauseIntegration, authorized;
	/**
	 * Counts the successful pairings in the current discovery round; it is reset to zero each time
	 * a discovery reply arrives.
	 */
	private int                 pairedCount;

	/**
	 * Holds the redirect URL from the last 412 discovery error.
	 */
	private String              url;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_integrations_camera_connect, container, false);

		loadingView = view.findViewById(R.id.progressBar);

		connectingButton = (TextView) view.findViewById(R.id.cameraConnectButton);
		connectingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Discovery starts only under IntegrationsCamerasActivity, the same activity
				// nextFragment needs in order to swap content.
				if (getActivity() instanceof IntegrationsCamerasActivity) {
					discoveryIntegration();
				}
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag must be cleared before checkAuthorized, which sends nothing while it is set.
		// Coming back from the browser login therefore runs the account check again.
		pauseIntegration = false;

		checkAuthorized();
	}

	@Override
	public void onPause() {
		super.onPause();

		pauseIntegration = true;
	}

	private void openLogInAccount(String url) {
		// Callbacks can arrive after the fragment has detached, when getActivity() returns null.
		if (getActivity() != null) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	private void checkAuthorized() {
		GatewayConnection connection = App.getInstance().getGatewayConnection();
		if (connection != null && !pauseIntegration) {
			LinkRequestHandler.checkIntegrationAccount(connection, DeviceTypeEnum.Camera, new Response.Listener<CheckAuthorizedAccountResponse>() {
				@Override
				public void onResponse(CheckAuthorizedAccountResponse response) {

					// An authorized account skips the connect button and goes straight to
					// discovery; otherwise the button is shown again and the spinner hidden.
					authorized = response.isAuthorized();

					if (authorized) {
						discoveryIntegration();
					} else {
						connectingButton.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					showErrorDialog();

					// The error body is parsed only for logging; the dialog is already showing.
					if (error != null && error.networkResponse != null) {

						Log.d(TAG, "check status error: " + error.networkResponse.statusCode);
						// new String(byte[]) decodes with the platform default charset.
						String data = new String(error.networkResponse.data);
						String message = trimMessage(data, "message");
						Log.d(TAG, "display error message: " + message);
					}

				}
			});
		}
	}

	private void discoveryIntegration() {

		// The UI switches to loading before the connection and pause check, so it stays in that
		// state if no request is sent.
		connectingButton.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);

		GatewayConnection connection = App.getInstance().getGatewayConnection();
		if (connection != null && !pauseIntegration) {
			LinkRequestHandler.discoveryIntegration(connection, DeviceTypeEnum.Camera, new Response.Listener<DiscoveryIntegrationResponse>() {
				@Override
				public void onResponse(DiscoveryIntegrationResponse response) {

					bridgeList = response.getListIntegrationDevice();
					// The count restarts for this round. Example: with 3 bridges, three identifier
					// lookups go out, each success triggers a pairing, and the third successful
					// pairing brings the count to 3 and navigates on.
					pairedCount = 0;
					BridgeModel bridge;

					// No bridges found: let the user try again from the connect button.
					if (bridgeList.isEmpty()) {
						connectingButton.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
						return;
					}

					for (int i = 0; i < bridgeList.size(); i++) {
						bridge = bridgeList.get(i);
						// The lookups are sent one after another without waiting for replies, so
						// they can finish in any order. The index is carried along only for
						// logging.
						discoveryIdentifier(bridge.getIdentifier(), i);
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					// 412: the account still has to be authorized via the redirect URL
					if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 412) {
						Log.d(TAG, "check error: " + error.networkResponse.statusCode);

						ObjectMapper mapper = JacksonRequest.mapper;
						try {
							// Reads the error body as an UnauthorizedResponse with the shared
							// mapper; any parsing exception ends in the error dialog.
							UnauthorizedResponse unauthorizedResponse = mapper.readValue(error.networkResponse.data, UnauthorizedResponse.class);
							Log.e(TAG, "unauthorized " + unauthorizedResponse);

							url = unauthorizedResponse.getRedirectUrl();

							if (url != null && !url.isEmpty()) {
								// Opens the login page in another app; when the user returns,
								// onResume checks authorization again.
								openLogInAccount(url);
							} else {
								showErrorDialog();
							}

						} catch (Exception e) {
							Log.e(TAG, "Error while reading UnauthorizedResponse", e);
							showErrorDialog();
						}
					} else {
						showErrorDialog();
					}

				}
			});
		}

	}

	/**
	 * position is the bridge's index in bridgeList, passed along so pairWebEndpoint can log it.
	 */
	private void discoveryIdentifier(String identifier, final int position) {
		GatewayConnection connection = App.getInstance().getGatewayConnection();
		if (connection != null && !pauseIntegration) {
			LinkRequestHandler.discoveryIdentifier(connection, DeviceTypeEnum.Camera, identifier, new Response.Listener<DiscoveryIdentifierResponse>() {
				@Override
				public void onResponse(DiscoveryIdentifierResponse response) {
					// Each identifier reply goes straight into a pairing request for that bridge.
					pairWebEndpoint(response, position);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					// One failed lookup means that bridge is never paired, so pairedCount cannot
					// reach the list size and this round does not navigate on.
					showErrorDialog();

					if (error != null && error.networkResponse != null) {
						String data = new String(error.networkResponse.data);
						String message = trimMessage(data, "message");
						Log.d(TAG, "display error message: " + message);
					}
				}
			});
		}
	}

	private void pairWebEndpoint(DiscoveryIdentifierResponse discoveryIdentifierResponse, final int position) {
		GatewayConnection connection = App.getInstance().getGatewayConnection();
		if (connection != null && !pauseIntegration) {
			LinkRequestHandler.pairWebEndPoint(connection, discoveryIdentifierResponse, new Response.Listener() {
				@Override
				public void onResponse(Object response) {

					// Moves on only when the pairings for all bridges have succeeded, in
					// whatever order they finish.
					if (++pairedCount == bridgeList.size()) {
						// Reached once per round, when the prefix increment makes the count equal
						// the list size. Example: with 2 bridges, the first success gives 1 and
						// the second gives 2, which matches.
						Log.d(TAG, "next, position: " + position);
						nextFragment();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					showErrorDialog();

					if (error != null && error.networkResponse != null) {
						String data = new String(error.networkResponse.data);
						String message = trimMessage(data, "message");
						Log.d(TAG, "display error message: " + message);
					}
				}
			});

		}
	}

	private void nextFragment() {
		if (getActivity() != null && getActivity() instanceof IntegrationsCamerasActivity) {
			IntegrationsCamerasManageFragment fragment = new IntegrationsCamerasManageFragment();
			((IntegrationsCamerasActivity) getActivity()).loadContent(fragment, false, false);
			// Setting the flag after the swap keeps this fragment from sending more requests.
			pauseIntegration = true;
		}
	}

	private void showErrorDialog() {

		if (getActivity() != null) {
			// The dialog cannot be dismissed by cancelling: retry restarts the whole flow from the
			// account check, and back passes a back press to the activity.
			new MaterialDialog.Builder(getActivity()).theme(Theme.DARK).backgroundColor(
					getActivity().getResources().getColor(R.color.dialogBackgroundColor)).title(
					R.string.dialog_title_setup_link_server_error).content(R.string.dialog_message_setup_link_generic_request_error).cancelable(
					false).positiveText(R.string.dialog_retry).onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
					checkAuthorized();
				}
			}).negativeText(R.string.dialog_back).onNegative(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
					// getActivity() is read again when the button is clicked, not when the dialog
					// was built.
					getActivity().onBackPressed();
				}
			}).show();
		}
	}

	/**
	 * Returns the value of key from a JSON object string, or null when the text is not a JSON
	 * object or the key is missing, since getString throws JSONException in both cases.
	 */
	public String trimMessage(String json, String key) {
		String trimmedString;

		try {
			JSONObject obj = new JSONObject(json);
			trimmedString = obj.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return trimmedString;
	}

}
