/*
 * Passes a text message to the shared Toaster, which cancels any previous toast.
 */
package app.util;

import android.content.Context;

import base.core.ui.Toaster;

public final class ToastUtil {

    public static void show(Context context, String msg) {
        Toaster.getInstance().show(context, msg);
    }
}
