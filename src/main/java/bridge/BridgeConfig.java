/*
 * Compile-time constants for the debug switch, bridge package name and build type.
 */
package bridge;

public final class BridgeConfig {
    public static final boolean DEBUG = false;
    public static final String BRIDGE_PACKAGE = "com.example.bridge";
    public static final String BUILD_TYPE = "release";
}
