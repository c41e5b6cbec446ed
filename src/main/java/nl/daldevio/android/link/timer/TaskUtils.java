/*
 * Turns timer tasks, their individual on and off timers, weekday sets and presets into localized
 * sentences read from string resources via the application context. The two task-level describers
 * each take the task's first on timer and first off timer, render each through
 * timerToDescriptiveString, and fill the results into a combined or single-timer template. The
 * next-occurrence form adds a relative day label, and the summary form can add a weekday list from
 * getDaysOfWeek. getPresetString builds on presetLongDesc and longPreset in the same way. A null
 * or invalid task or timer yields an empty string, and most string results are re-cased at the
 * end.
 */
package nl.daldevio.android.link.timer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.days.LinkDayEnum;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;
import nl.daldevio.android.link.util.Utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalTime;

/**
 * Utilities to convert Timer Tasks to text
 */
public final class TaskUtils {
    /** Logging tag */
    public static String TAG = "TaskUtils";

    /**
     * Requires a non-null nextOccurrence whenever the task is valid, because it is converted to
     * the default zone before the day count.
     */
    public static String timerTaskDescribeNextOccurrence(TimerTaskModel task, DateTime nextOccurrence) {
        Context context = App.getInstance();
        String string = "";
        if (task != null && task.hasValidFields()) {

            // Today starts at local midnight here, and nextOccurrence is cut to midnight in that
            // same zone.
            DateTime now = DateTime.now();

            // Only calendar days matter: at 22:00 today, an occurrence at 06:00 the next day gives
            // 1, which is tomorrow. A past date counts the same as the future one the same
            // distance away.
            int days = Math.abs(Days.daysBetween(now.withTimeAtStartOfDay(),nextOccurrence.withZone(DateTimeZone.getDefault()).withTimeAtStartOfDay()).getDays());

            String daysString = "";
            if (days > 2) {
                daysString = context.getString(R.string.abracadabra_timer_task_next_occurrence_days, days);
            } else if (days > 1) {
                daysString = context.getString(R.string.abracadabra_timer_task_next_occurrence_day_after_tomorrow);
            } else if (days == 1) {
                daysString = context.getString(R.string.abracadabra_timer_task_next_occurrence_tomorrow);
            } else {
                daysString = context.getString(R.string.abracadabra_timer_task_next_occurrence_today);
            }

            Log.d(TAG, "dagen = " + days + " string =" + daysString);


            // The on text uses the first-summary wording and the off text the second, so that both
            // read as one sentence in the combined template.
            String onString = timerToDescriptiveString(task.getFirstTimerWithStatus("on"), true, true);
            String offString = timerToDescriptiveString(task.getFirstTimerWithStatus("off"), true, false);

            // With both timers present, the combined template takes the day label. With only one,
            // the day label is dropped and that timer is rendered again with withDays false.
            if (onString.length() > 0 && offString.length() > 0) {
                string = context.getString(R.string.abracadabra_timer_task_next_occurrence,
                        daysString,
                        onString,
                        offString);
            } else if (onString.length() > 0) {
                // withDays false means a time-based timer falls to the second-summary time
                // template here, because the first-summary one needs both flags true.
                string = context.getString(R.string.abracadabra_timer_task_next_occurrence_on_only,
                        timerToDescriptiveString(task.getFirstTimerWithStatus("on"), false, true));
            } else if (offString.length() > 0) {
                string = context.getString(R.string.abracadabra_timer_task_next_occurrence_off_only,
                        timerToDescriptiveString(task.getFirstTimerWithStatus("off"), false, true));
            }
        }

        if (string.length() > 0) {
            // Lower-cases the whole sentence, including the capital that timerToDescriptiveString
            // put on each part.
            string = string.substring(0).toLowerCase();
        }

        return string;
    }

    public static String timerTaskToDescriptiveString(TimerTaskModel task) {
        return timerTaskToDescriptiveString(task, true);
    }

    /**
     * Produces a sentence-cased summary of a task's first on and first off timer, optionally
     * followed by its weekdays.
     */
    public static String timerTaskToDescriptiveString(TimerTaskModel task, boolean includeWeekdays) {
        Context context = App.getInstance();
        String string = "";

        if (task != null && task.hasValidFields()) {

            TimerTaskModel.Timer onTimer = task.getFirstTimerWithStatus("on");
            TimerTaskModel.Timer offTimer = task.getFirstTimerWithStatus("off");

            // Get the on timer text
            String onString = null;
            if(onTimer != null) {
                // The on timer gets the first-summary wording only when an off timer exists to
                // follow it in the same sentence.
                onString = timerToDescriptiveString(task.getFirstTimerWithStatus("on"), true, offTimer != null);
            }

            // get the off timer text
            String offString = null;
            if(offTimer != null) {
                offString = timerToDescriptiveString(task.getFirstTimerWithStatus("off"), true, offTimer == null);
            }

            // Only when both texts are non-empty is the two-timer template used. Otherwise, a
            // single-timer template is chosen below.
            if (onString != null && onString.length() > 0 && offString != null && offString.length() > 0) {
                if(includeWeekdays) {
                    string = context.getString(R.string.abracadabra_timer_task_summary_with_days,
                            onString,
                            offString,
                            getDaysOfWeek(task.getDays()));
                } else {
                    string = context.getString(R.string.abracadabra_timer_task_summary,
                            onString,
                            offString);
                }

            } else {
                if (onString != null && onString.length() > 0) {
                    string = context.getString(R.string.abracadabra_timer_task_single_on_summary, onString);
                } else if (offString != null && offString.length() > 0) {
                    string = context.getString(R.string.abracadabra_timer_task_single_off_summary, offString);
                }
                // The weekday variant wraps whatever single-timer sentence was built above.
                if(includeWeekdays) {
                    string = context.getString(R.string.abracadabra_timer_task_single_summary_with_days, string, getDaysOfWeek(task.getDays()));
                }
            }
        }
        if (string.length() > 0) {
            // Sentence case: "ON AT 07:00" becomes "On at 07:00".
            string = string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
        }
        return string;
    }

    /**
     * Describes one timer. Sunrise and sunset timers are phrased relative to the event, and
     * time-based timers by their clock time. withDays and firstSummary only choose between
     * template wordings and prefixes.
     */
    public static String timerToDescriptiveString(TimerTaskModel.Timer timer, boolean withDays, boolean firstSummary) {
        Context context = App.getInstance();
        String string = "";
        if (timer != null && timer.hasValidFields()) {

            TimerTaskModel.Event event = timer.getEvent();
            boolean variance = timer.isVariation();
            // A timer marked as a variation is prefixed with the around wording. Otherwise, an
            // empty resource string fills that slot.
            int varyingId = (variance ? R.string.abracadabra_single_timer_around : R.string.empty_string);
            if (event == TimerTaskModel.Event.sunrise || event == TimerTaskModel.Event.sunset) {
                // Integer division truncates toward zero: -90 gives -1, and 30 gives 0, which is
                // then phrased as exactly at the event.
                int offset = timer.getOffset() / 60;
                int prefix = (firstSummary ? R.string.abracadabra_single_timer_on_twilight : R.string.empty_string);
                // The variation prefix replaces the twilight prefix even for a first summary.
                prefix = (variance ? R.string.abracadabra_single_timer_around :  prefix);
                if (offset == 0) {
                    string = context.getString((event == TimerTaskModel.Event.sunrise ? R.string.abracadabra_single_timer_on_sunrise_summary : R.string.abracadabra_single_timer_on_sunset_summary),
                            context.getString(prefix));
                } else {
                    // The sign picks before or after, and only the magnitude is printed: -30 gives
                    // 30 with the before wording.
                    int relative_string_id = offset < 0 ? R.string.abracadabra_single_timer_before : R.string.abracadabra_single_timer_after;
                    string = context.getResources().getString((event == TimerTaskModel.Event.sunrise ? R.string.abracadabra_single_timer_sunrise_summary : R.string.abracadabra_single_timer_sunset_summary),
                            context.getString(prefix),
                            Math.abs(offset),
                            context.getString(relative_string_id));
                }
            } else {
                LocalTime time = timer.getTime();
                // A time-based timer without a time yields an empty string.
                if (time != null) {

                    int timespec_id = (withDays && firstSummary) ? R.string.abracadabra_single_timer_time_on_first_summary : R.string.abracadabra_single_timer_time_on_second_summary;

                    string = context.getResources().getString(timespec_id,
                            context.getString(varyingId),
                            time.toString("HH:mm"));
                }
            }
        }

        if (string.length() > 0) {
            // Only the first character is raised, and the rest keeps its case.
            string = string.substring(0, 1).toUpperCase() + string.substring(1);
        }
        return string;
    }

    /**
     * Return a moment description for the given timer; time based timers are wrapped in a moment phrase
     * @param timer The timer
     * @param includeDays Passed on to the timer description
     * @return The description
     */
    public static String timerToDescriptiveStringDescribeMoment(TimerTaskModel.Timer timer, boolean includeDays) {
        String string = "";
        Context context = App.getInstance();

        if (timer != null && timer.hasValidFields()) {
            if(timer.getEvent() == TimerTaskModel.Event.time) {
                // The inner text is rendered as a first summary, so it uses the first-summary time
                // template when includeDays is true.
                string = context.getString(R.string.abracadabra_single_timer_on_describe_moment,                timerToDescriptiveString(timer, includeDays, true));

            } else {
                string = timerToDescriptiveString(timer, includeDays, true);
            }
        }

        if (string.length() > 0) {
            string = string.substring(0, 1).toUpperCase() + string.substring(1);
        }

        return string;

    }

    /**
     * Returns an empty string for a null or empty list. Otherwise it returns the every-day wording
     * or a list of day names joined with the and resource, with the first letter capitalized.
     */
    public static String getDaysOfWeek(ArrayList<LinkDayEnum> linkDayEnum) {
        Context context = App.getInstance();
        String string = "";

        // A full week, used only to test whether every day is selected. Duplicates in the input do
        // not matter for this check.
        ArrayList<LinkDayEnum> tmp = new ArrayList<LinkDayEnum>();
        tmp.add(LinkDayEnum.Sunday);
        tmp.add(LinkDayEnum.Monday);
        tmp.add(LinkDayEnum.Tuesday);
        tmp.add(LinkDayEnum.Wednesday);
        tmp.add(LinkDayEnum.Thursday);
        tmp.add(LinkDayEnum.Friday);
        tmp.add(LinkDayEnum.Saturday);

        if (linkDayEnum != null && linkDayEnum.size() != 0) {
            if (linkDayEnum.containsAll(tmp)) {
                string = context.getString(R.string.abracadabra_timer_every_day_of_week);
            } else {

                ArrayList<String> descriptions = Utils.shortDays(context, linkDayEnum);
                // Three or more short names are comma-separated, with the and resource before the
                // last, e.g. Mon, Tue and Wed given suitable resources.
                if (descriptions.size() > 2) {
                    string = TextUtils.join(", ", new ArrayList<String>(descriptions.subList(0, descriptions.size() - 1)))
                            + context.getString(R.string.and)
                            + descriptions.get(descriptions.size() - 1);
                } else if (descriptions.size() > 1) {
                    string = descriptions.get(descriptions.size() - 2)
                            + context.getString(R.string.and)
                            + descriptions.get(descriptions.size() - 1);
                } else {
                    // A single day uses the long name of the first list element rather than its
                    // short form.
                    string = Utils.longDay(context, linkDayEnum.get(0));
                }
            }
            if (string.length() > 0) {
                string = string.substring(0, 1).toUpperCase() + string.substring(1);
            }
        }

        return string;
    }

    /**
     * Joins the long preset descriptions like getDaysOfWeek does, but with the or resource, e.g.
     * home, away or sleep given suitable resources. A null or empty list gives an empty string.
     */
    public static String getPresetString(ArrayList<LinkPresetEnum> linkStatesEnum) {
        Context context = App.getInstance();
        String string = "";

        if (linkStatesEnum != null && linkStatesEnum.size() != 0) {
            ArrayList<String> descriptions = presetLongDesc(context, linkStatesEnum);
            if (descriptions.size() > 2) {
                string = TextUtils.join(", ", new ArrayList<String>(descriptions.subList(0, descriptions.size() - 1)))
                        + context.getString(R.string.or)
                        + descriptions.get(descriptions.size() - 1);
            } else if (descriptions.size() > 1) {
                string = descriptions.get(descriptions.size() - 2)
                        + context.getString(R.string.or)
                        + descriptions.get(descriptions.size() - 1);
            } else {
                string = descriptions.get(0);
            }
        }

        if (string.length() > 0) {
            string = string.substring(0, 1).toUpperCase() + string.substring(1);
        }

        return string;
    }

    /**
     * Presets whose description is empty are skipped, so the result can be shorter than the input.
     */
    public static ArrayList<String> presetLongDesc (Context context, ArrayList<LinkPresetEnum> linkPresetEnums) {
        ArrayList<String> descriptions = new ArrayList<String>();
        for (LinkPresetEnum linkPresetEnum : linkPresetEnums) {
            String descr = longPreset(context, linkPresetEnum);
            if (descr != null && descr.length() > 0) {
                descriptions.add(descr);
            }
        }
        return descriptions;
    }

    public static String longPreset(Context context, LinkPresetEnum linkPresetEnum) {

        String description = "";
        int resourceId = -1;
        // The switch indexes into this array, so the array's order must stay aligned with the case
        // values below.
        int[] ids = {
                R.string.abracadabra_task_details_preset_home_desc,
                R.string.abracadabra_task_details_preset_away_desc,
                R.string.abracadabra_task_details_preset_sleep_desc,
                R.string.abracadabra_task_details_preset_holiday_desc,
        };
        // Any constant not listed leaves resourceId at -1, so the description stays empty and
        // presetLongDesc drops it.
        switch (linkPresetEnum) {
            case home:    resourceId = 0; break;
            case away:    resourceId = 1; break;
            case sleep:   resourceId = 2; break;
            case holiday: resourceId = 3; break;
        }
        if (resourceId != -1) {
            description = context.getResources().getString(ids[resourceId]);
        }
        return description;
    }

    /**
     * Create a new empty timer
     * @return A timer with empty values
     */
    public static TimerTaskModel createLinkTimer(int deviceId) {
        // The new task has id -1, an empty title and fresh empty day and timer lists, so callers
        // can add days and timers to it directly.
        TimerTaskModel newTimer = new TimerTaskModel();
        ArrayList<LinkDayEnum> days = new ArrayList<LinkDayEnum>();
        ArrayList<TimerTaskModel.Timer> timers = new ArrayList<TimerTaskModel.Timer>();

        newTimer.setTitle("");
        newTimer.setId(-1);
        newTimer.setDevice_id(deviceId);
        newTimer.setDays(days);
        newTimer.setTimers(timers);

        return newTimer;
    }
}
