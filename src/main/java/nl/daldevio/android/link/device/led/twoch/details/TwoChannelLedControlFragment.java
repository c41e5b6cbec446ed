package nl.daldevio.android.link.device.led.twoch.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.content.DetailsCardFragment;
import nl.daldevio.android.link.device.led.base.ui.BrightnessSlider;
import nl.daldevio.android.link.device.led.base.ui.huepicker.TwoChLedHuePicker;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.led.base.LedLightModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateColorModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;
import nl.daldevio.android.link.ui.CircularSeekBar;
import nl.daldevio.android.link.util.Utils;

/**
 * Control page of a white tones LED light: a colour temperature arc, a brightness slider and on/off
 * buttons. At most one state is in flight and at most one waits behind it; a newer state overwrites
 * the waiting one. The five-channel page extends this one with its colour picker.
 */
public class TwoChannelLedControlFragment<T extends LedLightModel> extends DetailsCardFragment<T> {

    private static final String TAG = "TwoChannelLedControlFragment";

    /**
     * Milliseconds to wait after the last request before background syncing resumes.
     */
    protected static final int SYNC_DELAY = 2000;

    /**
     * While dragging, a state is sent at most once per this many milliseconds; the release always
     * sends.
     */
    private static final int SLIDER_TIME_THRESHOLD = 250;

    protected View topView;

    protected TwoChLedHuePicker huePicker;
    protected BrightnessSlider brightnessSlider;
    protected ImageView minBrightnessIcon;

    private View onButton;
    private View offButton;

    protected LedStateModel userInteractState;
    protected LedStateModel currentlySendingState;
    protected LedStateModel nextToSendLampState;
    protected LedStateModel lastAnimatedState;

    protected boolean userIsInteracting = false;
    protected boolean sending = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        topView = view;

        huePicker = (TwoChLedHuePicker) view.findViewById(R.id.huePicker);
        huePicker.setOnSeekBarChangeListener(onColorPickerChangeListener);

        brightnessSlider = (BrightnessSlider) view.findViewById(R.id.brightnessSlider);
        brightnessSlider.setOnSeekBarChangeListener(onBrightnessChangeListener);
        minBrightnessIcon = (ImageView) view.findViewById(R.id.brightnessMinIcon);

        // Not every layout that extends this page has on/off buttons.
        onButton = view.findViewById(R.id.onButton);
        if (onButton != null) {
            onButton.setOnClickListener(onOffListener);
        }
        offButton = view.findViewById(R.id.offButton);
        if (offButton != null) {
            offButton.setOnClickListener(onOffListener);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (device != null) {
            updateView(device.getState());
        }
    }

    /**
     * White state from the controls: the arc's colour temperature as hue, saturation 0 and the
     * slider's brightness.
     */
    private LedStateModel getWhiteStateFromControls() {
        int bri = BrightnessSlider.progressToBrightness(brightnessSlider.getProgress());

        LedStateModel newState = new LedStateModel();
        newState.setStatus(SwitchStateStatus.On);
        newState.setColor(new LedStateColorModel(huePicker.getColorTemperature(), 0, bri));
        return newState;
    }

    protected CircularSeekBar.OnCircularSeekBarChangeListener onColorPickerChangeListener = new CircularSeekBar.OnCircularSeekBarChangeListener() {

        long lastSent = 0;
        LedStateModel currentInteractState;

        @Override
        public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                LedStateModel newState = getWhiteStateFromControls();

                userInteractState = newState;
                userIsInteracting = true;
                currentInteractState = newState;

                if (System.currentTimeMillis() - lastSent > SLIDER_TIME_THRESHOLD) {
                    lastSent = System.currentTimeMillis();
                    sendNewLampState(currentInteractState);
                }

                updateView(currentInteractState);
            }
        }

        @Override
        public void onStartTrackingTouch(CircularSeekBar seekBar) {
            lastSent = System.currentTimeMillis();
            currentInteractState = null;
            userIsInteracting = true;
        }

        @Override
        public void onStopTrackingTouch(CircularSeekBar seekBar) {
            // The release sends the last position, however short the drag was.
            if (currentInteractState != null) {
                sendNewLampState(currentInteractState);
            }
            userIsInteracting = false;
        }
    };

    private SeekBar.OnSeekBarChangeListener onBrightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {

        long lastSent = 0;
        LedStateModel currentInteractState;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                LedStateModel newState = getWhiteStateFromControls();

                userInteractState = newState;
                userIsInteracting = true;
                currentInteractState = newState;

                if (System.currentTimeMillis() - lastSent > SLIDER_TIME_THRESHOLD) {
                    lastSent = System.currentTimeMillis();
                    sendNewLampState(currentInteractState);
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
            if (currentInteractState != null) {
                sendNewLampState(currentInteractState);
            }
            userIsInteracting = false;
        }
    };

    /**
     * Switches the light on or off and keeps the colour of the newest known state.
     */
    private View.OnClickListener onOffListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LedStateModel currentState = getCurrentStateToUse(true);

            LedStateModel newState = new LedStateModel();
            newState.setStatus(v == onButton ? SwitchStateStatus.On : SwitchStateStatus.Off);
            if (currentState != null && currentState.getColor() != null) {
                newState.setColor(new LedStateColorModel(currentState.getColor()));
            }

            sendNewLampState(newState);
            updateView(newState);
        }
    };

    /**
     * Order is the waiting state, then the one in flight, then the device's own state only when
     * useDevice is true. Otherwise it returns null.
     */
    protected LedStateModel getCurrentStateToUse(boolean useDevice) {
        if (nextToSendLampState != null) {
            return nextToSendLampState;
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
    protected boolean haveNextState(LedStateModel updateState) {
        return updateState == currentlySendingState && nextToSendLampState != null;
    }

    protected void sendNewLampState(final LedStateModel newState) {
        // One request at a time. Calls made while sending only queue their state.
        if (sending) {
            nextToSendLampState = newState;
            return;
        }

        // Syncing stays paused while states are sent, so a sync does not move the controls back.
        App.getInstance().setShouldPauseSync(true);

        sending = true;
        currentlySendingState = newState;

        final String requestId = Utils.getUniqueID();
        if (getActivity() != null) {
            Utils.sendStartRequest(getActivity(), requestId);
        }

        LinkRequestHandler.setLampState(App.getInstance().getGatewayConnection(),
                new Response.Listener<LedLightModel>() {
                    @Override
                    public void onResponse(LedLightModel result) {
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
        LedStateModel next = nextToSendLampState;
        nextToSendLampState = null;
        sendNewLampState(next);
    }

    private void sendEndRequest(String requestId) {
        if (getActivity() != null) {
            Utils.sendEndRequest(getActivity(), requestId);
        }
    }

    /**
     * Puts the state on the device and the device in the app-wide data.
     */
    private void storeState(LedStateModel state) {
        device.setState(state);

        CoreResponse core = App.getInstance().getCoreLinkData();
        if (core != null) {
            core.replaceOrAdd(device);
        }
    }

    /**
     * Shows on/off at once. The arc and the slider follow the state only while the user is not
     * touching them and nothing is being sent or waiting; the arc only for white states
     * (saturation below 1), whose hue is the colour temperature.
     */
    public void updateView(@Nullable LedStateModel updateState) {
        if (topView == null || updateState == null) {
            return;
        }

        boolean on = SwitchStateStatus.On == updateState.getStatus();
        // The button of the current status is selected and fully opaque.
        if (onButton != null) {
            onButton.setSelected(on);
            onButton.setAlpha(on ? 1.0f : 0.5f);
        }
        if (offButton != null) {
            offButton.setSelected(!on);
            offButton.setAlpha(on ? 0.5f : 1.0f);
        }
        // Off fades the controls, as the tiles do.
        huePicker.setAlpha(on ? 1.0f : 0.3f);
        brightnessSlider.setAlpha(on ? 1.0f : 0.3f);

        LedStateColorModel colorState = updateState.getColor();
        LedStateModel currentState = getCurrentStateToUse(false);

        if (!userIsInteracting && !sending && nextToSendLampState == null && !updateState.equals(currentState) && colorState != null) {
            if (colorState.hasValidHue() && colorState.hasValidSaturation() && colorState.getSaturation() < 1) {
                huePicker.setColorTemperature(colorState.getHue());
            }
            if (colorState.hasValidBrightness()) {
                brightnessSlider.setBrightness(colorState.getBrightness());
            }
        }

        // Kept as a copy so later changes to the given state do not change it.
        lastAnimatedState = new LedStateModel(updateState);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_device_details_led_two_ch_control;
    }

    @Override
    public boolean getButtonResource() {
        // No button row; the on/off buttons are part of the layout.
        return false;
    }
}
