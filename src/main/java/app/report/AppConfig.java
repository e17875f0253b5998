/*
 * Compile-time constants for a release build with debug off and a fixed log package name.
 */
package app.report;

public final class AppConfig {
    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final String LOG_PACKAGE = "com.dalnonia.log";

}
