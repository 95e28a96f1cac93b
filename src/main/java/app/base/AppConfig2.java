package app.base;

/**
 * DEBUG is a compile-time constant, so code under if (DEBUG) is left out when compiling.
 */
public final class AppConfig2 {
    public static final String BUILD_TYPE = "release";

    public static final String ACTIVITY_NAME = "com.app.activity";

    public static final boolean DEBUG = false;
}
