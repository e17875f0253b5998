package com.tencent.qqlive.videoreport.plugin.util;

import groovy.lang.Closure;

/**
 * The plugin's console log. Debug messages are often given as closures, so that they are only
 * built when the level is DEBUG.
 */
public class Log {
    public enum Level {
        DEBUG, INFO
    }

    private static volatile Level sLevel = Level.INFO;

    public static void setLevel(Level level) {
        sLevel = level;
    }

    public static void i(String msg) {
        System.out.println(msg);
    }

    public static void d(Object msg) {
        if (sLevel == Level.DEBUG) {
            System.out.println(msg instanceof Closure ? ((Closure<?>) msg).call() : msg);
        }
    }

    public static void e(String msg) {
        System.err.println(msg);
    }
}
