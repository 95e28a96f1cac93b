/*
 * Builds a runtime permission request: withActivity, then permissions and callback, then request.
 * When the system dialog is needed, the callback is stored in a static map under a fresh request
 * code. The static onRequestPermissionsResult looks up that code, removes it, and calls onGranted
 * only when every result was granted. A callback stays in the map until its result arrives.
 */
package app.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions. The activity must forward onRequestPermissionsResult here (CoreActivity
 * does).
 */
public class PermissionRequest {
    /**
     * Keyed by request code, and static so the static result method can find a callback stored by
     * any instance.
     */
    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();
    /**
     * Codes start at 100 and rise by one for each system request, so pending requests never share
     * a code.
     */
    private static int nextCode = 100;
    private final Activity activity;
    private String[] permissions;
    private PermissionCallback callback;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest withActivity(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * All granted already: onGranted at once; else asks the system and waits for the result.
     */
    public void request() {
        // permissions must be set before this call. The loop stops at the first permission not yet
        // held and then asks for the whole array, not only the missing one.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Post-increment: the first request uses 100 and the next uses 101.
                int code = nextCode++;
                pending.put(code, callback);
                ActivityCompat.requestPermissions(activity, permissions, code);
                return;
            }
        }
        callback.onGranted();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        // Codes this class did not issue, or has already handled, are ignored.
        if (callback == null) return;
        pending.remove(requestCode);
        // An interrupted request comes back with empty results: denied.
        boolean granted = grantResults.length > 0;
        // Example: results {GRANTED, DENIED} starts granted as true (length 2), keeps it true,
        // then turns it false, so onDenied runs.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
