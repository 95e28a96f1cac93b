package com.elvofen.app.main;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.net.HTTPCaller;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import okhttp3.Dispatcher;

/** Drives the app's screens the way the launcher and a user would, for the tests and the start. */
public final class Screens {
    private Screens() {
    }

    /** How long a wait may last before the test fails: generous, for a slow, busy machine. */
    private static final long TIME_OUT_MILLIS = 30000;

    /**
     * Runs the main looper (and lets background requests and relay events come back) until the
     * check passes; past the time-out the test fails with the check's last failure, what was seen.
     */
    public static void await(Runnable check) {
        long end = System.currentTimeMillis() + TIME_OUT_MILLIS;
        while (true) {
            shadowOf(getMainLooper()).idle();
            try {
                check.run();
                return;
            } catch (AssertionError | RuntimeException seen) {
                if (System.currentTimeMillis() > end) {
                    throw seen;
                }
            }
            pause();
        }
    }

    /** Runs the main looper until the probe gives a value, and returns it; fails past the time-out. */
    public static <T> T awaitValue(String what, Supplier<T> probe) {
        long end = System.currentTimeMillis() + TIME_OUT_MILLIS;
        while (true) {
            shadowOf(getMainLooper()).idle();
            T value = probe.get();
            if (value != null) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited " + TIME_OUT_MILLIS + " ms for " + what + ": none came");
            }
            pause();
        }
    }

    /**
     * Waits until every request the app sent over its HTTP client is back and its reply handled: a
     * reply reaches the main thread a moment after its call ends, so no call may be in flight and
     * nothing may arrive on the main looper over two polls in a row.
     */
    public static void awaitRequestsBack() {
        Dispatcher requests = HTTPCaller.Instance().getClient().dispatcher();
        long end = System.currentTimeMillis() + TIME_OUT_MILLIS;
        for (int quietPolls = 0; quietPolls < 2; ) {
            boolean quiet = requests.runningCallsCount() + requests.queuedCallsCount() == 0 && shadowOf(getMainLooper()).isIdle();
            quietPolls = quiet ? quietPolls + 1 : 0;
            shadowOf(getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited " + TIME_OUT_MILLIS + " ms: requests still in flight");
            }
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The views the host adds for gift animations (each is removed again when its animation ends). */
    public static List<View> animations(Activity host) {
        List<View> added = new ArrayList<>();
        ((ViewGroup) host.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }

    /** Starts the activity that `from` started last, as the system would; null if it started none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the activity's last permission request as a user who allows it. */
    public static void grantPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    /** The texts shown on the activity and on a dialog shown over it. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The first visible view showing this text, on the activity or its dialog. */
    public static View viewWithText(Activity activity, String text) {
        Dialog dialog = shownDialog();
        View found = dialog != null ? find(dialog.getWindow().getDecorView(), text) : null;
        return found != null ? found : find(activity.getWindow().getDecorView(), text);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first visible view under view (itself included) showing this text. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
