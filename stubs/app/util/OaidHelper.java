// Stand-in for app.util.OaidHelper, the app's wrapper of the MSA OAID device-identifier SDK (not
// available here). The device gives no identifier: fetchOaid reports empty ids and a null OAID.
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;

public class OaidHelper {
    private final OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void fetchOaid(Context context) {
        callback.onOaidResult("", null);
    }

    public interface OaidCallback {
        void onOaidResult(@NonNull String ids, String oaid);
    }
}
