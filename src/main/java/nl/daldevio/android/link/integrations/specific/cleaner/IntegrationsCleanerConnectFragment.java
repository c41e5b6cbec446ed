/*
 * Runs the connect step of the cleaner integration. Each time the fragment resumes, it asks the
 * gateway whether the cleaner account is authorized. If it is, discovery runs at once. If not, the
 * connect button is shown so the user can start discovery. Discovery returns a list of bridges,
 * and each bridge then gets an identifier request followed by a web-endpoint pairing. Once the
 * number of successful pairings reaches the bridge count, the host activity swaps in the manage
 * fragment. The pauseIntegration flag is checked before each request is sent, and every failure
 * shows a dialog whose retry starts again from the authorization check.
 */
package nl.daldevio.android.link.integrations.specific.cleaner;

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

public class IntegrationsCleanerConnectFragment extends Fragment {

	private static final String TAG = IntegrationsCleanerConnectFragment.class.getSimpleName();
	protected TextView connectingButton;
	private View loadingView;
	private boolean authorized;
	private String url;
	/**
	 * Replaced by each discovery response; its size is the number of successful pairings needed
	 * before the flow advances.
	 */
	private ArrayList<BridgeModel> bridgeList;
	/**
	 * True while paused and after advancing; each request method checks it before sending, but
	 * callbacks of requests already sent still run.
	 */
	private boolean pauseIntegration;
	/**
	 * Reset to 0 on each discovery response and raised once per successful pairing.
	 */
	private int pairedCount;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		//inflate view
		View view = inflater.inflate(R.layout.fragment_settings_integrations_cleaner_connect, container, false);

		loadingView = view.findViewById(R.id.progressBar);
		connectingButton = (TextView) view.findViewById(R.id.cleanerConnectButton);
		connectingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discovery only starts under IntegrationsCleanerActivity, the only host that
				// nextFragment can advance.
				if (getActivity() instanceof IntegrationsCleanerActivity) {
					discoveryIntegration();
				}
			}
		});


		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag before the check lets requests run again when the user comes back, for
		// example from the browser login opened on a 412. An account authorized there then goes
		// straight into discovery.
		pauseIntegration = false;
		checkAuthorized();
	}


	@Override
	public void onPause() {
		super.onPause();
		pauseIntegration = true;
	}

	/**
	 * Open browser with url
	 */
	private void openLogInAccount(String url) {
		// A 412 can arrive after the fragment is detached, and starting an activity from a
		// detached fragment throws.
		if (getActivity() != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
	}

	/**
	 * check whether the integration account is authorized
	 */
	private void checkAuthorized() {
		GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
		// With no gateway connection or while paused, nothing is sent and the views keep their
		// current state.
		if (gatewayConnection != null && !pauseIntegration) {
			LinkRequestHandler.checkIntegrationAccount(gatewayConnection, DeviceTypeEnum.Cleaner, new Response.Listener<CheckAuthorizedAccountResponse>() {
				@Override
				public void onResponse(CheckAuthorizedAccountResponse response) {

					authorized = response.isAuthorized();

					if (authorized) {
						discoveryIntegration();
					} else {
						// Not authorized: the connect button is shown so the user can start
						// discovery and reach the login redirect.
						connectingButton.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showErrorDialog();
					// The body is only logged when a network response exists. trimMessage yields
					// null for bodies that are not JSON.
					if (error != null && error.networkResponse != null) {
						Log.d(TAG, "check status error: " + error.networkResponse.statusCode);
						String errorResponse = new String(error.networkResponse.data);

						String message = trimMessage(errorResponse, "message");

						Log.d(TAG, "display error message: " + message);
					}

				}
			});
		}
	}

	/**
	 * Discovery request
	 * discovery integration
	 */
	private void discoveryIntegration() {
		// The button is hidden and the spinner shown before any request, so the user cannot start
		// discovery twice from the button.
		connectingButton.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
		if (gatewayConnection != null && !pauseIntegration) {
			LinkRequestHandler.discoveryIntegration(gatewayConnection, DeviceTypeEnum.Cleaner, new Response.Listener<DiscoveryIntegrationResponse>() {
				@Override
				public void onResponse(DiscoveryIntegrationResponse response) {
					bridgeList = response.getListIntegrationDevice();
					pairedCount = 0;
					// Sends one identifier request per bridge; pairing counts the answers to spot
					// the last one. An empty list shows the retry dialog.
					if (bridgeList.isEmpty()) {
						showErrorDialog();
						return;
					}
					// For example, three bridges send three identifier requests, with positions 0,
					// 1 and 2.
					for (int i = 0; i < bridgeList.size(); i++) {
						discoveryIdentifier(bridgeList.get(i).getIdentifier(), i);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (error != null && error.networkResponse != null) {

						// A 412 is parsed with the shared Jackson mapper as an
						// UnauthorizedResponse. A non-empty redirect URL opens the browser for
						// login, and any other outcome shows the retry dialog.
						if (error.networkResponse.statusCode == 412) {
							Log.d(TAG, "check error: " + error.networkResponse.statusCode);
							ObjectMapper mapper = JacksonRequest.mapper;
							UnauthorizedResponse unauthorizedResponse;
							try {
								unauthorizedResponse = mapper.readValue(error.networkResponse.data, UnauthorizedResponse.class);
								Log.e(TAG, "unauthorized " + unauthorizedResponse);
								url = unauthorizedResponse.getRedirectUrl();
								if (url != null && !url.isEmpty()) {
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

					} else {
						showErrorDialog();
					}
				}
			});
		}
	}

	/**
	 * Discovery request
	 * discovery identifier
	 */
	private void discoveryIdentifier(String identifier, final int position) {
		GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
		if (gatewayConnection != null && !pauseIntegration) {
			LinkRequestHandler.discoveryIdentifier(gatewayConnection, DeviceTypeEnum.Cleaner, identifier, new Response.Listener<DiscoveryIdentifierResponse>() {
				@Override
				public void onResponse(DiscoveryIdentifierResponse response) {
					// The position travels along only for the log line written on the final
					// pairing.
					pairWebEndpoint(response, position);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showErrorDialog();
					if (error != null && error.networkResponse != null) {
						String errorResponse = new String(error.networkResponse.data);

						String message = trimMessage(errorResponse, "message");

						Log.d(TAG, "display error message: " + message);
					}
				}
			});
		}
	}

	/**
	 * pair web endpoint request
	 */
	private void pairWebEndpoint(DiscoveryIdentifierResponse discoveryIdentifierResponse, final int position) {
		GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
		if (gatewayConnection != null && !pauseIntegration) {
			LinkRequestHandler.pairWebEndPoint(gatewayConnection, discoveryIdentifierResponse, new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					// Advances when the pairings for all bridges have succeeded, in whatever
					// order.
					if (++pairedCount == bridgeList.size()) {
						Log.d(TAG, "next, position: " + position);
						nextFragment();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showErrorDialog();
					if (error != null && error.networkResponse != null) {
						String errorResponse = new String(error.networkResponse.data);

						String message = trimMessage(errorResponse, "message");

						Log.d(TAG, "display error message: " + message);
					}
				}
			});
		}
	}

	/**
	 * Open next fragment
	 */
	private void nextFragment() {
		if (getActivity() != null && getActivity() instanceof IntegrationsCleanerActivity) {

			// The manage page is loaded with the slide animation and without a back-stack entry,
			// so back finishes the host activity.
			IntegrationsCleanerManageFragment managefragment = new IntegrationsCleanerManageFragment();
			((IntegrationsCleanerActivity) getActivity()).loadContent(managefragment, false, false);
			// Stops this fragment from sending further requests once the manage page has replaced
			// it.
			pauseIntegration = true;

		}
	}

	/**
	 * Show error dialog with 'back' or 'retry' button interface
	 */
	private void showErrorDialog() {
		// The dialog cannot be cancelled, so the user must pick either retry or back.
		if (getActivity() != null) {
			new MaterialDialog.Builder(getActivity())
					.theme(Theme.DARK)
					.backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
					.title(R.string.dialog_title_setup_link_server_error).content(R.string.dialog_message_setup_link_generic_request_error)
					.cancelable(false)
					.positiveText(R.string.dialog_retry)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							// Retry always restarts at the authorization check, whichever step
							// failed.
							checkAuthorized();
						}
					})
					.negativeText(R.string.dialog_back)
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							// Goes to the host's back handling; in IntegrationsCleanerActivity
							// that finishes the activity.
							getActivity().onBackPressed();
						}
					})
					.show();
		}
	}

	/**
	 * Parses the text as a JSON object and returns the value under the key, for example "x" from
	 * {"message":"x"}. It returns null when the text is not a JSON object or the key is absent.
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
