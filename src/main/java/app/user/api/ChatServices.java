/*
 * Static accessors for chat-related services. getChatService takes the engine's AppActions and
 * casts it to WebJsBridge, and getUserStore returns the UrlRouter singleton as the ChatListener.
 */
package app.user.api;

import app.navigation.UrlRouter;
import app.navigation.WebJsBridge;

public class ChatServices extends AppHub {


    /**
     * Throws ClassCastException if the engine's actions object is not a WebJsBridge.
     */
    public static WebJsBridge getChatService() {
        AppEngine engine = AppHub.getAppEngine();
        return (WebJsBridge) engine.getActions();
    }

    public static ChatListener getUserStore() {
        return UrlRouter.getInstance();
    }

}
