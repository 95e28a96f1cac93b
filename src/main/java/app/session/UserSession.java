/*
 * Counts activities that are started but not yet stopped, using lifecycle callbacks registered on
 * the Application. current() reports the app as foreground while that count is above zero.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether the app is in the foreground (some activity started), so new-message
 * notifications are posted only while it is not.
 */
public final class UserSession {
    /**
     * Changed only from lifecycle callbacks, which run on the main thread.
     */
    private static int startedActivities;

    /**
     * Must run once before current() means anything. Registering twice would count every start and
     * stop double.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Start and stop are used rather than resume and pause. Switching from A to B
                // starts B before A stops (1→2→1), so the count never falls to zero
                // mid-transition.
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean current() {
        return startedActivities > 0;
    }
}
