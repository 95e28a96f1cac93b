package com.app.chat.util;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * A filtered copy of src at width x height pixels.
     */
    public static Bitmap scale(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
