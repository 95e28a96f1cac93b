package com.app.chat.util;

import com.hyphenate.util.DateUtils;

import java.util.Date;

public class TimeUtils {

    /**
     * The conversation list's time label for a message time in milliseconds, the same label the
     * chat screen shows over its messages.
     */
    public static String formatTime(long msgTime) {
        return DateUtils.getTimestampString(new Date(msgTime));
    }
}
