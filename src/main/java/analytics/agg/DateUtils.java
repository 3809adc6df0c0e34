package analytics.agg;

import android.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：按自然日计算两个时间相差的天数，仅处理相邻年份
 */
public class DateUtils {

    /**
     * Uses the default time zone and returns a negative result when thisTime is earlier. Example:
     * Dec 31 of a 365-day year to Jan 1 gives 1 - 365 + 365 = 1.
     */
    public static int daysBetween(long thisTime, long oldTime) {
        Calendar calThis = Calendar.getInstance();
        calThis.setTimeInMillis(thisTime);
        Calendar calOld = Calendar.getInstance();
        calOld.setTimeInMillis(oldTime);
        int yearThis = calThis.get(Calendar.YEAR);
        int yearOld = calOld.get(Calendar.YEAR);
        int dayThis = calThis.get(Calendar.DAY_OF_YEAR);
        int dayOld = calOld.get(Calendar.DAY_OF_YEAR);
        int interval = yearThis - yearOld;
        if (interval > 0) {
            // Adds the whole length of the old year, which is correct only when thisTime falls in
            // the next year.
            return dayThis - dayOld + calOld.getActualMaximum(Calendar.DAY_OF_YEAR);
        } else if (interval < 0) {
            // Mirror case, which subtracts the length of thisTime's year.
            return dayThis - dayOld - calThis.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return dayThis - dayOld;
    }

    /** Days from oldDate to currDate by the rule above. */
    public static int daysBetween(Date oldDate, Date currDate) {
        return daysBetween(currDate.getTime(), oldDate.getTime());
    }

    /** Today as yyyyMMdd, the key of the "once a day" and "at most N a day" counters. */
    public static String getYearMonthDay() {
        return getYearMonthDay(System.currentTimeMillis());
    }

    public static String getYearMonthDay(long millis) {
        return format("yyyyMMdd", millis);
    }

    /** The date the text gives in the pattern, null when it does not parse. */
    public static Date parseDate(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** Whether the time of day of millis lies from begin to end, both included. */
    public static boolean isInTimeScope(long millis, int beginHour, int beginMinute, int endHour, int endMinute) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        int minute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        return minute >= beginHour * 60 + beginMinute && minute <= endHour * 60 + endMinute;
    }

    /** Seconds as mm:ss, e.g. 905 gives 15:05. */
    public static String formatDuration(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Clock time now, e.g. 09:05. */
    public static String timeText() {
        return format("HH:mm", System.currentTimeMillis());
    }

    /** Month and day now, e.g. 06月15日. */
    public static String dateText() {
        return format("MM月dd日", System.currentTimeMillis());
    }

    /** Day of the week now, e.g. 星期六. */
    public static String weekText() {
        return format("EEEE", System.currentTimeMillis());
    }

    private static final String LUNAR_MONTHS = "正二三四五六七八九十冬腊";
    private static final String[] LUNAR_TENS = {"初", "十", "廿"};
    private static final String DIGITS = "一二三四五六七八九十";

    /** The lunar date of the given day (month 1-12), e.g. 农历五月初十, 农历闰四月廿一. */
    public static String dayText(String year, String month, String day) {
        Calendar solar = Calendar.getInstance();
        solar.clear();
        solar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day), 12, 0);
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(solar.getTimeInMillis());
        int m = lunar.get(ChineseCalendar.MONTH);
        int d = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        String leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
        String dayName = d == 10 ? "初十" : d == 20 ? "二十" : d == 30 ? "三十"
                : LUNAR_TENS[d / 10] + DIGITS.charAt(d % 10 - 1);
        return "农历" + leap + LUNAR_MONTHS.charAt(m) + "月" + dayName;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
