package app.base;

/**
 * DEBUG is a compile-time constant, so code under if (DEBUG) is left out when compiling.
 */
public final class AppConfig2 {
    public static final String BUILD_TYPE = "release";

    public static final String ACTIVITY_NAME = "com.app.activity";

    public static final boolean DEBUG = false;

    /**
     * Server address: the Java system property app.homeUrl (tests and the start command point it
     * at the stub server); empty if unset.
     */
    public static String homeUrl = System.getProperty("app.homeUrl", "");

    public static final String appName = "app";
    public static final String channel = "default";

    // Share, pay, cloud and call keys: placeholders, no real keys.
    public static final String wechatAppId = "";
    public static final String wechatAppSecret = "";
    public static final String weiboAppId = "";
    public static final String weiboAppKey = "";
    public static final String shareSdkUrl = "";
    public static final String qqAppId = "";
    public static final String qqAppKey = "";
    public static final String payChannels = "";
    public static final String cloudAppId = "";
    public static final String appSecret = "";
}
