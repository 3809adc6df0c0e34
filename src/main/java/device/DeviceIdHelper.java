package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/** Reads the IMEIs; without the phone-state permission there are none. */
public class DeviceIdHelper {

    public static String getImei(Context context) {
        return getImei(context, 0);
    }

    /** The IMEIs of both SIM slots joined by ",", "" when none can be read. */
    public static String getAllImei(Context context) {
        String first = getImei(context, 0);
        String second = getImei(context, 1);
        if (TextUtils.isEmpty(second) || second.equals(first)) {
            return TextUtils.isEmpty(first) ? "" : first;
        }
        return TextUtils.isEmpty(first) ? second : first + "," + second;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getImei(slot);
        } catch (Throwable e) {
            return null;
        }
    }
}
