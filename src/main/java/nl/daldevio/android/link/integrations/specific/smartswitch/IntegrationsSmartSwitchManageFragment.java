/*
 * Shows the smart switch integration screen: the gateway account name, a connected status, the
 * smart switch devices the gateway reports, and a button that revokes the integration account.
 * Each onResume fetches the device list, keeps only SmartSwitchModel entries and hands them to
 * updateView, which hides the loading layout and fills the adapter. A refresh click chains three
 * kinds of asynchronous request: one discovery, then an identifier lookup per bridge, then a
 * pairing per bridge, with a shared counter that reloads the list once all pairings succeed. The
 * pauseIntegration flag, set in onPause, stops that chain from sending further requests, and
 * failures replace the progress dialog with a retry or back dialog.
 */
package nl.daldevio.android.link.integrations.specific.smartswitch;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.integrations.specific.adapter.IntegrationsManageDeviceAdapter;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.integration.smartswitch.SmartSwitchModel;
import nl.daldevio.android.link.library.link.integration.model.BridgeModel;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIdentifierResponse;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIntegrationResponse;
import nl.daldevio.android.link.library.link.integration.response.RevokedAccountResponse;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the Volley callbacks below, so every callback reads and writes the fields of
 * the current instance rather than copies.
 */
public class IntegrationsSmartSwitchManageFragment extends Fragment {

  private static final String TAG = "IntegrationsSmartSwitchManageFragment";
  protected Toolbar toolbar;
  protected TextView emailAccount;
  protected TextView statusAccount;
  protected TextView disconnectButton;

  private RecyclerView devicesView;
  private IntegrationsManageDeviceAdapter adapter;

  private View loadingView;

  /**
   * Null until the first device list response arrives; updateView treats any non-null list, even
   * an empty one, as ready to show.
   */
  private ArrayList<SmartSwitchModel> deviceList;
  /**
   * Holds whichever dialog was shown last through this field, either the disconnect confirmation
   * or a progress dialog, so dismissLoadingDialog closes only that most recent one.
   */
  private MaterialDialog loadingDialog;
  /**
   * Shared by all three error dialog builders and dismissed in onPause, so only the most recently
   * built error dialog is closed there.
   */
  private MaterialDialog errorDialog;
  private String loadingText;
  private String disconnectingText;
  /**
   * True between onPause and the next onResume; discoveryIdentifier and pairWebEndpoint check it
   * before sending anything, and doIntegrationDiscovery checks it before the discovery request.
   */
  private boolean pauseIntegration;
  private ArrayList<BridgeModel> bridgeList;
  /**
   * Number of successful pairing responses for the current bridgeList, reset to 0 by each
   * discovery response.
   */
  private int pairedBridgeCount;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Both dialog texts are resolved once from the inflater's context and reused by
    // doIntegrationDiscovery and revokeIntegrationAccount.
    loadingText = inflater.getContext().getString(
        R.string.integrations_refresh_list_dialog);

    disconnectingText = inflater.getContext().getString(
        R.string.integrations_control_disconnect_text);

    View view = inflater.inflate(
        R.layout.fragment_settings_integrations_smart_switch_manage, container,
        false);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    loadingView = view.findViewById(R.id.loadingLayout);

    // The toolbar is looked up in the hosting activity's layout, not in this fragment's view, so
    // the title and icon change for the whole screen.
    toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
    ToolbarHelper.setTitle(toolbar,
        R.string.integrations_smart_switch_settings_header);
    toolbar.setNavigationIcon(R.drawable.ic_chevron_left_small);

    emailAccount = (TextView) view
        .findViewById(R.id.smartSwitchAccountLabel);
    statusAccount = (TextView) view
        .findViewById(R.id.smartSwitchAccountValue);
    disconnectButton = (TextView) view
        .findViewById(R.id.smartSwitchControlButton);
    disconnectButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showDisconnectDialog();
      }
    });

    devicesView = (RecyclerView) view
        .findViewById(R.id.smartSwitchList);

    // The adapter starts with an empty list and is filled later by updateView. Its single click
    // listener dispatches on the clicked view's tag: an Integer tag is a device position, any
    // other tag or none triggers a rediscovery.
    adapter = new IntegrationsManageDeviceAdapter(new ArrayList<Object>(),
        getActivity(), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (view.getTag() != null && view.getTag() instanceof Integer)
          connectSmartSwitchDevice((int) view.getTag());
        else
          refreshDeviceList();
      }
    }
    );

    devicesView.setAdapter(adapter);
    devicesView.setLayoutManager(layoutManager);
    // Declares that item changes do not alter the RecyclerView's own size, letting it skip a
    // relayout on each change.
    devicesView.setHasFixedSize(true);

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    // The device list is requested on every resume, so returning to the screen always reloads it
    // from the gateway.
    getIntegrationDevicesList();

    pauseIntegration = false;
  }

  @Override
  public void onPause() {
    super.onPause();

    dismissLoadingDialog();

    pauseIntegration = true;

    // The list is emptied but stays non-null, so a later updateView would still treat it as
    // populated.
    if (deviceList != null) {
      deviceList.clear();
    }

    if (errorDialog != null) {
      errorDialog.dismiss();
    }

  }

  /**
   * Update the current view.
   */
  private void updateView() {
    // Populated means non-null only, so inside the branch below the target visibility is always
    // GONE.
    boolean deviceListPopulated = (deviceList != null);
    final int loadingViewVisibility = (deviceListPopulated) ? View.GONE
        : View.VISIBLE;

    if (deviceListPopulated) {
      // The fade only runs when the visibility would actually change; a second updateView with the
      // loading view already gone posts nothing.
      if (loadingView != null
          && loadingViewVisibility != loadingView.getVisibility()) {
        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView,
                loadingViewVisibility);
          }
        };
        // Posting queues the fade on the view's message queue instead of running it inside the
        // network callback.
        loadingView.post(runnable);
      }

      // The adapter receives the fragment's own list object, so a later clear in onPause affects
      // the same list the adapter holds.
      adapter.setListDevices(deviceList);
      adapter.notifyDataSetChanged();

      // The account label shows the username of the app-wide gateway connection, not a value taken
      // from the device response.
      emailAccount.setText(App.getInstance().getGatewayConnection()
          .getUsername());
      statusAccount.setText(R.string.integrations_connected);

      dismissLoadingDialog();
    }
  }

  /**
   * Rediscover the smart switches, which reloads the device list.
   */
  private void refreshDeviceList() {
    doIntegrationDiscovery();
  }

  private void showDisconnectDialog() {
    // The confirmation is only offered when the fragment sits inside
    // IntegrationsSmartSwitchActivity.
    if (getActivity() != null
        && getActivity() instanceof IntegrationsSmartSwitchActivity) {
      // Stored in loadingDialog, so a dismissLoadingDialog call before the user answers would
      // close this confirmation.
      loadingDialog = new MaterialDialog.Builder(getActivity())
          .theme(Theme.DARK)
          .backgroundColor(
              getActivity().getResources().getColor(
                  R.color.dialogBackgroundColor))
          .title(R.string.integrations_smart_switch_manage_button)
          .content(R.string.integrations_smart_switch_manage_disconnect_dialog)
          .cancelable(false)
          .negativeText(R.string.dialog_cancel)
          .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog,
                @NonNull DialogAction action) {
              dialog.dismiss();
            }
          })
          .positiveText(R.string.dialog_ok)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog,
                @NonNull DialogAction action) {
              // Confirming starts the revoke request, which replaces loadingDialog with a
              // disconnecting progress dialog.
              revokeIntegrationAccount();
            }
          }).show();
    }
  }

  private void showLoadingDialog(String loadingText) {
    if (getActivity() != null) {
      // progress(true, 100) builds an indeterminate spinner; cancelable(false) keeps the user from
      // dismissing it, so only a response or error handler closes it.
      loadingDialog = new MaterialDialog.Builder(getActivity())
          .theme(Theme.DARK)
          .backgroundColor(
              getResources().getColor(R.color.dialogBackgroundColor))
          .progress(true, 100)
          .content(loadingText)
          .cancelable(false)
          .build();

      loadingDialog.show();
    }
  }

  private void dismissLoadingDialog() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  private void getIntegrationDevicesList() {
    GatewayConnection gatewayConnection = App.getInstance()
        .getGatewayConnection();
    if (gatewayConnection != null) {
      LinkRequestHandler.getListDevices(gatewayConnection,
          new Response.Listener<DeviceModel[]>() {
            @Override
            public void onResponse(DeviceModel[] smartSwitchList) {

              // Keeps only SmartSwitchModel entries; for example five gateway devices of which two
              // are smart switches give a list of two, and no smart switches give an empty but
              // non-null list.
              List<DeviceModel> listFullDevice = Arrays.asList(smartSwitchList);

              deviceList = new ArrayList<>();

              for (int i = 0; i < listFullDevice.size(); i++) {
                if (listFullDevice.get(i) instanceof SmartSwitchModel) {
                  deviceList
                      .add((SmartSwitchModel) listFullDevice.get(i));
                }
              }

              Log.d(TAG, "response " + deviceList);
              updateView();
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
              // The error dialog appears for any failure; the response body below is only parsed
              // for logging.
              showDeviceErrorDialog();
              if (volleyError != null && volleyError.networkResponse != null) {
                Log.d(TAG,
                    "check status error: "
                        + volleyError.networkResponse.statusCode);
                // The raw error body is decoded with the platform default charset and searched for
                // a "message" key, which trimMessage returns as null if it is absent or the body
                // is not JSON.
                String result = new String(
                    volleyError.networkResponse.data);
                String jsonResult = trimMessage(result, "message");
                Log.d(TAG, "display error message: " + jsonResult);
              }
            }
          }
      );
    }
  }

  private void revokeIntegrationAccount() {

    if (getActivity() != null) {
      showLoadingDialog(disconnectingText);

      GatewayConnection gatewayConnection = App.getInstance()
          .getGatewayConnection();
      if (gatewayConnection != null) {
        LinkRequestHandler.revokeIntegrationAccount(gatewayConnection,
            DeviceTypeEnum.SmartSwitch,
            new Response.Listener<RevokedAccountResponse>() {
              @Override
              public void onResponse(RevokedAccountResponse response1) {
                // The revoked flag is only logged; the screen closes through onBackPressed
                // whatever value the gateway returns.
                Log.d(TAG, "check revoked response: "
                    + response1.isRevoked());
                dismissLoadingDialog();
                if (getActivity() != null) {
                  getActivity().onBackPressed();
                }

              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError volleyError) {
                showErrorDialog();
                if (volleyError != null
                    && volleyError.networkResponse != null) {
                  Log.d(TAG,
                      "check status error: "
                          + volleyError.networkResponse.statusCode);
                  String result = new String(
                      volleyError.networkResponse.data);
                  String jsonResult = trimMessage(result, "message");
                  Log.d(TAG, "display error message: " + jsonResult);
                }
              }
            }
        );
      } else {
        // Without a gateway connection no request is sent, so the progress dialog is closed here
        // instead of by a callback.
        dismissLoadingDialog();
      }
    }
  }

  private void doIntegrationDiscovery() {
    if (getActivity() != null) {
      // The progress dialog is shown before the connection and pause checks, and stays until
      // updateView, an error dialog or onPause dismisses it.
      showLoadingDialog(loadingText);
      GatewayConnection gatewayConnection = App.getInstance()
          .getGatewayConnection();
      if (gatewayConnection != null && !pauseIntegration) {
        LinkRequestHandler.discoveryIntegration(gatewayConnection,
            DeviceTypeEnum.SmartSwitch,
            new Response.Listener<DiscoveryIntegrationResponse>() {

              @Override
              public void onResponse(
                  DiscoveryIntegrationResponse discoveryIntegrationResponse) {

                // Kept in a field rather than a local because pairWebEndpoint compares the
                // number of paired bridges against this list's size when a pairing response
                // arrives.
                bridgeList = discoveryIntegrationResponse
                    .getListIntegrationDevice();
                pairedBridgeCount = 0;

                // With no bridges no pairing response can ever reach the counter, so the device
                // list is reloaded straight away.
                if (bridgeList.isEmpty()) {
                  getIntegrationDevicesList();
                }

                for (int i = 0; i < bridgeList.size(); i++) {
                  String identifier = bridgeList.get(i).getIdentifier();

                  // The loop index is passed along so that pairWebEndpoint can log which bridge
                  // answered. The device list is reloaded once every bridge has been paired. An
                  // empty bridge list sends no identifier requests.
                  discoveryIdentifier(identifier, i);
                }
              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError volleyError) {
                showIntegrationErrorDialog();
                if (volleyError != null
                    && volleyError.networkResponse != null) {
                  Log.d(TAG,
                      "check status error: "
                          + volleyError.networkResponse.statusCode);
                  String result = new String(
                      volleyError.networkResponse.data);
                  String jsonResult = trimMessage(result, "message");
                  Log.d(TAG, "display error message: " + jsonResult);
                }
              }
            }
        );
      }
    }
  }

  private void discoveryIdentifier(String identifier, final int position) {
    GatewayConnection gatewayConnection = App.getInstance()
        .getGatewayConnection();
    // Each identifier request is sent independently, so with several bridges these run
    // concurrently and their responses can arrive in any order.
    if (gatewayConnection != null && !pauseIntegration) {
      LinkRequestHandler.discoveryIdentifier(gatewayConnection,
          DeviceTypeEnum.SmartSwitch, identifier,
          new Response.Listener<DiscoveryIdentifierResponse>() {
            @Override
            public void onResponse(
                DiscoveryIdentifierResponse
                    discoveryIdentifierResponse) {
              // The identifier response is passed on unchanged as the input of the pairing request
              // for the same bridge.
              pairWebEndpoint(discoveryIdentifierResponse, position);
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
              showIntegrationErrorDialog();
              if (volleyError != null
                  && volleyError.networkResponse != null) {
                String result = new String(
                    volleyError.networkResponse.data);
                String jsonResult = trimMessage(result, "message");
                Log.d(TAG, "display error message: " + jsonResult);
              }
            }
          }
      );
    }
  }

  private void pairWebEndpoint(
      final DiscoveryIdentifierResponse discoveryResponse, final int position) {
    GatewayConnection gatewayConnection = App.getInstance()
        .getGatewayConnection();
    // A pause between the identifier response and this point drops the pairing, so the counter for
    // this discovery stays below the bridge count.
    if (gatewayConnection != null && !pauseIntegration) {
      LinkRequestHandler
          .pairWebEndPoint(gatewayConnection, discoveryResponse,
              new Response.Listener() {
                // The check reads the current bridgeList field, and a later discovery that
                // replaces the list also resets the count.
                @Override
                public void onResponse(Object pairWebEndpointResponse) {
                  // Reload the device list once every bridge is paired
                  if (++pairedBridgeCount == bridgeList.size()) {
                    Log.d(TAG, "next, position: " + position);

                    getIntegrationDevicesList();
                  }
                }
              }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                  // A failed pairing does not advance pairedBridgeCount; with three bridges and
                  // one failure the count stops at 2 of 3 until a retry reruns discovery and
                  // resets it.
                  showIntegrationErrorDialog();
                  if (volleyError != null
                      && volleyError.networkResponse != null) {
                    String result = new String(
                        volleyError.networkResponse.data);
                    String jsonResult = trimMessage(result, "message");
                    Log.d(TAG, "display error message: "
                        + jsonResult);
                  }
                }
              }
          );
    }
  }

  /**
   * Used only by the revoke path; its retry button repeats the revoke request rather than any
   * discovery step.
   */
  private void showErrorDialog() {
    dismissLoadingDialog();

    if (getActivity() != null) {
      errorDialog = new MaterialDialog.Builder(getActivity())
          .theme(Theme.DARK)
          .backgroundColor(
              getActivity().getResources().getColor(
                  R.color.dialogBackgroundColor))
          .title(R.string.dialog_title_setup_link_server_error)
          .content(
              R.string.dialog_message_setup_link_generic_request_error)
          .cancelable(false)
          .positiveText(R.string.dialog_retry)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog,
                @NonNull DialogAction action) {
              revokeIntegrationAccount();
            }
          })
          .negativeText(R.string.dialog_back)
          .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog,
                @NonNull DialogAction action) {
              // Back leaves the screen through the activity instead of dismissing just the dialog.
              getActivity().onBackPressed();
            }
          })
          .show();
    }
  }

  /**
   * Used by every step of the discovery chain; because several bridge requests may fail, the
   * previous error dialog is closed first so one failure dialog remains instead of several.
   */
  private void showIntegrationErrorDialog() {
    dismissLoadingDialog();
    if (errorDialog != null) {
      errorDialog.dismiss();
    }

    if (getActivity() != null) {
      errorDialog = new MaterialDialog.Builder(getActivity())
          .theme(Theme.DARK)
          .backgroundColor(
              getActivity().getResources().getColor(
                  R.color.dialogBackgroundColor))
          .title(R.string.dialog_title_setup_link_server_error)
          .content(
              R.string.dialog_message_setup_link_generic_request_error)
          .cancelable(false)
          .positiveText(R.string.dialog_retry)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog,
                @NonNull DialogAction action) {
              // Retry restarts the whole chain from discovery, which resets the pairing counter
              // and the bridge list.
              doIntegrationDiscovery();
            }
          })
          .negativeText(R.string.dialog_back)
          .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog,
                @NonNull DialogAction action) {
              getActivity().onBackPressed();
            }
          })
          .show();
    }
  }

  /**
   * Shown when fetching the device list fails; retry repeats only that fetch, not the discovery
   * chain.
   */
  private void showDeviceErrorDialog() {
    dismissLoadingDialog();

    if (getActivity() != null) {
      errorDialog = new MaterialDialog.Builder(getActivity())
          .theme(Theme.DARK)
          .backgroundColor(
              getActivity().getResources().getColor(
                  R.color.dialogBackgroundColor))
          .title(R.string.integrations_get_devices_error_title)
          .content(
              R.string.integrations_get_devices_error_content)
          .cancelable(false)
          .positiveText(R.string.dialog_retry)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog,
                @NonNull DialogAction action) {
              getIntegrationDevicesList();
            }
          })
          .negativeText(R.string.dialog_back)
          .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog,
                @NonNull DialogAction action) {
              getActivity().onBackPressed();
            }
          })
          .show();
    }
  }

  /**
   * Parses json as a JSON object and returns the string value under key; for example
   * {"message":"denied"} with key "message" gives "denied". Malformed input or a missing key
   * throws JSONException, which is printed and turned into a null return.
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

  private void connectSmartSwitchDevice(int currentPosition) {
  }

}
