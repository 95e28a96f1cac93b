package com.elvofen.app.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The app's start under Robolectric as its host (README: mvn -B test -Dtest=StartApp): the stub
 * server runs in-process, App boots, SplashActivity is launched as the launcher does, and each
 * activity the app reaches is printed with the texts on its screen. The agreement is accepted as
 * a user would, and permissions are allowed; the run ends at the first screen that waits for the user's input.
 */
@RunWith(AppTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        while (activity != null) {
            Screens.awaitRequestsBack(); // the screen's requests are back and their replies shown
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
            Screens.awaitRequestsBack();
            activity = Screens.follow(activity);
        }
    }
}
