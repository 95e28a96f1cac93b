/*
 * Stateless static helpers for list checks, time text, MD5 hex, base64-to-file writing, phone
 * number validation, and dimension and clipboard work. openUrl hands its address to the app router
 * from ChatServices.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;
import android.util.TypedValue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import app.user.api.ChatServices;

public final class BaseUtils {

    /**
     * True for null or empty.
     */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String formatTime(int seconds) {
        // 3725 s gives h=1, m=2, s=5, which prints "01:02:05"; 125 s has h=0 and prints "02:05".
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x on a byte prints its unsigned two-digit form, so -1 becomes "ff" and each
                // byte adds exactly two characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decodes plain base64 (no data-URL prefix) into the file at path.
     */
    public static void base64ToFile(String base64, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Malformed base64 makes decode throw IllegalArgumentException, which this catch does
            // not cover.
            out.write(Base64.decode(base64, Base64.DEFAULT));
        } catch (IOException e) {
            // I/O failures are only logged; the caller gets no signal, and a partially written
            // file may remain.
            LogUtil.error("BaseUtils", "base64ToFile: " + e);
        }
    }

    /**
     * Hands an app route ("url://m/...") or a web address to the app router.
     */
    public static void openUrl(String url) {
        ChatServices.getChatService().openUrl(url);
    }

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isValidPhoneNumber(String phone) {
        // matches needs the whole string to fit, so spaces or a "+86" prefix fail, and a null
        // phone throws.
        return phone.matches("1\\d{10}");
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimension by name; a missing resource yields id 0 and a height of
        // 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int spToPx(Context context, float sp) {
        // Adding 0.5 before truncation rounds the scaled pixel size to the nearest pixel.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is stored as plain text with the label "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
