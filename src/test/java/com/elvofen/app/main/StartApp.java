package com.elvofen.app.main;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.model.net.HTTPCaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import okhttp3.Dispatcher;

/**
 * The app's start under Robolectric as its host (README: mvn -B test -Dtest=StartApp): the stub
 * server runs in-process, App boots, SplashActivity is launched as the launcher does, and each
 * activity the app reaches is printed with the texts on its screen. The agreement is accepted as
 * a user would, and permissions are allowed; the run ends at the first screen that waits for the user's input.
 */
@RunWith(AppTestRunner.class)
public class StartApp {
    /** How long a screen's texts stay the same, with no request out, before it counts as still. */
    private static final long STILL_MILLIS = 1000;
    /** The longest wait on one screen; past it the run goes on without failing. */
    private static final long BOUND_MILLIS = 30000;

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        while (activity != null) {
            awaitStill(activity);
            System.out.println("== " + activity.getClass().getName());
            for (String text : Screens.texts(activity)) {
                System.out.println("   " + text);
            }
            View agree = Screens.viewWithText(activity, "同意");
            if (agree != null) {
                System.out.println("   (tap 同意)");
                agree.performClick();
            }
            Screens.grantPermissions(activity);
            awaitStill(activity);
            activity = Screens.follow(activity);
        }
    }

    /**
     * Runs the main looper until the activity has started its next one, or shows texts that have
     * stayed the same for STILL_MILLIS with none of the app's requests out (its requests are back,
     * or it waits for the user); past BOUND_MILLIS it simply returns.
     */
    private static void awaitStill(Activity activity) {
        Dispatcher requests = HTTPCaller.Instance().getClient().dispatcher();
        long end = System.currentTimeMillis() + BOUND_MILLIS;
        List<String> seen = null;
        long since = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null && next.getComponent() != null) { // none: the permission dialog
                return;
            }
            List<String> texts = Screens.texts(activity);
            long now = System.currentTimeMillis();
            if (!texts.equals(seen) || requests.runningCallsCount() + requests.queuedCallsCount() > 0) {
                seen = texts;
                since = now;
            } else if (!texts.isEmpty() && now - since >= STILL_MILLIS) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
