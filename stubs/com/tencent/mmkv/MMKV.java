package com.tencent.mmkv;

import java.io.File;

/**
 * Stand-in for the MMKV key-value store SDK (stubs/, see README). The app only starts it with a
 * root folder; the app's key-value data lives in SharedPreferences (prefs.SharedPrefUtil).
 */
public class MMKV {
    private static String rootDir;
    private static MMKVLogLevel logLevel = MMKVLogLevel.LevelInfo;

    /** Creates the root folder and remembers it; returns the root folder. */
    public static String initialize(String root, MMKVLogLevel level) {
        new File(root).mkdirs();
        rootDir = root;
        logLevel = level;
        return root;
    }

    public static String getRootDir() {
        return rootDir;
    }
}
