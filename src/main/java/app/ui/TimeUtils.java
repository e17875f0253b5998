package app.ui;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date, time and duration texts.
 */
public class TimeUtils {

    /** Formats a millisecond timestamp with a SimpleDateFormat pattern. */
    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /** "mm:ss", or "H:mm:ss" from one hour on, for a duration in milliseconds. */
    public static String formatDuration(long durationMillis) {
        long total = Math.max(0, durationMillis / 1000);
        long hours = total / 3600;
        long minutes = (total % 3600) / 60;
        long seconds = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Display text of a timestamp: "HH:mm" today, "MM-dd" earlier this year, else "yyyy-MM-dd".
     */
    public static String formatTime(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return format(timeMillis, "yyyy-MM-dd");
        }
        if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            return format(timeMillis, "MM-dd");
        }
        return format(timeMillis, "HH:mm");
    }

    /** Today's 00:00 in milliseconds. */
    public static long getStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
