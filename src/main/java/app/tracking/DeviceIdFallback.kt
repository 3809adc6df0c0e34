package app.tracking

import android.content.Context
import java.util.UUID

object DeviceIdFallback {

    /**
     * An id made once for a device whose IMEI cannot be read, kept in preferences. Its "FAKE"
     * prefix lets the uid requests prefer a real id stored earlier.
     */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        val sp = context.getSharedPreferences("device_id", Context.MODE_PRIVATE)
        sp.getString("fallback_id", null)?.let { return it }
        val id = "FAKE" + UUID.randomUUID().toString().replace("-", "")
        sp.edit().putString("fallback_id", id).apply()
        return id
    }
}
