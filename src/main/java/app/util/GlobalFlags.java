/*
 * Holds one mutable process-wide boolean flag, which is false until some code sets it.
 */
package app.util;

/**
 * 管理全局Flag 基本。
 */
public class GlobalFlags {

    public static boolean enabled = false;
}
