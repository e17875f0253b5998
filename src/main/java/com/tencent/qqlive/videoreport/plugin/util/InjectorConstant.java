/*
 * Holds one shared string constant for other code to reference.
 */
package com.tencent.qqlive.videoreport.plugin.util;

public class InjectorConstant {
    /**
     * Compile-time constant, so javac inlines it; recompile callers after changing it.
     */
    public static final String DT_PREFIX = "__dt_";
}
