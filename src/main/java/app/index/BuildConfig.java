package app.index;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.syrinor.indexpage";
    public static final String BUILD_TYPE = "release";
}
