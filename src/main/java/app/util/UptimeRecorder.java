/*
 * Works out when the device last booted, by subtracting the time elapsed since boot from the
 * wall-clock time. It keeps the five most recent boot times, newest first, as one semicolon-joined
 * preference string.
 */
package app.util;

import android.content.Context;
import android.os.SystemClock;

import prefs.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class UptimeRecorder {

    public String prefsName;

    /**
     * With a null context, prefsName stays null; the context itself is not stored.
     */
    public UptimeRecorder(Context context, String prefsName) {
        if (context == null) {
            return;
        }
        this.prefsName = prefsName;
    }

    // 记录开机时间，最多保留5条
    public String recordUptime() {
        long duration = SystemClock.elapsedRealtime();
        long lastBootTime = System.currentTimeMillis() - duration;

        Date lastBootDate = new Date();
        lastBootDate.setTime(lastBootTime);

        String lastDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(lastBootDate);

        String savedUptimes = SharedPrefUtil.getString(prefsName, "f_uptimes", "");
        LinkedList<String> dates = new LinkedList<>();
        for (String item : savedUptimes.split(";")) {
            if (!item.isEmpty()) {
                dates.add(item);
            }
        }

        boolean dirty = false;
        // Only the newest stored entry is compared, so a new boot time is added only if it differs
        // from the first entry.
        if (dates.size() == 0 || !dates.getFirst().equals(lastDateStr)) {
            dates.addFirst(lastDateStr);
            dirty = true;
        }
        // At most one entry is added per call, so removing one from the tail keeps five. Example:
        // saved "A;B;C;D;E" plus a new F gives "F;A;B;C;D".
        if (dates.size() > 5) {
            dates.remove(dates.size() - 1);
        }

        StringBuilder sb = new StringBuilder();
        for (String item : dates) {
            sb.append(item).append(";");
        }
        // dates always holds at least one entry here, so sb ends with a semicolon that can be
        // removed.
        sb.deleteCharAt(sb.length() - 1);

        // Writes only when a new entry was added; the string is returned either way.
        if (dirty) {
            SharedPrefUtil.putString(prefsName, "f_uptimes", sb.toString(), false);
        }

        return sb.toString();
    }


}
