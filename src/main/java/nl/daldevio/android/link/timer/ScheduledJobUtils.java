/*
 * Builds a lower-cased one-line sentence for an upcoming scheduled job from three parts: a
 * relative day label (today, tomorrow, day after tomorrow or N days), the on or off wording taken
 * from the job's action status, and the job's clock time. All text comes from string resources
 * through the application context, and a null job yields an empty string.
 */
package nl.daldevio.android.link.timer;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.home.model.card.upcomingtimers.ScheduledJobElementModel;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Utilities to convert ScheduledJobs to text
 */
public class ScheduledJobUtils {
    /**
     * The zone is read once when the class loads, so times print in whatever default zone was in
     * effect then.
     */
    final static DateTimeFormatter format = DateTimeFormat.forPattern("HH:mm").withZone(DateTimeZone.getDefault());

    public static String jobDescribeNextOccurence(ScheduledJobElementModel job) {
        Context context = App.getInstance();
        String string = "";

        if (job != null) {

            DateTime now = DateTime.now().toDateTime(DateTimeZone.getDefault());
            DateTime timestamp = job.getTimestamp().toDateTime(DateTimeZone.getDefault());

            // Both ends are cut to local midnight so only calendar days count: at 23:00 on Monday,
            // a job at 01:00 on Wednesday gives 2. Math.abs makes the count ignore direction.
            int days = Math.abs(Days.daysBetween(now.withTimeAtStartOfDay(), timestamp.withTimeAtStartOfDay()).getDays());

            String daysString = "";
            // For example, 5 uses the counting template with the number filled in, 2 reads as day
            // after tomorrow, 1 as tomorrow, and 0 as today.
            if (days > 2) {
                daysString = context.getString(R.string.upcoming_timers_days_until, days);
            } else if (days > 1) {
                daysString = context.getString(R.string.upcoming_timers_day_after_tomorrow);
            } else if (days == 1) {
                daysString = context.getString(R.string.upcoming_timers_tomorrow);
            } else {
                daysString = context.getString(R.string.upcoming_timers_today);
            }

            String on_off = job.getAction().getStatus();

            // Any status other than exactly "on" takes the off wording.
            string = context.getString(
                    R.string.upcoming_timers_on_off_next_occurrence,
                    daysString,
                    (on_off.equals("on") ? context.getResources().getString(R.string.upcoming_timers_on) : context.getResources().getString(R.string.upcoming_timers_off)),
                    job.getTimestamp().toString(format));
        }

        if (string.length() > 0) {
            string = string.substring(0).toLowerCase();
        }

        return string;
    }
}
