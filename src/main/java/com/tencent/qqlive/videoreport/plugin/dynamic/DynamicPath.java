/*
 * Keeps one static, process-wide set of path strings that callers add to, clear or read; adding an
 * equal path again leaves the set unchanged.
 */
package com.tencent.qqlive.videoreport.plugin.dynamic;

import java.util.HashSet;
import java.util.Set;

public class DynamicPath {
    public static Set<String> sDynamicPathList = new HashSet<>();

    public static void addDynamicPathList(String path) {
        sDynamicPathList.add(path);
    }

    public static void clearDynamicPathList() {
        sDynamicPathList.clear();
    }

    /**
     * Returns the live shared set itself, so changes made through it alter the state every caller
     * sees.
     */
    public static Set<String> getsDynamicPathList() {
        return sDynamicPathList;
    }
}
