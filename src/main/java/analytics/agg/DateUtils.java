package analytics.agg;

import java.util.Calendar;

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

}
