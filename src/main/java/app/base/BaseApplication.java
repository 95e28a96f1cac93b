/*
 * Holds the running application in a static field set in onCreate; getInstance returns null before
 * then.
 */
package app.base;

import android.app.Application;

public abstract class BaseApplication extends Application {
    public abstract void logMessage(String message);

    private static BaseApplication instance;
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
