// Stand-in for the floating-window library (lib.floating.window.FloatWindow): one floating view,
// inflated from the given layout and laid over the content of whichever of the app's activities is
// in front (except the filtered ones), until dismiss removes it.
package lib.floating.window;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

import lib.floating.window.callback.FloatCallbacks;
import lib.floating.window.callback.FloatLayoutInvoker;
import lib.floating.window.mode.FloatShowMode;

/**
 * Keeps at most one floating view, held by the static shown builder. show dismisses any earlier
 * one, inflates the layout, registers the builder for application-wide activity lifecycle events
 * and attaches the view to the current activity. From then on, each resumed activity outside the
 * filter gets the view in its content frame and each paused one loses it, until dismiss
 * unregisters the builder and detaches the view.
 */
public class FloatWindow {
    private static Builder shown;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** The floating view while one is shown, else null. */
    public static View getFloatView() {
        return shown == null ? null : shown.view;
    }

    public static void dismiss() {
        if (shown == null) {
            return;
        }
        Builder builder = shown;
        shown = null;
        builder.activity.getApplication().unregisterActivityLifecycleCallbacks(builder);
        builder.detach();
        if (builder.callbacks != null) {
            builder.callbacks.dismiss();
        }
    }

    public static class Builder implements Application.ActivityLifecycleCallbacks {
        private final Activity activity;
        private int layoutId;
        private FloatLayoutInvoker invoker;
        private int gravity;
        private FloatCallbacks callbacks;
        private List<Class<?>> filter = Arrays.asList();
        private View view;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayout(int layoutId, FloatLayoutInvoker invoker) {
            this.layoutId = layoutId;
            this.invoker = invoker;
            return this;
        }

        /** FOREGROUND is the one mode: the view follows the app's activity in front. */
        public Builder setShowPattern(FloatShowMode mode) {
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder registerCallbacks(FloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /** Activities the view is not shown over. */
        public Builder setActivityFilter(Class<?>... classes) {
            filter = Arrays.asList(classes);
            return this;
        }

        /** Replaces a window already shown. */
        public void show() {
            dismiss();
            view = LayoutInflater.from(activity).inflate(layoutId, null);
            if (invoker != null) {
                invoker.onInvoke(view);
            }
            shown = this;
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            if (callbacks != null) {
                callbacks.onCreatedResult(true, null, view);
            }
            attach(activity);
        }

        private void attach(Activity target) {
            if (filter.contains(target.getClass())) {
                return;
            }
            detach();
            ViewGroup content = target.findViewById(android.R.id.content);
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            if (callbacks != null) {
                callbacks.onShow(view);
            }
        }

        private void detach() {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
                if (callbacks != null) {
                    callbacks.onHide(view);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity resumed) {
            attach(resumed);
        }

        @Override
        public void onActivityPaused(Activity paused) {
            detach();
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
        }
    }
}
