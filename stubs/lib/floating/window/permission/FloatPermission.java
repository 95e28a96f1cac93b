// Stand-in for the floating-window library's permission check (lib.floating.window.permission.FloatPermission).
package lib.floating.window.permission;

import android.content.Context;
import android.provider.Settings;

public class FloatPermission {
    /** Whether the app may draw over other apps. */
    public static boolean isGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
