/*
 * Reads and writes boolean and long values in one private SharedPreferences file named by
 * AnalyticsConstants.SP_NAME. Each write opens an editor, puts one value and applies it.
 */
package analytics.agg;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    public static void putBooleanPref(Context context, String pref, boolean value) {
        final SharedPreferences sp = getPrefs(context);
        final SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putBoolean(pref, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        spEdit.apply();
    }

    public static void putLongPref(Context context, String pref, long time) {
        final SharedPreferences sp = getPrefs(context);
        final SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putLong(pref, time);
        spEdit.apply();
    }

    public static void readLongPref(Context context, String pref) {
        final SharedPreferences sp = getPrefs(context);
        sp.getLong(pref, 0);
    }

    public static boolean getBooleanPref(Context context, String pref) {
        final SharedPreferences sp = getPrefs(context);
        // Returns false for a key that was never written, which is what makes the once-only flags
        // report on first use.
        return sp.getBoolean(pref, false);
    }

    public static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(AnalyticsConstants.SP_NAME, Context.MODE_PRIVATE);
    }

}
