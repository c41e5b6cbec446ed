/*
 * Shows the user's notification preferences as three switches for preventive lighting, auto sleep
 * and geofence home status. Each switch change sends a request to the gateway through
 * LinkRequestHandler behind a blocking progress dialog, and only a successful response writes the
 * new value into the shared User object. onCreateView wires the views, and onResume loads the User
 * from App's core link data, finishing the activity if it is absent. updateView then chooses
 * between the toggle layout and the notifications-disabled layout and syncs the switches without
 * triggering requests. A single dialog field is shared by all three flows, and
 * Utils.sendStartRequest/sendEndRequest bracket every request with a matching id.
 */
package nl.daldevio.android.link.user.notification.fragment;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.user.User;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewUtils;
import nl.daldevio.android.link.util.NotificationsUtils;
import nl.daldevio.android.link.util.Utils;

public class UserNotificationSettingsFragment extends Fragment {
    /**
     * Tag passed to every Log.d call in this class.
     */
    protected static final String TAG = "UserNotificationSettingsFragment";

    /**
     * Kept so updateView can toggle visibility of this layout's direct children.
     */
    private FrameLayout topLayout;

    private TextView accountValue;
    private TextView notificationValue;
    private ImageView notificationStatusImage;
    private Button appSettingsButton;

    private Toolbar toolbar;
    /**
     * Holds whichever dialog was shown last, either a progress or an error dialog; each new dialog
     * overwrites the reference, so hideDialogs and the response callbacks only ever dismiss the
     * most recent one.
     */
    private MaterialDialog dialog;
    private SwitchCompat preventiveLightingToggle;
    private SwitchCompat autoSleepToggle;
    private SwitchCompat  geofenceChangeToggle;

    /**
     * Stays null until onResume copies it from App's core link data; the success callbacks mutate
     * this same instance, and updateView reads it back into the switches.
     */
    private User user;
    private HandshakeModel handshake;
    private View enableRow;
    private View loadingView;

    /**
     * Listeners are fields rather than inline lambdas so updateView can detach and reattach the
     * exact same instance around programmatic setChecked calls.
     */
    private CompoundButton.OnCheckedChangeListener preventiveChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Fires after the switch has already moved visually, so the UI shows the new state
            // before the gateway confirms it.
            enablePreventiveLightingNotification(isChecked);
            Log.d(TAG, "Toggle button status: " + isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener autoSleepChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Same immediate-request pattern as the preventive lighting switch, routed to the auto
            // sleep request.
            enableAutoSleepNotifications(isChecked);
            Log.d(TAG, "Toggle button status: " + isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener geofenceHomeStatusChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Same immediate-request pattern, routed to the geofence notification request.
            enableGeofenceNotifications(isChecked);
            Log.d(TAG, "Toggle button status: " + isChecked);
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle bundle) {
        // Cast to FrameLayout because updateView hides and shows the direct children of this root.
        FrameLayout topView = (FrameLayout) layoutInflater.inflate(R.layout.fragment_user_notifications, null);
        topLayout = topView;

        accountValue = (TextView) topView.findViewById(R.id.accountValue);
        notificationValue = (TextView) topView.findViewById(R.id.notificationsValue);
        notificationStatusImage = (ImageView) topView.findViewById(R.id.notificationsIcon);
        appSettingsButton = (Button) topView.findViewById(R.id.notificationSettingsButton);
        appSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click can arrive after the fragment is detached, in which case nothing is
                // launched.
                if (getActivity() != null) {
                    // Send to settings
                    try // First try to jump straight to the app's settings screen
                    {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + App.getInstance().getPackageName()));
                        // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen
                        // out of this app's back stack and the recents list, so returning lands
                        // back here and onResume re-reads the notification state.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Fall back to the general application list
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        // Same flags as the primary attempt so the fallback screen behaves
                        // identically on return.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        // The toolbar lives in the hosting activity's layout, not this fragment's view, so the
        // activity must provide R.id.toolbar and be attached during onCreateView.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "current = " + user.enabledPreventiveLightingNotifications());
                // The navigation icon closes the whole activity rather than popping a fragment.
                onBackPressed();
            }
        });
        ToolbarHelper.setTitle(toolbar, R.string.user_info_notifications_title);

        loadingView = topView.findViewById(R.id.loadingLayout);
        preventiveLightingToggle = (SwitchCompat) topView.findViewById(R.id.preventiveLightingToggle);
        // Initial attachment; updateView later removes and restores this listener each time it
        // syncs the switch.
        preventiveLightingToggle.setOnCheckedChangeListener(preventiveChangeListener);

        geofenceChangeToggle = (SwitchCompat) topView.findViewById(R.id.geofenceHomeStatusToggle);
        geofenceChangeToggle.setOnCheckedChangeListener(geofenceHomeStatusChangeListener);

        autoSleepToggle = (SwitchCompat) topView.findViewById(R.id.autoSleepNotifEnableToggle);
        autoSleepToggle.setOnCheckedChangeListener(autoSleepChangeListener);

        return topView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation user is still null here, so only the layout choice is applied; the
        // switches get their values when onResume sets user and calls updateView again.
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();

        App app = App.getInstance();
        // Both the core link data and its user are required; without them the screen cannot show
        // anything meaningful and the activity is closed instead.
        if (app.getCoreLinkData() != null && app.getCoreLinkData().getUser() != null) {
            // Re-read on every resume so changes made elsewhere, and the system notification
            // setting after returning from the settings screen, are reflected.
            user = App.getInstance().getCoreLinkData().getUser();
            updateView();
            Log.d(TAG, "status = " + user.enabledPreventiveLightingNotifications());
        } else {
            getActivity().finish();
        }

        // Clears any dialog that survived while the screen was away.
        hideDialogs();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing here does not cancel an in-flight request; its callback still runs later and
        // dismisses the dialog reference again.
        hideDialogs();
    }


    private void updateView() {
        // Check if notifications enabled
        boolean notifEnabled = NotificationsUtils.isNotificationEnabled();

        // Layouts
        ViewUtils.hideAllDirectChildrenExceptId(topLayout, notifEnabled ? R.id.notificationToggleLayout : R.id.disabledNotificationLayout);

        if(user != null && preventiveLightingToggle != null) {
            // Detaching first stops setChecked from firing a request; for example, if the stored
            // value is true and the switch shows false, setChecked(true) would otherwise call
            // enablePreventiveLightingNotification(true) and contact the gateway again.
            preventiveLightingToggle.setOnCheckedChangeListener(null);
            preventiveLightingToggle.setChecked(user.enabledPreventiveLightingNotifications());
            preventiveLightingToggle.setOnCheckedChangeListener(preventiveChangeListener);
        }

        // Same detach, set, reattach sequence for the geofence switch.
        if (user != null && geofenceChangeToggle != null) {
            geofenceChangeToggle.setOnCheckedChangeListener(null);
            geofenceChangeToggle.setChecked(user.enabledGeoNotifications());
            geofenceChangeToggle.setOnCheckedChangeListener(geofenceHomeStatusChangeListener);
        }

        // Same detach, set, reattach sequence for the auto sleep switch.
        if (user != null && autoSleepToggle != null) {
            autoSleepToggle.setOnCheckedChangeListener(null);
            autoSleepToggle.setChecked(user.enabledAutoSleepNotifications());
            autoSleepToggle.setOnCheckedChangeListener(autoSleepChangeListener);
        }
    }

    private void hideDialogs() {
        if (dialog != null) dialog.dismiss();
    }

    private void enablePreventiveLightingNotification(final boolean enable) {
        // With no gateway connection or base URL the method returns silently, and the switch keeps
        // its flipped position even though no request is sent.
        if (App.getInstance() == null || App.getInstance().getGatewayConnection() == null || App.getInstance().getGatewayConnection().getBaseUrl() == null) return;

        // Non-cancelable indeterminate progress dialog that blocks further toggling until a
        // callback dismisses it.
        dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(getActivity().getString(R.string.user_info_notifications_enable_message))
                .progress(true, 0)
                .cancelable(false)
                .show();

        // The returned id pairs this start notification with the sendEndRequest call made on every
        // success and error path below.
        final String requestId = Utils.sendStartRequest(getActivity());
        LinkRequestHandler.setUserPreventiveLighting(App.getInstance().getGatewayConnection(), enable, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The cached user is only updated on success and while attached; the switch
                // already shows the value.
                if (getActivity() != null && user != null) {
                    user.setPreventiveLightningNotifications(enable);
                }

                // Dismisses whatever the dialog field points to at this moment, normally the
                // progress dialog created above.
                dialog.dismiss();
                Utils.sendEndRequest(getActivity(), requestId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // When detached no error dialog can be built, so only the end-of-request
                // notification is sent before returning.
                if (getActivity() == null) {
                    Utils.sendEndRequest(getActivity(), requestId);
                    return;
                }
                // On failure the user chooses between Retry, which reruns this method with the
                // same value and shows a new progress dialog, and Cancel, which runs updateView.
                // Because user was not changed, Cancel resets the switch; for example, flipping
                // off to on, failing, then cancelling sets the switch back to off.
                dialog = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.DARK)
                        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                        .content(getActivity().getString(R.string.user_info_notifications_enable_error_message))
                        .positiveText(R.string.dialog_retry)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                enablePreventiveLightingNotification(enable);
                            }
                        })
                        .negativeText(R.string.dialog_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                updateView();
                            }
                        })
                        .show();
                // Sent after the error dialog is shown, so every request id is closed exactly once
                // on each path.
                Utils.sendEndRequest(getActivity(), requestId);
            }
        });
    }


    /**
     * Mirrors the preventive lighting flow but calls setGeofenceNotifications and stores the
     * result with setGeoNotifications.
     */
    private void enableGeofenceNotifications(final boolean enable) {
        if (App.getInstance() == null || App.getInstance().getGatewayConnection() == null || App.getInstance().getGatewayConnection().getBaseUrl() == null)
            return;

        dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(getActivity().getString(R.string.user_info_notifications_enable_message))
                .progress(true, 0)
                .cancelable(false)
                .show();

        final String requestId = Utils.sendStartRequest(getActivity());
        LinkRequestHandler.setGeofenceNotifications(App.getInstance().getGatewayConnection(), enable, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                if (getActivity() != null && user != null) {
                    // Only a confirmed response changes the stored geofence preference that
                    // updateView reads.
                    user.setGeoNotifications(enable);
                }

                dialog.dismiss();
                Utils.sendEndRequest(getActivity(), requestId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (getActivity() == null) {
                    Utils.sendEndRequest(getActivity(), requestId);
                    return;
                }
                // Retry resends the same geofence value; Cancel re-syncs the switch to the
                // unchanged stored value.
                dialog = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.DARK)
                        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                        .content(getActivity().getString(R.string.user_info_notifications_enable_error_message))
                        .positiveText(R.string.dialog_retry)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                enableGeofenceNotifications(enable);
                            }
                        })
                        .negativeText(R.string.dialog_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                updateView();
                            }
                        })
                        .show();
                Utils.sendEndRequest(getActivity(), requestId);
            }
        });
    }


    /**
     * Mirrors the other two flows for the auto sleep preference, sharing the same dialog field and
     * request-id bracketing.
     */
    private void enableAutoSleepNotifications(final boolean enable) {
        if (App.getInstance() == null || App.getInstance().getGatewayConnection() == null || App.getInstance().getGatewayConnection().getBaseUrl() == null) return;

        dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(getActivity().getString(R.string.user_info_notifications_enable_message))
                .progress(true, 0)
                .cancelable(false)
                .show();

        final String requestId = Utils.sendStartRequest(getActivity());
        LinkRequestHandler.setAutoSleepNotification(App.getInstance().getGatewayConnection(), enable, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                if (getActivity() != null && user != null) {
                    // Stored only after the gateway confirms, so a later updateView reflects the
                    // confirmed value.
                    user.setAutoSleepNotifications(enable);
                }

                dialog.dismiss();
                Utils.sendEndRequest(getActivity(), requestId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (getActivity() == null) {
                    Utils.sendEndRequest(getActivity(), requestId);
                    return;
                }
                // Retry resends the same auto sleep value; Cancel runs updateView, which flips the
                // switch back to the stored preference.
                dialog = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.DARK)
                        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                        .content(getActivity().getString(R.string.user_info_notifications_enable_error_message))
                        .positiveText(R.string.dialog_retry)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                enableAutoSleepNotifications(enable);
                            }
                        })
                        .negativeText(R.string.dialog_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                updateView();
                            }
                        })
                        .show();
                Utils.sendEndRequest(getActivity(), requestId);
            }
        });
    }

    /**
     * Fragment has no back callback of its own; this closes the hosting activity and is called
     * from the toolbar navigation icon.
     */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
