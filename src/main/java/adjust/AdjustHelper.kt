package adjust

import analytics.agg.AggAnalytics
import android.content.Context

/**
 * The activation reports of the analytics client, one per entrance or step. Callers decide when a
 * report is due (AppEnterConfig's immediate and detail-entry flags); each call reports at once, and
 * a call without a context reports nothing.
 */
object AdjustHelper {

    fun onNotificationClickStart(context: Context?) {
        AggAnalytics.reportNotification(context ?: return)
    }

    fun onDesktopIconStart(context: Context?) {
        AggAnalytics.reportDesktopIcon(context ?: return)
    }

    fun onLongClickIconStart(context: Context?) {
        AggAnalytics.reportLongClickIcon(context ?: return)
    }

    /** The phone permission was granted: reported once. */
    fun onAfferPermission(context: Context?) {
        AggAnalytics.requestGrantedPermissionOnce(context ?: return)
    }

    /** The phone permission was refused: reported once. */
    fun onAfferPermissionNotGranted(context: Context?) {
        AggAnalytics.requestPermissionOnce(context ?: return)
    }

    /** A union id request ended: the client starts again with the new id. */
    fun onAfferGetUnionId(context: Context?) {
        AggAnalytics.initAnalytics(context ?: return)
    }

    /** Uploads the device information after a union id arrived. */
    fun onAfterGetUnionId(context: Context?) {
        AggAnalytics.uploadEvents(context ?: return)
    }

    /** Sends what the client holds now, when reporting is no longer deferred. */
    fun reportRightNow(context: Context?) {
        AggAnalytics.flushEvents(context ?: return)
    }
}
