/*
 * Turns an alarm delay in seconds into display text. A delay of 0 and a delay of 60 each map to a
 * dedicated string resource, and any other value is printed by a Joda-Time formatter as a number
 * of seconds followed by a localized suffix.
 */
package nl.daldevio.android.link.home.settings.safetysecurity.alarmdelay;

import android.content.Context;

import nl.daldevio.android.link.R;

import org.joda.time.Period;
import org.joda.time.Seconds;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

//CHECKSTYLE:OFF
public class AlarmDelayUtils {

	private static final String TAG = "AlarmDelayUtils";

	/**
	 * Built lazily on the first call and then shared; its suffix is read once, from the context
	 * passed on that first call.
	 */
	private static PeriodFormatter dhm;

	public static String delayInSeconds(Context context, int delayInSeconds) {
		if (dhm == null)
			dhm = new PeriodFormatterBuilder().appendSeconds().appendSuffix(context.getString(R.string.home_settings_alarm_delay_in_seconds)).toFormatter();

		if (delayInSeconds == 0)
			return context.getString(R.string.home_settings_alarm_delay_immediately);
		else if (delayInSeconds == 60)
			return context.getString(R.string.home_settings_alarm_delay_in_sixty_seconds);
		else {
			// For example 30 becomes a 30-second period, printed as 30 followed by the suffix.
			Seconds seconds = Seconds.seconds(delayInSeconds);
			Period period = new Period(seconds);

			return dhm.print(period.normalizedStandard());
		}
	}
}
