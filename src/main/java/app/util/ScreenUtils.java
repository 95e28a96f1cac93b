/*
 * Caches the DisplayMetrics captured by init and answers width and dp conversion from them. init
 * must run before either getter.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the display metrics from init (App.onCreate); context-free afterwards.
 */
public final class ScreenUtils {
    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics.widthPixels;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, cast to
        // 28.
        return (int) (dp * metrics.density + 0.5f);
    }
}
