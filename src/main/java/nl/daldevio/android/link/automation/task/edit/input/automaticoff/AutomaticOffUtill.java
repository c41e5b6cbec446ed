/*
 * Turns an automatic-off delay in seconds into the row label that AutomaticOffTimerHolder shows.
 * It uses a Joda-Time minutes formatter that is built on the first call and then kept in a static
 * field.
 */
package nl.daldevio.android.link.automation.task.edit.input.automaticoff;

import android.content.Context;

import nl.daldevio.android.link.R;

import org.joda.time.Period;
import org.joda.time.Seconds;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class AutomaticOffUtill {

    private static PeriodFormatter dhm;

    /**
     * -1 gives the "not" text. Any other value is normalized, and only its minutes field is
     * printed into the "after" string, so 480 seconds becomes 8 minutes and prints 8.
     */
    public static String secondsToMinutes(Context context, int seconds) {
        if(dhm == null) {
            dhm = new PeriodFormatterBuilder().appendMinutes().toFormatter();
        }
        if(seconds == -1) {
            return context.getString(R.string.automation_automatic_off_not);
        } else {
            Seconds druration    = Seconds.seconds(seconds);
            Period period = new Period(druration);
            return context.getString(R.string.automation_automatic_off_after, dhm.print(period.normalizedStandard()));
        }
    }
}
