// Stand-in for the floating-window library's layout hook (lib.floating.window.callback.FloatLayoutInvoker).
package lib.floating.window.callback;

import android.view.View;

public interface FloatLayoutInvoker {
    /** Called once with the inflated floating layout, before it is shown. */
    void onInvoke(View view);
}
