/*
 * Reports whether the device runs Android 10 (API 29) or newer.
 */
package app.ui;

import android.os.Build;

public class BuildUtils {
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
