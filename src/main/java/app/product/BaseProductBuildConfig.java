/*
 * Build constants for the base product module: a release build with debugging off.
 */
package app.product;

public final class BaseProductBuildConfig {
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.app.baseproduct";

    public static final String BUILD_TYPE = "release";
}
