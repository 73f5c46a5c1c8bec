/*
 * Packs a calendar day into the number year*10000 + (month+1)*100 + day, and unpacks such a number
 * into midnight of that day in the default time zone.
 */
package app.backup2;

import java.util.Calendar;

public class DateKeyUtils {
	public static long toDateKey(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		// Calendar months are zero-based, hence month + 1; for example, month index 0 and day 9
		// add 109.
		return year * 10000 + ((month + 1) * 100) + day;
	}

	public static long toDateKeyFromMillis(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return toDateKey(calendar);
	}

	public static long dateKeyToMillis(long dateKey) {
		int dayOfMonth = (int) (dateKey % 100);
		int month = (int) ((dateKey / 100) % 100) - 1;
		// % 10000 keeps only the four lowest year digits.
		int year = (int) ((dateKey / 10000) % 10000);

		Calendar calendar = Calendar.getInstance();
		// clear() drops the fields of the current time before the date is set.
		calendar.clear();
		calendar.set(year, month, dayOfMonth);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();
	}
}
