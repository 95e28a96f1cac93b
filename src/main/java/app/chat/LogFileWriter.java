/*
 * Appends a string to log.txt, kept in a folder named after the app label inside the app's
 * external files directory, and creates the folder when it is missing. It returns true once the
 * text is written and flushed, and false on an IOException.
 */
package app.chat;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

public class LogFileWriter {
    public static boolean appendToLogFile(Context context, String logContent) {
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            String appName = packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
            // getExternalFilesDir can return null when storage is unavailable; the resulting
            // NullPointerException is not an IOException, so it escapes this method.
            String logDirPath = context.getExternalFilesDir(null).getAbsolutePath() + "/" + appName;
            String logFilePath = logDirPath + "/log.txt";
            File logFile = new File(logFilePath);
            if (!logFile.getParentFile().exists()) {
                // The result of mkdirs is ignored; if the folder cannot be made, opening the
                // FileWriter throws an IOException, and the method returns false.
                logFile.getParentFile().mkdirs(); // 创建日志文件夹
            }
            reader = new BufferedReader(new StringReader(logContent));
            writer = new BufferedWriter(new FileWriter(logFile, true)); // true表示追加模式
            // Copies the text in 1024-character chunks: for example, 2500 characters take three
            // writes of 1024, 1024 and 452.
            char[] buffer = new char[1024];
            int length;
            while ((length = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, length);
            }
            writer.flush();
            reader.close();
            writer.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The finally block closes both streams again; a second close on these streams has no
            // effect.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
