package tracking;

import android.content.Intent;

/** Marks an intent as started from a reported page, under the given key. */
public class IntentHelper {
    public static void putExtra(Intent intent, String key) {
        intent.putExtra(key, true);
    }
}
