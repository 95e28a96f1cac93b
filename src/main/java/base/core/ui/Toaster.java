package base.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One toast at a time: a new one cancels the one still showing. A null context or empty text
 * shows nothing.
 */
public final class Toaster {
    private static final Toaster instance = new Toaster();
    private Toast toast;

    public static Toaster getInstance() {
        return instance;
    }

    public void show(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        cancel();
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToastRes(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    /**
     * Shows msg in textViewId of layoutRes at gravity. iconRes (drawn above the text) and
     * textColor (a colour resource) are applied only when they are not -1.
     */
    public void showCustom(Context context, String msg, int layoutRes, int textViewId, int gravity, int iconRes, int textColor) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        cancel();
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        TextView text = view.findViewById(textViewId);
        text.setText(msg);
        if (iconRes != -1) {
            text.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
        if (textColor != -1) {
            text.setTextColor(context.getResources().getColor(textColor));
        }
        toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
