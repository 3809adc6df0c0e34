package a9

import analytics.agg.AggAnalytics
import android.content.Context

/**
 * The activation reports of the analytics client, one per entrance or step. Callers decide when a
 * report is due (AppEnterConfig's immediate and detail-entry flags); each call reports at once.
 */
object AdjustHelper {

    fun onNotificationClickStart(context: Context) = AggAnalytics.reportNotification(context)

    fun onDesktopIconStart(context: Context) = AggAnalytics.reportDesktopIcon(context)

    fun onLongClickIconStart(context: Context) = AggAnalytics.reportLongClickIcon(context)

    /** The phone permission was granted: reported once. */
    fun onAfferPermission(context: Context) = AggAnalytics.requestGrantedPermissionOnce(context)

    /** The phone permission was refused: reported once. */
    fun onAfferPermissionNotGranted(context: Context) = AggAnalytics.requestPermissionOnce(context)

    /** A union id request ended: the client starts again with the new id. */
    fun onAfferGetUnionId(context: Context) = AggAnalytics.initAnalytics(context)

    /** Uploads the device information after a union id arrived. */
    fun onAfterGetUnionId(context: Context) = AggAnalytics.uploadEvents(context)

    /** Sends what the client holds now, when reporting is no longer deferred. */
    fun reportRightNow(context: Context) = AggAnalytics.flushEvents(context)
}
