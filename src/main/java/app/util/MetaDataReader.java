/*
 * Reads one value from the application's manifest meta-data through PackageManager and returns
 * whatever type the Bundle holds in its string form.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class MetaDataReader {

    /**
     * The application's manifest meta-data value as a String; null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all, hence the check
            // before get.
            Object value = data == null ? null : data.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup uses the app's own package name. The checked exception still has to be
            // caught, and it maps to null.
            return null;
        }
    }
}
