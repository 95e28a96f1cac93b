/*
 * Static helpers that take a Context. They cover unit conversion, package and version lookup,
 * screen metrics, network state, APK installation, duration and speed text, login state, and flags
 * stored in PreferenceStore. Version and login data come from the PackageManager and RuntimeData.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.app.model.RuntimeData;
import com.app.msg.MsgIntentService;

import java.io.File;
import java.util.Locale;

public final class AppUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Hands the APK to the system installer through MyFileProvider ("<package>.fileprovider");
     * an http(s) address is handed to the system as is.
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may be a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any string starting with "http" takes this branch, including https.
        if (apkPath.startsWith("http")) {
            intent.setData(Uri.parse(apkPath));
        } else {
            // The authority must match the provider declared in the manifest, or getUriForFile
            // throws.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Grants the installer read access to the content URI for this intent only.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package name is always found, so this checked exception is rethrown
            // unchecked instead of being handled.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * ANDROID_ID: needs no permission (IMEI is closed to apps on current Android).
     */
    public static String getDeviceNumber(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * e.g. 150 s with units "秒", "分" gives "2分30秒".
     */
    public static String formatRemainingTime(int seconds, String secondUnit, String minuteUnit) {
        // Under 60 only the seconds are shown (45 gives "45秒"), and a whole minute keeps the zero:
        // 120 gives "2分0秒".
        return seconds >= 60 ? seconds / 60 + minuteUnit + seconds % 60 + secondUnit : seconds + secondUnit;
    }

    public static String formatSpeed(long bytesPerSecond) {
        // The threshold is 1 MiB per second: 1572864 gives "1.5MB/s", while 512 gives "0.5KB/s".
        // Locale.US keeps the decimal point as a dot.
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / 1048576f);
        }
        return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
    }

    /**
     * Logged in = a session id is held.
     */
    public static boolean isLoggedIn(Context context) {
        // The context argument is not used; only the session id in RuntimeData decides.
        return !TextUtils.isEmpty(RuntimeData.getInstance().getSid());
    }

    public static void setExitFlag(Context context, boolean exit) {
        // The context argument is not used; the flag goes to PreferenceStore under "exit_flag".
        PreferenceStore.create().putBoolean("exit_flag", exit);
    }

    public static void setExitState(Context context, boolean exit) {
        // Same as setExitFlag, but under the separate key "exit_state".
        PreferenceStore.create().putBoolean("exit_state", exit);
    }

    /**
     * Whether the service configured in AppConfig.service is running.
     */
    public static boolean isServiceRunning(Context context) {
        // The service class comes from the app config, so service must be set there or this
        // throws.
        return MsgIntentService.isServiceRunning(context, RuntimeData.getInstance().getAppConfig().service.getName());
    }
}
