/*
 * Build constants for the chat module: a release build with debugging off.
 */
package app.chat;

public final class ChatBuildConfig {
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.app.chat";

    public static final String BUILD_TYPE = "release";

}
