package nl.daldevio.android.link.device.dimmer.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.content.DetailsCardFragment;
import nl.daldevio.android.link.device.led.base.ui.BrightnessSlider;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketModel;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketStateModel;
import nl.daldevio.android.link.util.Utils;

/**
 * Control page of a dimmer socket: on/off buttons and a brightness slider. At most one state is in
 * flight and at most one waits behind it; a newer state overwrites the waiting one.
 */
public class DimmerControlFragment extends DetailsCardFragment<DimmerSocketModel> {

    /**
     * Milliseconds to wait after the last request before background syncing resumes.
     */
    protected static final int SYNC_DELAY = 2000;

    /**
     * While dragging, a state is sent at most once per this many milliseconds; the release always
     * sends.
     */
    private static final int SLIDER_TIME_THRESHOLD = 250;

    private View topView;

    private BrightnessSlider brightnessSlider;

    private View onButton;
    private View offButton;

    private DimmerSocketStateModel currentlySendingState;
    private DimmerSocketStateModel nextToSendState;

    private boolean userIsInteracting = false;
    private boolean sending = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        topView = view;

        brightnessSlider = (BrightnessSlider) view.findViewById(R.id.brightnessSlider);
        brightnessSlider.setOnSeekBarChangeListener(onBrightnessChangeListener);

        onButton = view.findViewById(R.id.onButton);
        onButton.setOnClickListener(onOffListener);
        offButton = view.findViewById(R.id.offButton);
        offButton.setOnClickListener(onOffListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (device != null) {
            updateView(device.getState());
        }
    }

    private SeekBar.OnSeekBarChangeListener onBrightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {

        long lastSent = 0;
        DimmerSocketStateModel currentInteractState;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Moving the slider also switches the dimmer on.
                DimmerSocketStateModel newState = new DimmerSocketStateModel(SwitchStateStatus.On, BrightnessSlider.progressToBrightness(progress));

                userIsInteracting = true;
                currentInteractState = newState;

                if (System.currentTimeMillis() - lastSent > SLIDER_TIME_THRESHOLD) {
                    lastSent = System.currentTimeMillis();
                    sendNewDimmerState(currentInteractState);
                }

                updateView(currentInteractState);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            lastSent = System.currentTimeMillis();
            currentInteractState = null;
            userIsInteracting = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The release sends the last position, however short the drag was.
            if (currentInteractState != null) {
                sendNewDimmerState(currentInteractState);
            }
            userIsInteracting = false;
        }
    };

    /**
     * Switches the dimmer on or off and keeps the brightness of the newest known state.
     */
    private View.OnClickListener onOffListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DimmerSocketStateModel newState = new DimmerSocketStateModel(getCurrentStateToUse(true));
            newState.setStatus(v == onButton ? SwitchStateStatus.On : SwitchStateStatus.Off);

            sendNewDimmerState(newState);
            updateView(newState);
        }
    };

    /**
     * Order is the waiting state, then the one in flight, then the device's own state only when
     * useDevice is true. Otherwise it returns null.
     */
    protected DimmerSocketStateModel getCurrentStateToUse(boolean useDevice) {
        if (nextToSendState != null) {
            return nextToSendState;
        } else if (currentlySendingState != null) {
            return currentlySendingState;
        } else if (useDevice && device != null) {
            return device.getState();
        }
        return null;
    }

    /**
     * True only when the answer belongs to the state in flight and another state is waiting.
     */
    protected boolean haveNextState(DimmerSocketStateModel state) {
        return state == currentlySendingState && nextToSendState != null;
    }

    protected void sendNewDimmerState(final DimmerSocketStateModel newState) {
        // One request at a time. Calls made while sending only queue their state.
        if (sending) {
            nextToSendState = newState;
            return;
        }

        // Syncing stays paused while states are sent, so a sync does not move the slider back.
        App.getInstance().setShouldPauseSync(true);

        sending = true;
        currentlySendingState = newState;

        final String requestId = Utils.getUniqueID();
        if (getActivity() != null) {
            Utils.sendStartRequest(getActivity(), requestId);
        }

        LinkRequestHandler.setDimmerState(App.getInstance().getGatewayConnection(),
                new Response.Listener<DimmerSocketModel>() {
                    @Override
                    public void onResponse(DimmerSocketModel result) {
                        sending = false;
                        sendEndRequest(requestId);

                        if (haveNextState(newState)) {
                            // A newer state waits: the sent one is kept locally and the waiting
                            // one goes out next.
                            storeState(newState);
                            sendWaitingState();
                        } else {
                            currentlySendingState = null;
                            storeState(result != null && result.getState() != null ? result.getState() : newState);
                            App.getInstance().setShouldPauseSyncWithDelay(false, SYNC_DELAY);
                            updateView(device.getState());
                        }
                    }
                },
                device.getId(),
                newState,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sending = false;
                        sendEndRequest(requestId);

                        if (haveNextState(newState)) {
                            sendWaitingState();
                        } else {
                            // Nothing waits, so the controls return to the device's known state.
                            currentlySendingState = null;
                            App.getInstance().setShouldPauseSyncWithDelay(false, SYNC_DELAY);
                            updateView(device.getState());
                        }
                    }
                });
    }

    private void sendWaitingState() {
        DimmerSocketStateModel next = nextToSendState;
        nextToSendState = null;
        sendNewDimmerState(next);
    }

    private void sendEndRequest(String requestId) {
        if (getActivity() != null) {
            Utils.sendEndRequest(getActivity(), requestId);
        }
    }

    /**
     * Puts the state on the device and the device in the app-wide data.
     */
    private void storeState(DimmerSocketStateModel state) {
        device.setState(state);

        CoreResponse core = App.getInstance().getCoreLinkData();
        if (core != null) {
            core.replaceOrAdd(device);
        }
    }

    /**
     * Shows on/off at once. The slider follows the state only while the user is not touching it
     * and nothing is being sent or waiting.
     */
    public void updateView(@Nullable DimmerSocketStateModel updateState) {
        if (topView == null || updateState == null) {
            return;
        }

        boolean on = SwitchStateStatus.On == updateState.getStatus();
        // The button of the current status is selected and fully opaque.
        onButton.setSelected(on);
        onButton.setAlpha(on ? 1.0f : 0.5f);
        offButton.setSelected(!on);
        offButton.setAlpha(on ? 0.5f : 1.0f);
        // Off fades the slider, as the tile does.
        brightnessSlider.setAlpha(on ? 1.0f : 0.3f);

        if (!userIsInteracting && !sending && nextToSendState == null && updateState.hasValidBrightness()) {
            brightnessSlider.setBrightness(updateState.getBrightness());
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_device_details_dimmer_control;
    }

    @Override
    public boolean getButtonResource() {
        // No button row; the on/off buttons are part of the layout.
        return false;
    }
}
