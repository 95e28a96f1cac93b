/*
 * Static entry point that returns the AppNavigator singleton as the app's AppEngine.
 */
package app.user.api;

import app.navigation.AppNavigator;

public class AppHub {

    public static AppEngine getAppEngine() {
        return AppNavigator.getInstance();
    }
}
