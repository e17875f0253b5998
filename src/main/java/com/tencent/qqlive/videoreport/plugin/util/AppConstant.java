/*
 * Holds one shared string constant, TAG, for other classes.
 */
package com.tencent.qqlive.videoreport.plugin.util;

public class AppConstant {
    public static final String TAG = "[VideoReport]";
}
