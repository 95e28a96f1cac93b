/*
 * Copies a file's bytes into a new gallery image named with the current milliseconds plus .jpg.
 * From Android 10 it inserts a MediaStore entry under Pictures and writes through the content
 * resolver. Before that it writes a file into the public Pictures directory and asks the media
 * scanner to index it. Any exception is printed and swallowed, so the caller gets no result either
 * way.
 */
package com.app.chat.util;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a downloaded image into the public gallery: through MediaStore from Android 10, into the
 * Pictures folder with a media scan before. May run off the main thread.
 */
public class ImageSaver {

    public static void save(Context context, File file) {
        String name = System.currentTimeMillis() + ".jpg";
        // Stays null on the MediaStore path. It is set only for a direct file write, and that is
        // what triggers the scan at the end.
        File target = null;
        try (InputStream in = new FileInputStream(file)) {
            OutputStream out;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // RELATIVE_PATH puts the new entry in the shared Pictures folder.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                out = context.getContentResolver().openOutputStream(uri);
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // mkdirs does nothing when the directory already exists, and its result is not
                // checked.
                dir.mkdirs();
                target = new File(dir, name);
                out = new FileOutputStream(target);
            }
            // try-with-resources closes whichever stream either branch opened.
            try (OutputStream o = out) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at the end of the file.
                while ((n = in.read(buffer)) > 0) {
                    o.write(buffer, 0, n);
                }
            }
            if (target != null) {
                // Only the direct file write needs scanning, because MediaStore inserts are
                // indexed already.
                MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
