package com.tencent.upload.common;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's upload SDK settings (stubs/, see README). */
public class UploadConfiguration {
    public static final Map<String, String> commonConfig = new HashMap<>();
    public static long currentUin;
    public static boolean appBackground;

    public static String getUploadCommonConfig(String key, String defaultValue) {
        String v = commonConfig.get(key);
        return v == null ? defaultValue : v;
    }

    public static long getCurrentUin() {
        return currentUin;
    }

    public static boolean isAppBackground() {
        return appBackground;
    }
}
