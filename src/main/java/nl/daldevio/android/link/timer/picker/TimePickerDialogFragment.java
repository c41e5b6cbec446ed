/*
 * Shows a dialog for editing a timer's trigger: either a fixed hour and minute, or sunrise/sunset
 * shifted by an offset in 5-minute steps, plus a variation switch. setTimer stores a deep clone,
 * which the picker and switch listeners change in place; each listener then calls
 * updateView(true). updateView keeps the type picker, the visible pager page and the description
 * text in step with that clone. It compares against lastUpdatedTimer, a snapshot taken at the end
 * of the previous call. OK passes the clone to the callback; Cancel discards it.
 */
package nl.daldevio.android.link.timer.picker;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import java.util.HashMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.fragment.LinkDialogFragment;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;
import nl.daldevio.android.link.timer.TaskUtils;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.ui.pager.VerticalViewPager;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;

public class TimePickerDialogFragment extends LinkDialogFragment {

    private String TAG = TimePickerDialogFragment.class.getSimpleName();

    private View view;
    private MaterialNumberPicker typePicker;
    private MaterialNumberPicker hourPicker;
    private MaterialNumberPicker minutePicker;
    private MaterialNumberPicker offsetMinutePicker;
    private TextView descriptionLabel;
    private TextView descriptionValue;
    private TextView cancelButton;
    private TextView okButton;

    private VerticalViewPager flipper;
    private SwitchCompat varySwitch;

    /**
     * Baseline that updateView compares against, so it can tell whether the event or the
     * description changed since the last refresh; it is replaced by a fresh deep clone at the end
     * of every updateView.
     */
    private TimerTaskModel.Timer lastUpdatedTimer = new TimerTaskModel.Timer();
    private TimerTaskModel.Timer newTimer = new TimerTaskModel.Timer();
    /**
     * Maps the type picker's index to an event; its keys 0, 1 and 2 match the three labels set on
     * typePicker.
     */
    private TimePickerDialogFragment.EventSelectionMap map        = new TimePickerDialogFragment.EventSelectionMap();
    /**
     * Builds the displayed labels for the minute and offset pickers; the array lengths match those
     * pickers' max values.
     */
    private TimePickerDialogFragment.EventValuesMap minuteValuesMap = new TimePickerDialogFragment.EventValuesMap();

    // flag for if time picker is first item in sentence.
    private boolean firstInSentence = false;

    private NumberPicker.OnValueChangeListener typeSelectListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // newVal is 0, 1 or 2 within the picker's range; any other index would map to
            // Event.unknown.
            newTimer.setEvent(map.get(newVal));

            updateView(true);
        }
    };

    private NumberPicker.OnValueChangeListener hourSelectListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Clamps to 23 so withHourOfDay never gets an out-of-range hour even if the picker
            // range were widened.
            if (!(newVal < 24)) newVal = 23;
            if (getTimer().hasValidTime()) {
                getTimer().setTime(getTimer().getTime().withHourOfDay(newVal).withSecondOfMinute(0));
            }
            else {
                // Without a valid time, the hour is set on a fresh midnight UTC time, so the
                // minute starts at 0.
                getTimer().setTime(new LocalTime(0L, DateTimeZone.UTC).withHourOfDay(newVal).withMinuteOfHour(0).withSecondOfMinute(0));
            }
            updateView(true);
        }
    };
    private NumberPicker.OnValueChangeListener timeMinuteSelectListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (!(newVal < 60)) newVal = 59;
            // Checks only for null, unlike the hour listener, so an existing time that fails
            // hasValidTime still keeps its hour here.
            if (getTimer().getTime() != null) {
                getTimer().setTime(getTimer().getTime().withMinuteOfHour(newVal).withSecondOfMinute(0));
            }
            else {
                getTimer().setTime(new LocalTime(0L, DateTimeZone.UTC).withHourOfDay(0).withMinuteOfHour(newVal).withSecondOfMinute(0));
            }
            updateView(true);
        }
    };

    private NumberPicker.OnValueChangeListener offsetMinuteSelectListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            Log.d(TAG, "new offset value = " + offsetPickerValueToOffsetInSeconds(newVal));
            // Example: picker value 30 gives (30 - 24) * 5 = 30 minutes, stored as 1800 seconds.
            getTimer().setOffset(offsetPickerValueToOffsetInSeconds(newVal));
            updateView(true);
        }
    };

    private CompoundButton.OnCheckedChangeListener varyChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // CompoundButton.setChecked notifies this listener when the state flips, so the sync
            // in updateView(false) can re-enter here with the value just read from the timer.
            newTimer.setVariation(isChecked);
            updateView(true);
        }
    };
    private OnLinkTimerChangedCallback onLinkTimerChangedCallback;

    /**
     * Convenience overload for a picker that is not the first element of the sentence.
     */
    public static TimePickerDialogFragment newInstance(TimerTaskModel.Timer timer, OnLinkTimerChangedCallback callback) {
        return newInstance(timer, callback, false);
    }

    /**
     * The view does not exist yet, so setTimer only prepares the clone; updateView returns early
     * until onCreateView has set view.
     */
    public static TimePickerDialogFragment newInstance(TimerTaskModel.Timer timer, OnLinkTimerChangedCallback callback, boolean firstInSentence) {

        TimePickerDialogFragment swipeDialog = new TimePickerDialogFragment();
        swipeDialog.setTimer(timer);
        swipeDialog.setFirstInSentence(firstInSentence);
        swipeDialog.setOnLinkTimerChangedCallback(callback);

        return swipeDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_time_picker, container);

        // Transparent background for every picker so the dialog's own background shows through.
        int color = inflater.getContext().getResources().getColor(R.color.transparent);

        descriptionLabel = (TextView)view.findViewById(R.id.descriptionLabel);
        descriptionValue = (TextView)view.findViewById(R.id.descriptionValue);

        //type
        typePicker = (MaterialNumberPicker)view.findViewById(R.id.presetList);
        typePicker.setMinValue(0);
        typePicker.setValue(0);
        // Index 0 is fixed time, 1 is sunrise, 2 is sunset, matching the order of the displayed
        // strings below and of EventSelectionMap.
        typePicker.setMaxValue(2);
        typePicker.setWrapSelectorWheel(false);
        typePicker.setBackgroundColor(color);
        typePicker.setDisplayedValues(new String[]{ view.getContext().getString(R.string.abracadabra_task_details_time_desc),
                                                    view.getContext().getString(R.string.abracadabra_task_details_sunrise_desc),
                                                    view.getContext().getString(R.string.abracadabra_task_details_sunset_desc)});
        typePicker.setOnValueChangedListener(typeSelectListener);

        //hour
        hourPicker = (MaterialNumberPicker)view.findViewById(R.id.hourPicker);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(0);
        hourPicker.setBackgroundColor(color);
        hourPicker.setWrapSelectorWheel(false);
        hourPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }});
        hourPicker.setOnValueChangedListener(hourSelectListener);

        //minute
        minutePicker = (MaterialNumberPicker)view.findViewById(R.id.timeMinutePicker);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        // Displayed values are set before setValue so the 60 labels "00" to "59" line up with the
        // 0..59 range.
        minutePicker.setDisplayedValues(minuteValuesMap.getDisplayValuesArray(TimerTaskModel.Event.time));
        minutePicker.setValue(0);
        minutePicker.setBackgroundColor(color);
        minutePicker.setWrapSelectorWheel(false);
        minutePicker.setOnValueChangedListener(timeMinuteSelectListener);

        //offset minute
        offsetMinutePicker = (MaterialNumberPicker)view.findViewById(R.id.offsetPicker);
        offsetMinutePicker.setMinValue(0);
        // 49 positions in 5-minute steps: index 0 is -120 minutes, 24 is zero offset, 48 is +120
        // minutes.
        offsetMinutePicker.setMaxValue(48);
        offsetMinutePicker.setDisplayedValues(minuteValuesMap.getDisplayValuesArray(TimerTaskModel.Event.sunrise));
        // Starts at 24, the zero-offset position.
        offsetMinutePicker.setValue(24);
        offsetMinutePicker.setBackgroundColor(color);
        offsetMinutePicker.setWrapSelectorWheel(false);
        offsetMinutePicker.setOnValueChangedListener(offsetMinuteSelectListener);

        flipper = (VerticalViewPager) view.findViewById(R.id.viewFlipper);
        flipper.setAdapter(new WizardPagerAdapter());
        // Page changes come only from setCurrentItem in updateView; page 0 holds the hour and
        // minute pickers, page 1 the offset picker.
        flipper.setEnabled(false);

        varySwitch = (SwitchCompat) view.findViewById(R.id.varySwitch);
        varySwitch.setOnCheckedChangeListener(varyChangeListener);

        cancelButton = (TextView)view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses without the callback; the caller's timer was cloned in setTimer, so it
                // stays as it was.
                dismiss();
            }
        });
        okButton = (TextView)view.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands back the edited copy of the timer. Without a callback the dialog just
                // closes.
                if (onLinkTimerChangedCallback != null) onLinkTimerChangedCallback.onLinkTimerChanged(getTimer());
                dismiss();
            }
        });

        return view;
    }


    /**
     * userChanged true means a listener already changed the timer, so the pickers already show the
     * value and are not written back; false pushes the timer's values into the pickers.
     */
    @Override
    protected void updateView(boolean userChanged, int currentIndex) {
        // Guards the calls made before onCreateView, for example from setTimer through
        // newInstance, and a missing timer.
        if (newTimer==null || view==null)
            return;

        // Update description
        if (newTimer.getAction() != null) {
            // Concatenating with "" turns a null status into the text "null", so equals never
            // fails on null; any status other than on or off leaves the label unchanged.
            String status = "" + newTimer.getAction().getStatus();

            if (status.equals("on")) descriptionLabel.setText(R.string.abracadabra_task_details_on_label);
            else if (status.equals("off")) descriptionLabel.setText(R.string.abracadabra_task_details_off_label);
        }

        // Update type picker and shown page when the event changed
        TimerTaskModel.Event event = newTimer.getEvent();
        // The type picker and the page are only moved when the event changed, so they are not
        // reset on every minute or offset tweak.
        if ((lastUpdatedTimer == null) || (lastUpdatedTimer.getEvent() != newTimer.getEvent())) {
            int currentItem = 0;
            switch (event) {
                case unknown:
                    // An unknown event shows the sunset label but the offset page.
                    typePicker.setValue(2);
                    currentItem = 1;
                    break;
                case time:
                    typePicker.setValue(0);
                    currentItem = 0;
                    break;
                case sunrise:
                    typePicker.setValue(1);
                    currentItem = 1;
                    break;
                case sunset:
                    typePicker.setValue(2);
                    currentItem = 1;
                    break;
                default:
                    currentItem = 1;
                    break;
            }
            flipper.setCurrentItem(currentItem);
        }

        if (!userChanged) {
            if (newTimer.hasValidFields()) {
                // offsetticks starts at the zero-offset position 24 but is always replaced below
                // from the timer's offset.
                int hour = 0, minute = 0, offsetticks = 24;

                if (newTimer.hasValidTime()) {
                    hour = newTimer.getTime().getHourOfDay();
                    minute = newTimer.getTime().getMinuteOfHour();
                    // NumberPicker.setValue does not call the value-change listener, so pushing
                    // these values does not re-enter updateView.
                    hourPicker.setValue(hour);
                    minutePicker.setValue(minute);
                }

                offsetticks = secondsToOffsetPickerValue(newTimer.getOffset());

                boolean vary = newTimer.isVariation();
                offsetMinutePicker.setValue(offsetticks);
                varySwitch.setChecked(vary);
            }
        }

        // Animate the text if there is something to change in it
        String oldString = TaskUtils.timerToDescriptiveStringDescribeMoment(lastUpdatedTimer, false);
        // Sentence-cases the description, e.g. "AT SUNSET" becomes "At sunset"; strings of one
        // character or none are left as is.
        if (oldString.length() > 1) oldString = oldString.substring(0, 1).toUpperCase() + oldString.substring(1).toLowerCase();
        String newString = TaskUtils.timerToDescriptiveStringDescribeMoment(newTimer, false);
        if (newString.length() > 1) newString = newString.substring(0, 1).toUpperCase() + newString.substring(1).toLowerCase();

        boolean patternChanged = !oldString.equals(newString);
        if (patternChanged) {
            // Fades only when the event type switched, which changes the sentence pattern; value
            // tweaks within one event replace the text at once.
            if (lastUpdatedTimer==null || lastUpdatedTimer.getEvent() != newTimer.getEvent()) {
                // animated update
                final String finalNewString = newString;
                ViewAnimationHelper.fadeOutView(descriptionValue, 200, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        descriptionValue.setText("" + finalNewString);
                        // The new text is set only once the fade-out ends, so the old text never
                        // flashes back before the fade-in.
                        ViewAnimationHelper.fadeInView(descriptionValue, 200);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            else {
                // direct update
                descriptionValue.setText("" + newString);
            }
        }


        // Replace last updated timer with a clone of the current one.
        lastUpdatedTimer = newTimer.deepClone(newTimer); // store timer clone so it wont get updated along with newTimer.
    }



    /**
     * TIME PICKER METHODS
     */

    public TimerTaskModel.Timer getTimer() {
        // Returns the working clone, not the timer passed to setTimer; the listeners and the OK
        // callback all use this object.
        return newTimer;
    }

    public void setTimer(TimerTaskModel.Timer timer) {
        // The listeners edit a copy, so the caller's timer changes only through the OK callback.
        newTimer = TimerTaskModel.Timer.deepClone(timer);
        // Gives a timer without a valid time a midnight UTC default, so the hour and minute
        // pickers start from 00:00.
        if (getTimer()!=null && !getTimer().hasValidTime()) {
            getTimer().setTime(new LocalTime(0L, DateTimeZone.UTC).withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0));
        }
    }

    /**
     * Inverse of offsetPickerValueToOffsetInSeconds. Integer division truncates toward zero: -600
     * s gives -10 minutes, -2 ticks, value 22, while -150 s gives -2 minutes, 0 ticks, value 24.
     */
    private int secondsToOffsetPickerValue(int seconds) {
        int minutes = seconds / 60;
        int sliderTicks = minutes / 5 + 24;
        return sliderTicks;
    }

    /**
     * Serves the two pages from views already in the inflated dialog layout instead of creating
     * new ones.
     */
    class WizardPagerAdapter extends PagerAdapter {

        public Object instantiateItem(ViewGroup collection, int position) {

            // A position other than 0 or 1 keeps resId 0, which matches no view in the layout.
            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.id.timestampHolder;
                    break;
                case 1:
                    resId = R.id.offSetLayout;
                    break;
            }
            return view.findViewById(resId);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }
    }

    public class EventSelectionMap extends HashMap<Integer, TimerTaskModel.Event> {
        /**
         * Returned for any index outside 0..2.
         */
        protected TimerTaskModel.Event defaultValue = TimerTaskModel.Event.unknown;

        public EventSelectionMap() {
            super();

            put(0, TimerTaskModel.Event.time);
            put(1, TimerTaskModel.Event.sunrise);
            put(2, TimerTaskModel.Event.sunset);
        }

        @Override
        public TimerTaskModel.Event get(Object key) {
            if (containsKey(key)) {
                return super.get(key);
            } else {
                return defaultValue;
            }
        }
    }

    public class EventValuesMap extends HashMap<TimerTaskModel.Event, Integer> {
        /**
         * Max picker index for events without an entry, e.g. unknown, giving the 60-entry minute
         * scale.
         */
        protected Integer defaultValue = 59;

        public EventValuesMap() {
            super();

            put(TimerTaskModel.Event.time, 59);
            put(TimerTaskModel.Event.sunrise, 48);
            put(TimerTaskModel.Event.sunset, 48);
        }

        @Override
        public Integer get(Object key) {
            if (containsKey(key)) {
                return super.get(key);
            } else {
                return defaultValue;
            }
        }

        public String[] getDisplayValuesArray(TimerTaskModel.Event event) {
            // The max index plus one gives the array size: 60 labels for time, 49 for sunrise and
            // sunset.
            Integer maxValue = get(event);
            int arraySize = maxValue+1;
            String[] displayValues = new String[arraySize];
            if (event == TimerTaskModel.Event.sunrise || event == TimerTaskModel.Event.sunset) {
                for (int i=0; i<displayValues.length; i++){
                    // Index times 5 minus 120, e.g. index 0 gives "-120", 24 gives "0", 25 gives
                    // "+5" and 48 gives "+120"; negatives carry their own sign from the int.
                    int value = i*5-120;
                    displayValues[i] = (i>24?"+":"")+value;
                }
            }
            else {
                for (int i=0; i<displayValues.length; i++){
                    // Two-digit labels "00" to "59", matching the hour picker's formatter.
                    displayValues[i] = ""+String.format("%02d", i);
                }
            }
            return displayValues;
        }
    }

    public OnLinkTimerChangedCallback getOnLinkTimerChangedCallback() {
        return onLinkTimerChangedCallback;
    }

    public void setOnLinkTimerChangedCallback(OnLinkTimerChangedCallback onLinkTimerChangedCallback) {
        this.onLinkTimerChangedCallback = onLinkTimerChangedCallback;
    }

    public boolean isFirstInSentence() {
        // Only stored and exposed here; nothing in this class reads it.
        return firstInSentence;
    }

    public void setFirstInSentence(boolean firstInSentence) {
        this.firstInSentence = firstInSentence;
    }

    private int offsetPickerValueToOffsetInSeconds(int sliderTicks){
        // Example: picker value 20 gives -4 steps of 5 minutes, -20 minutes, stored as -1200
        // seconds.
        int minutes = sliderTicks-24;
        int seconds = minutes * 5 * 60;
        return seconds;
    }

    public interface OnLinkTimerChangedCallback {
        /**
         * Receives the edited clone when OK is pressed.
         */
        void onLinkTimerChanged(TimerTaskModel.Timer timer);
    }
}
