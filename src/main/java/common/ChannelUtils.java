/*
 * Reads the install channel from the app's manifest meta-data. It falls back to the default
 * channel when the entry is absent or empty, or when the package lookup fails.
 */
package common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The install channel: manifest meta-data "CHANNEL", else "official". */
public class ChannelUtils {
    public static final String DEFAULT_CHANNEL = "official";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A non-string meta-data value, such as a number, is also accepted; String.valueOf
            // turns it into text.
            Object value = info.metaData == null ? null : info.metaData.get("CHANNEL");
            if (value != null && !String.valueOf(value).isEmpty()) {
                return String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return DEFAULT_CHANNEL;
    }
}
