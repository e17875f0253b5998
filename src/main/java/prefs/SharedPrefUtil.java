/*
 * Reads and writes single values in private SharedPreferences files chosen by name, reaching them
 * through AppHolder's application context on each call; every write builds a one-key edit and
 * saves it either at once or in the background.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.support.AppHolder;

/**
 * Static key/value store over SharedPreferences, one preferences file per name. The empty name
 * means the app's default file.
 */
public class SharedPrefUtil {

    private static final String DEFAULT_FILE = "app_default";

    private static SharedPreferences getPrefs(String file) {
        // Null and empty names both fall back to DEFAULT_FILE, so getString(null, k, d) and
        // getString("", k, d) read the same file.
        String name = TextUtils.isEmpty(file) ? DEFAULT_FILE : file;
        return AppHolder.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return getPrefs(file).getBoolean(key, def);
    }

    public static long getLong(String file, String key, long def) {
        return getPrefs(file).getLong(key, def);
    }

    public static String getString(String file, String key, String def) {
        return getPrefs(file).getString(key, def);
    }

    public static void putBoolean(String file, String key, boolean value, boolean commitNow) {
        save(getPrefs(file).edit().putBoolean(key, value), commitNow);
    }

    public static void putLong(String file, String key, long value, boolean commitNow) {
        save(getPrefs(file).edit().putLong(key, value), commitNow);
    }

    public static void putString(String file, String key, String value, boolean commitNow) {
        save(getPrefs(file).edit().putString(key, value), commitNow);
    }

    /**
     * commit writes to disk before returning, and its success flag is dropped here; apply returns
     * at once and writes later, though the new value can be read back right away in both cases.
     */
    private static void save(SharedPreferences.Editor editor, boolean commitNow) {
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
