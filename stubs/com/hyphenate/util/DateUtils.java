// Stand-in for the Hyphenate IM SDK's com.hyphenate.util.DateUtils: the time label over chat
// messages ("HH:mm" today, "昨天 HH:mm" yesterday, then with the date) and whether two
// message times are close enough to share one label (within a minute).
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final long CLOSE_ENOUGH_MILLIS = 60_000;

    public static String getTimestampString(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        String pattern;
        if (sameDay(then, today)) {
            pattern = "HH:mm";
        } else {
            today.add(Calendar.DAY_OF_YEAR, -1);
            if (sameDay(then, today)) {
                pattern = "昨天 HH:mm";
            } else if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                pattern = "M月d日 HH:mm";
            } else {
                pattern = "yyyy年M月d日 HH:mm";
            }
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH_MILLIS;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
