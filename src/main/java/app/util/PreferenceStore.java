/*
 * Lazily creates one shared instance over the private "app_preferences" SharedPreferences file,
 * opened with the BaseApplication context. Missing keys read as false or 0.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.BaseApplication;

/**
 * App flags in the application's SharedPreferences.
 */
public class PreferenceStore {
    private static PreferenceStore instance;
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static PreferenceStore create() {
        // The first call creates the instance and later calls return it, so all callers share one
        // preferences object.
        if (instance == null) {
            instance = new PreferenceStore(BaseApplication.getInstance());
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
