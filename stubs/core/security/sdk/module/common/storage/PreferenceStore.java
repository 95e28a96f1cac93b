// Stand-in for the preference reader of the security SDK's common module
// (core.security.sdk.module.common.storage.PreferenceStore): reads a string from a SharedPreferences file.
package core.security.sdk.module.common.storage;

import android.content.Context;

public class PreferenceStore {
    public static String getString(Context context, String fileName, String key, String defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
