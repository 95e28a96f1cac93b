package app.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import app.base.BaseApplication;

/**
 * Folders under the app's external files dir (internal files dir when that is missing or short of
 * space), created on demand.
 */
public final class FileUtils {

    /**
     * Ends with a separator.
     */
    public static String getRootPath(long minFreeBytes) {
        Context context = BaseApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        if (dir == null || dir.getUsableSpace() < minFreeBytes) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    private static String dir(String name) {
        String path = getRootPath(0L) + name;
        makeDirs(path);
        return path;
    }

    public static String getMusicPath() {
        return dir("Music");
    }

    public static String getAudioDir() {
        return dir("Audio");
    }

    public static String getDownloadPath() {
        return dir("Download");
    }

    public static String getApkPath() {
        return dir("Apk");
    }

    /**
     * Last path segment of the url, without query.
     */
    public static String toFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
