/*
 * Keeps an app bar's gradient colors and its indeterminate progress bar in step with app-wide
 * broadcasts. Each constructor registers one shared PresetSelectionReceiver and one shared
 * RequestActivityReceiver. These receivers act only on the most recently attached toolbar, which
 * onAttachedToWindow stores in a static field. A preset broadcast stores the new enum statically
 * and calls updateBars, which animates the progress bar colors and cross-fades the static bar's
 * gradient from oldPreset to the new preset. Request start and end broadcasts add or remove
 * entries in a static map that also expire on a timer, and the progress bar is faded in while the
 * map is non-empty and faded out when it empties.
 */
package nl.daldevio.android.link.ui;

import android.animation.ArgbEvaluator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.base.PresetHelpers;

public class DaldeVioToolbar extends AppBarLayout{

    private static String TAG = "DaldeVioToolbar";
    /**
     * Records whether the progress bar was last faded in, so repeated start or stop calls do not
     * restart the same fade.
     */
    private boolean animating = false;
    private SmoothProgressBar progressBar;

    /**
     * The receivers reach the view through this field. It is null until the first attach, so
     * broadcasts received before then are ignored, and each later attach replaces it.
     */
    private static DaldeVioToolbar toolbar;
    /**
     * The current preset is static and shared by every instance, while oldPreset belongs to each
     * instance and is the color source for the next transition.
     */
    protected static LinkPresetEnum linkPresetEnum = LinkPresetEnum.unknown;
    protected LinkPresetEnum oldPreset = LinkPresetEnum.unknown;
    private View staticBar;
    private ArgbArrayEvaluator evaluator = new ArgbArrayEvaluator();


    public DaldeVioToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerReceivers(context);
    }

    public DaldeVioToolbar(Context context) {
        super(context);
        registerReceivers(context);

    }

    /**
     * Both receivers are the static singletons. The request receiver is registered once per
     * action, start and end, each with its own filter.
     */
    private void registerReceivers(Context context) {
        context.registerReceiver(PresetSelectionReceiver.getInstance(), new IntentFilter(PresetSelectionReceiver.PRESET_INTENT_KEY));
        context.registerReceiver(RequestActivityReceiver.getInstance(), new IntentFilter(RequestActivityReceiver.REQUEST_START_KEY));
        context.registerReceiver(RequestActivityReceiver.getInstance(), new IntentFilter(RequestActivityReceiver.REQUEST_END_KEY));
    }

    /**
     * Inner class listening to preset selections. Sets the new theme if the select was a valid one.
     */
    public static class PresetSelectionReceiver extends BroadcastReceiver {

        public static final String PRESET_INTENT_KEY = "nl.daldevio.link.preset";
        private static PresetSelectionReceiver instance;


        /**
         * Return a new of reuse an instance of this receiver.
         * @return the shared receiver instance
         */
        public static PresetSelectionReceiver getInstance(){
            // Lazily created on the first call, so every constructor registers the same object.
            if (instance == null){
                instance = new PresetSelectionReceiver();
            }
            return instance;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (toolbar != null && action.equals(PRESET_INTENT_KEY)) {
                setPreset(intent);
            }
        }

        /**
         * Set the actual preset and call updatebars to update the ui.
         * @param intent the intent, in this case it contains a LinkPresetEnum holding the
         *               information and Resource data to be shown.
         */
        private void setPreset(Intent intent){
            if (toolbar != null) {
                // A missing extra falls back to home rather than unknown.
                LinkPresetEnum tmpEnum = intent.getSerializableExtra(PRESET_INTENT_KEY) != null ?
                        (LinkPresetEnum) intent.getSerializableExtra(PRESET_INTENT_KEY) : LinkPresetEnum.home;
                // Redraws only on a real change, so a repeated broadcast of the same preset starts
                // no animation.
                if (toolbar.getLinkPresetEnum() != tmpEnum) {
                    toolbar.setLinkPresetEnum(tmpEnum);
                    //set preset in homewizardtoolbar
                    toolbar.updateBars();
                }
            }
        }

    }

    public static class RequestActivityReceiver extends BroadcastReceiver {

        public static final String REQUEST_START_KEY = "nl.daldevio.link.receiver.request.start";
        public static final String REQUEST_END_KEY = "nl.daldevio.link.receiver.request.end";
        public static final String REQUEST_ID_KEY = "nl.daldevio.link.receiver.request.id";
        public static final String REQUEST_TIMEOUT_KEY = "nl.daldevio.link.receiver.request.timeout";
        /**
         * Milliseconds, so an entry removes itself after 30 seconds unless ended earlier.
         */
        private static final int DEFAULT_REQUEST_TIMEOUT = 30000;

        private static RequestActivityReceiver instance;
        /**
         * Maps a request id to its pending BusyRequest. Requests without an id all share the key
         * "0", and a second start with an existing id replaces that entry.
         */
        private static Map<String, BusyRequest> busyRequestList = new HashMap<>();

        public static RequestActivityReceiver getInstance(){
            if (instance == null){
                instance = new RequestActivityReceiver();
            }
            return instance;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG,"received request activity");
            String action = intent.getAction();
            if (toolbar != null) {
                if (action.equals(REQUEST_START_KEY)){
                    addRequest(intent);
                } else if (action.equals(REQUEST_END_KEY)) {
                    if(intent.hasExtra(REQUEST_ID_KEY)) {
                        removeRequest(intent.getStringExtra(REQUEST_ID_KEY));
                    } else {
                        removeRequest("0"); // remove default request;
                    }
                }
            }

        }

        private void addRequest(Intent intent){
            // The timeout extra is in milliseconds and falls back to 30000 when absent.
            int timeout = intent.getIntExtra(REQUEST_TIMEOUT_KEY,DEFAULT_REQUEST_TIMEOUT);
            BusyRequest tmpRequest = new BusyRequest(timeout, this);
            if (intent.hasExtra(REQUEST_ID_KEY)) {
                Log.v(TAG, "adding request " + intent.getStringExtra(REQUEST_ID_KEY));
                busyRequestList.put(intent.getStringExtra(REQUEST_ID_KEY), tmpRequest);
            } else {
                busyRequestList.put("0", tmpRequest);
                Log.v(TAG,"adding request 0");
            }
            // After every change the progress bar is reconciled with whether the map is empty.
            updateView();
        }

        private void removeRequest(String requestId){
            Log.v(TAG,"removing request " + requestId);
            // Removing an unknown id changes nothing, but the view is still reconciled.
            if(busyRequestList.containsKey(requestId)){
                busyRequestList.remove(requestId);
            }
            updateView();
        }

        /**
         * Called when a request's timer fires. The value check means that if an entry was ended or
         * replaced under the same id, the old timer finds its own object gone and leaves the newer
         * entry alone.
         */
        private void removeRequest(BusyRequest requestObject){
            if(busyRequestList.containsValue(requestObject)){
                Log.v(TAG,"removing  " + getKey(requestObject));
                removeRequest(getKey(requestObject));
            } else {
                Log.v(TAG,"timeout request removal was from already removed request");
            }
        }

        public static void updateView(){
            updateView(false);
        }

        /**
         * Passing true gives a zero-length fade, which attach uses so the bar matches the current
         * state without animating.
         */
        public static void updateView(boolean immediate){
            if (toolbar != null) {
                if (!busyRequestList.isEmpty()) {
                    toolbar.startLoadingAnimation(immediate);
                } else {
                    toolbar.stopLoadingAnimation(immediate);
                }
            }
        }

        /**
         * Scans the keys linearly and compares each entry with equals, which BusyRequest does not
         * override, so the match is by identity. It returns null if no entry matches, which is why
         * the caller first checks containsValue.
         */
        private String getKey(BusyRequest requestObject){
            for(String key : busyRequestList.keySet()){
                if(busyRequestList.get(key).equals(requestObject)){
                    return key;
                }
            }
            return null;
        }

        /**
         * Each instance schedules its own removal as soon as it is constructed, which gives every
         * request an upper bound on how long it keeps the bar busy.
         */
        public class BusyRequest{
            private RequestActivityReceiver receiver;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if(receiver != null) {
                        receiver.removeRequest(BusyRequest.this);
                    }
                }
            };

            public BusyRequest(int timeout, RequestActivityReceiver receiver) {
                this.receiver = receiver;
                // Posting to the main looper runs the timeout removal, and the view update that
                // follows, on the UI thread whichever thread built the request.
                Handler handler = new Handler(Looper.getMainLooper());

                handler.postDelayed(runnable,timeout);
            }
        }
    }

    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        Log.d(TAG, "toolbar attached");
        // From here on, broadcasts drive this instance.
        toolbar = DaldeVioToolbar.this;

        staticBar = findViewById(R.id.staticBar);
        // A tap picks a random preset different from the current one and animates to it directly,
        // without sending a preset broadcast.
        staticBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    oldPreset = linkPresetEnum;
                    linkPresetEnum = randomPreset();
                    toolbar.updateBars();
            }
        });

        progressBar = (SmoothProgressBar) findViewById(R.id.progressbar);
        // Indeterminate mode keeps the bar animating continuously instead of showing a fixed
        // progress value.
        if (!progressBar.isIndeterminate()) {
            progressBar.setIndeterminate(true);
        }

        // Brings visibility in line with the shared request map at once, which may still hold
        // entries from earlier requests.
        RequestActivityReceiver.updateView(true);
        // The first draw applies the colors without a transition.
        updateBars(true);
    }

    private void startLoadingAnimation(boolean immediate){
        if (progressBar != null && !animating) {
            // The fade takes 1500 ms, or 0 when immediate.
            ViewAnimationHelper.fadeInViewToVisible(progressBar,immediate ? 0 : 1500);
            animating = true;
        }
    }
    private void stopLoadingAnimation(boolean immediate){
        if (progressBar != null && animating) {
            ViewAnimationHelper.fadeOutViewToGone(progressBar,immediate ? 0 :1500);
            animating = false;
        }
    }
    
    private void updateBars(){
        this.updateBars(false);
    }

    /**
     * Looks up the gradient colors for oldPreset and the current preset. When animating, a
     * ValueAnimator with ArgbArrayEvaluator blends the two arrays element by element over 1000 ms
     * and pushes each frame to the progress bar. Over the same 1000 ms, a TransitionDrawable
     * cross-fades the static bar from its present background to the new gradient. Both presets
     * must yield arrays of equal length, or the evaluator throws.
     */
    private void updateBars(boolean noanimation) {

        int[] linkPresetColorArray = PresetHelpers.get(oldPreset).getGradientColorArray(this.getContext());
        int[] presetColorArray = PresetHelpers.get(linkPresetEnum).getGradientColorArray(this.getContext());

        if (oldPreset != null && !noanimation) {

            ValueAnimator colorAnimation =
                    ValueAnimator.ofObject(evaluator,
                            toObject(linkPresetColorArray),
                            toObject(presetColorArray));



            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // The progress bar takes primitive ints, so each boxed frame is unboxed.
                    int[] color = toPrimitive((Integer[]) animator.getAnimatedValue());
                    progressBar.setSmoothProgressDrawableColors(color);
                }
            });

            colorAnimation.setDuration(1000);
            colorAnimation.start();

            // The first layer is whatever background is shown now, which after an earlier animated
            // call is itself a TransitionDrawable.
            Drawable[] transitionDrawables = new Drawable [] {
                    staticBar.getBackground(),
                    new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, presetColorArray)

            };

            TransitionDrawable transition =  new TransitionDrawable(transitionDrawables);

            staticBar.setBackground(transition);

            transition.startTransition(1000);

        } else {
            staticBar.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, presetColorArray));
            progressBar.setSmoothProgressDrawableColors(presetColorArray);
        }

        // The preset just drawn becomes the source of the next transition.
        oldPreset = linkPresetEnum;
    }

    private static LinkPresetEnum randomPreset(){
        Log.d(TAG, "old preset_home_selector = "+ linkPresetEnum);
        LinkPresetEnum givenPreset = null;
        // Keeps drawing until the pick is neither null, the current preset nor unknown. For
        // example, with values {unknown, home, X} and home current, only X ends the loop. It
        // relies on the enum having at least one such other constant.
        while(givenPreset == null || givenPreset == linkPresetEnum || givenPreset == LinkPresetEnum.unknown){
            Random numgen = new Random();
            int randomizedNumber = numgen.nextInt(LinkPresetEnum.values().length);
            givenPreset= LinkPresetEnum.values()[randomizedNumber];
        }
        Log.d(TAG, "new preset_home_selector = "+ givenPreset);
        return givenPreset;
    }

    public static LinkPresetEnum getLinkPresetEnum() {
        return linkPresetEnum;
    }

    public static void setLinkPresetEnum(LinkPresetEnum linkPresetEnum) {
        DaldeVioToolbar.linkPresetEnum = linkPresetEnum;
    }

    public LinkPresetEnum getOldPreset() {
        return oldPreset;
    }

    public void setOldPreset(LinkPresetEnum oldPreset) {
        this.oldPreset = oldPreset;
    }



    /**
     * Interpolates two color arrays position by position with ArgbEvaluator, so at fraction 0.5
     * each pair is blended halfway in every ARGB channel.
     */
    public class ArgbArrayEvaluator
            implements TypeEvaluator<Integer[]> {

        ArgbEvaluator evaluator = new ArgbEvaluator();

        @Override
        public Integer[] evaluate(float fraction, Integer[] startValue, Integer[] endValue) {
            // Arrays of different lengths are rejected outright rather than blended partially.
            if (startValue.length != endValue.length) {
                throw new ArrayIndexOutOfBoundsException();
            }

            Integer[] newValue = new Integer[startValue.length];

            for (int i = 0; i < startValue.length; i++) {
                newValue[i] = (Integer) evaluator.evaluate(fraction, startValue[i], endValue[i]);
            }
            return newValue;
        }

    }

    /**
     * Unboxing a null element throws NullPointerException.
     */
    public static int[] toPrimitive(Integer[] array) {
        final int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

    /**
     * Boxing is needed because ValueAnimator.ofObject works with object values, not with an int
     * array's elements.
     */
    public static Integer[] toObject(int[] array) {
        final Integer[] result = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

}
