/*
 * Turns a Joda DateTime into a localized relative phrase from string resources. It picks the unit
 * by thresholds on the absolute distance from now, so past and future times read alike.
 * numberOfDaysAgo separately returns the whole-day distance, or 0 on any exception.
 */
package nl.daldevio.android.link.util;

import android.content.Context;
import android.content.res.Resources;

import nl.daldevio.android.link.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;
import org.joda.time.Weeks;
import org.joda.time.Years;

public class TimeAgo {
	private static final String TAG = "TimeAgo";

    /** Calculate the number of days between a DateTime and now **/
    public static int numberOfDaysAgo(DateTime timeAgo) {
        DateTime now = new DateTime().withZone(DateTimeZone.UTC);
        int numberDays = 0;
        try {
            // Counts whole days, so 47 hours gives 1; abs makes future dates positive too.
            numberDays = Math.abs(Days.daysBetween(now, timeAgo)
					.getDays());
        } catch (Exception e) {
            numberDays = 0;
        }
        return numberDays;
    }

	/** DateTime pretty formatter
	 * @param context
	 * @param timeInput The DateTime to format
     * @return A nicely formatted string
     */
	public static String timeAgo(Context context, DateTime timeInput) {

		int seconds = -1;
		int minutes = -1;
		int hours = -1;
		int days = -1;
		int months = -1;
		int years = -1;
		int weeks = -1;
		String result = "";

		DateTime now = new DateTime();
		Resources resources = context.getResources();
		String suffix = resources.getString(R.string.time_ago_suffix);



		try {
			// Seconds overflow an int after about 68 years, making Joda throw. Every unit then
			// stays -1, so the first branch below picks the seconds phrase.
			seconds = Math.abs(Seconds.secondsBetween(now, timeInput)
					.getSeconds());
			minutes = Math.abs(Minutes.minutesBetween(now, timeInput)
					.getMinutes());
			hours = Math.abs(Hours.hoursBetween(now, timeInput).getHours());
			days = Math.abs(Days.daysBetween(now, timeInput).getDays());
			weeks = Math.abs(Weeks.weeksBetween(now, timeInput).getWeeks());
			months = Math.abs(Months.monthsBetween(now, timeInput).getMonths());
			years = Math.abs(Years.yearsBetween(now, timeInput).getYears());
		} catch (Exception e) {
			// values that could not be computed stay -1
		}

		// Each branch moves to a coarser unit once the finer one is too large. For example, 100 s
		// fails both second tests and gives minutes 1, so the minutes phrase shows 1.
		if (seconds < 45) {
			result = resources.getString(R.string.time_ago_seconds);
		} else if (seconds < 90) {
			result = resources.getString(R.string.time_ago_minute);
		} else if (minutes < 45) {
			result = resources.getString(R.string.time_ago_minutes,
					Math.round(minutes));
		} else if (minutes < 90) {
			result = resources.getString(R.string.time_ago_hour);
		} else if (hours < 24) {
			result = resources.getString(R.string.time_ago_hours,
					Math.round(hours));
		} else if (hours < 42) {
			// Reached for 24 to 41 hours; 30 hours gives the single-day phrase.
			result = resources.getString(R.string.time_ago_day);
		} else if (days < 7) {
			result = resources.getString(R.string.time_ago_days,
					Math.round(days));
		} else if (days < 14) {
			result = resources.getString(R.string.time_ago_week);
		} else if (days < 30) {
			// Reached for 14 to 29 days, where weeks is 2 to 4.
			result = resources.getString(R.string.time_ago_weeks, weeks);
		} else if (days < 45) {
			result = resources.getString(R.string.time_ago_month);
		} else if (days < 365) {
			result = resources.getString(R.string.time_ago_months, months);
		} else if (years < 1.5) {
			// years is an int, so this test passes for 0 and 1, covering 365 days to just under
			// two years.
			result = resources.getString(R.string.time_ago_year);
		} else {
			result = resources.getString(R.string.time_ago_years,
					Math.round(years));
		}

		StringBuilder sb = new StringBuilder();
		sb.append(result);
		// The suffix follows every phrase except the single-day one.
		if (suffix != null && suffix.length() > 0 && !result.equals(resources.getString(R.string.time_ago_day))) {
			sb.append(" ");
			sb.append(suffix);
		}
		return sb.toString().trim();
	}

}
