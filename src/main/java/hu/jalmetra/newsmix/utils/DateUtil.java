/*
 * Converts between Date objects and several string forms. Each call builds its own
 * SimpleDateFormat, using the device's default time zone and locale. The Firebase methods use
 * compact digit-only forms, while the server methods use minute precision with a 'T' between date
 * and time. Parsers return null after printing a ParseException.
 */
package hu.jalmetra.newsmix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date util
 */
public class DateUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_FORMAT_WITH_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_MIN = "yyyy-MM-dd HH:mm";

    /**
     * Milliseconds per day, 86,400,000, which stays below Integer.MAX_VALUE, so the int
     * multiplication does not overflow.
     */
    public static final long DAY = 1000 * 60 * 60 * 24;

    /**
     * Date to string
     *
     * @param date  Date object
     * @param format    Date format
     *
     * @return  Formatted date as String object
     *
     */
    public static String toString(Date date, String format) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static String toFirebaseDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(date);
    }


    public static String toFirebaseDateWithTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(date);
    }

    public static Date fromFirebaseDateWithTime(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Date fromServerWithTime(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_MIN);
        try {
            // Turning the 'T' into a space lets text of the form yyyy-MM-ddTHH:mm match
            // DATE_FORMAT_MIN; parse reads only what the pattern needs, so trailing seconds are
            // dropped.
            return dateFormat.parse(date.replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String toServerWithTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_MIN);
        // This is the inverse of fromServerWithTime, producing text such as yyyy-MM-ddTHH:mm.
        return dateFormat.format(date).replace(" ", "T");
    }

    /**
     * Returns three yyyyMMdd strings ordered oldest first, ending with today; Calendar.add rolls
     * back across month and year boundaries.
     */
    public static List<String> getLast3Day() {

        Calendar calendar = Calendar.getInstance();
        List<String> list = new ArrayList<>();

        String today = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
        calendar.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
        calendar.add(Calendar.DATE, -1);
        String theDayBeforeYesterday = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());

        list.add(theDayBeforeYesterday);
        list.add(yesterday);
        list.add(today);

        return list;
    }
}
