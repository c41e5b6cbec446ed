/*
 * Runs a scene tile that activates its scene when tapped and then shows loading, success or fail
 * on the icon before returning to normal. onClick records the scene id and enters Loading. Only
 * that state sends the request, and the response callbacks move the tile to Success or Fail. Each
 * of those schedules Normal two seconds later, which makes the tile clickable again. All state
 * changes go through enterState, which posts to the main looper and then refreshes the view and
 * icon.
 */
package nl.daldevio.android.link.device.scene.helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.device.base.tile.DeviceTileViewHolder;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.scene.SceneDeviceModel;

/**
 * SceneTileViewHolder
 * Tile for a scene that activates the scene on click and shows loading, success and fail states.
 */


@SuppressWarnings("unused")
public class SceneTileViewHolder extends DeviceTileViewHolder<SceneDeviceModel> {

    private String TAG = SceneTileViewHolder.class.getSimpleName();

    private ProgressBar progressBar;
    /**
     * Current state shown by the icon. It is written only inside enterState's posted runnable, on
     * the main thread.
     */
    private StateIcon stateIcon = StateIcon.Normal;
    /**
     * Cleared on tap and set again only when Normal is entered, so further taps are refused while
     * a request or its result is showing.
     */
    private boolean isClick = true;
    /**
     * Id of the scene that was tapped, or 0 when none is pending. Callbacks act only while it
     * matches the bound device's id.
     */
    private int sceneId;
    /**
     * Set by a response callback and cleared once the Success runnable runs. updateView replays
     * the state while the flag is still set.
     */
    private boolean success;
    private boolean fail;

    public SceneTileViewHolder(View parent) {
        super(parent);
        progressBar = (ProgressBar) parent.findViewById(R.id.progressBar);
    }

    @Override
    public void updateView(final SceneDeviceModel device) {
        super.updateView(device);

        // The icon is refreshed from the current state first, so a rebind shows the right icon
        // before any pending state is replayed.
        updateStateIcon();

        if (device != null) {
            device.getStatus();
        }

        if (success) {
            enterState(StateIcon.Success, 0);
        } else if (fail) {
            enterState(StateIcon.Fail, 0);
        }

        // When the app window lacks focus, a Success or Fail icon is reset after 3000 ms, in
        // addition to the 2000 ms reset that enterState schedules.
        if (App.getInstance().getCurrentActivity() != null) {
            //check if app is in foreground or background (also Status Bar dropdown counts)
            boolean appHasFocus = App.getInstance().getCurrentActivity().hasWindowFocus();
           //check if state of tile is success or fail and set tile back to normal state
            if(!appHasFocus
                    && (stateIcon.equals(StateIcon.Success) || stateIcon.equals(StateIcon.Fail))) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        enterState(StateIcon.Normal, 0);
                    }
                };
                new Handler().postDelayed(r, 3000);
            }
        }

        //reset the tile if it now shows another scene than the one that was clicked
        if (device != null) {
            int deviceId = device.getId();
           // Example: tap scene 7 so sceneId is 7. If this tile is then bound to scene 9, it
           // resets to Normal, which clears sceneId to 0. A late response for 7 is then ignored
           // because 0 does not equal 9.
           if (sceneId > 0 && sceneId != deviceId) {
                enterState(StateIcon.Normal, 0);
            }

        }
    }

    @Override
    protected void onClick() {
        //make a request on the scene to activate
        if (App.getInstance().getCurrentActivity() != null) {
            // Only devices of type Scene trigger activation. The request itself is sent when the
            // posted Loading state runs, not here.
            if (device != null && device.getType().equals(DeviceTypeEnum.Scene)) {
                Log.d(TAG, "Scene is clicked");
                isClick = false;
                sceneId = device.getId();
                enterState(StateIcon.Loading, 0);
            }
        }
    }

    @Override
    protected boolean isClickable() {
        return isClick;
    }

    private void sendingRequest() {
        if (App.getInstance().getCurrentActivity() != null) {
            if (device != null) {
                // Activation is sent as an integration device action with status On for the bound
                // device's id.
                LinkRequestHandler.doIntegrationDeviceAction(
                        App.getInstance().getGatewayConnection(),
                        device.getId(),
                        SwitchStateStatus.On,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                Log.d(TAG, "CHECK RESPONSE: " + response.toString());
                                // The id check drops a result that arrives after the tile has been
                                // reset or bound to another scene.
                                if (sceneId == device.getId()) {
                                    success = true;
                                    enterState(StateIcon.Success, 0);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d(TAG, "Error request to change state of scene");
                                if (sceneId == device.getId()) {
                                    fail = true;
                                    enterState(StateIcon.Fail, 0);
                                }
                            }
                        }
                );

            }
        }
    }

    /**
     * Every state change is posted to the main looper, even with a delay of 0, so Volley callbacks
     * and click handlers change views on the UI thread. timeMillis delays the change itself.
     */
    private void enterState(final StateIcon stateIcon, int timeMillis) {
        // make sure action is performed on UI thread
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // If no activity is current, the state is left unchanged and nothing is sent, but
                // the view and icon are still refreshed below.
                if (App.getInstance().getCurrentActivity() != null) {
                    SceneTileViewHolder.this.stateIcon = stateIcon;
                    if (stateIcon == StateIcon.Loading) {
                        // show loading
                        Log.d(TAG, "state Loading");
                        sendingRequest();
                    } else if (stateIcon == StateIcon.Success) {
                        // show success
                        Log.d(TAG, "state Success");
                        success = false;
                        // The success icon stays for 2000 ms before the tile returns to Normal.
                        enterState(StateIcon.Normal, 2000);
                    } else if (stateIcon == StateIcon.Fail) {
                        // show fail
                        Log.d(TAG, "state Fail");
                        fail = false;
                        enterState(StateIcon.Normal, 2000);
                    } else if (stateIcon == StateIcon.Normal) {
                        isClick = true;

                        // Clearing the id to 0 makes both the rebind check and any late callback
                        // treat the tile as having no pending scene.
                        sceneId = 0;
                        Log.d(TAG, "state Normal");
                    }
                }
                // Runs after every state change, including the delayed Normal reset.
                updateView();
                updateStateIcon();
            }
        };

        new Handler(Looper.getMainLooper()).postDelayed(r, timeMillis);

    }

    private void updateStateIcon() {
        // The Normal state and the default case both show the device's own icon, resolved through
        // its helper. The other states use fixed drawables.
        switch (stateIcon) {
            case Normal: {
                icon.setImageResource(DeviceHelpers.get(device).getDeviceIconResource(device));
                break;
            }
            case Loading: {
                icon.setImageResource(R.drawable.ic_refresh);
                break;
            }
            case Success: {
                icon.setImageResource(R.drawable.ic_check_small);
                break;
            }
            case Fail: {
                icon.setImageResource(R.drawable.ic_warning);
                break;
            }
            default: {
                icon.setImageResource(DeviceHelpers.get(device).getDeviceIconResource(device));
                break;
            }
        }
        animateIcon(stateIcon);
    }
    private void animateIcon(StateIcon stateIcon) {
        // While loading, the icon is swapped for the progress bar. Every other state hides the
        // progress bar again.
        if (stateIcon.equals(StateIcon.Loading)) {
            icon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }



    public enum StateIcon {
        Normal, Loading, Success, Fail
    }
}
