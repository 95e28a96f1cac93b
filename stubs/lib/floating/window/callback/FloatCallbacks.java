// Stand-in for the floating-window library's callbacks (lib.floating.window.callback.FloatCallbacks).
// The stand-in window is not draggable, so onTouchEvent, onDrag and onDragEnd are never called.
package lib.floating.window.callback;

import android.view.MotionEvent;
import android.view.View;

public interface FloatCallbacks {
    void onCreatedResult(boolean created, String message, View view);

    void onTouchEvent(View view, MotionEvent event);

    void onDrag(View view, MotionEvent event);

    void onShow(View view);

    void onHide(View view);

    void onDragEnd(View view);

    void dismiss();
}
