/*
 * Runs when an order completes: it refreshes user info at once and again two seconds later through
 * the activity's refresh handler, marks the current source as bought, redraws the list, sets
 * RESULT_OK and sends a pay notification.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.app.Activity
import android.util.Log
import com.welsatec.sweetfun.ui.base.BaseActivity

internal class PicDetailPayFinishListener(private val activity: PicDetailActivity) : BaseActivity.OrderStatusListener {
    override fun onFinish() {
        activity.refreshUserInfo()
        // The second refresh runs 2000 ms later, and the posted lambda keeps the activity
        // referenced until then.
        activity.refreshHandler.postDelayed({ refreshAfterDelay(activity) }, 2000L)
        activity.sourceResult?.haveBuyWall = true
        activity.picAdapter?.notifyDataSetChanged()
        activity.setResult(Activity.RESULT_OK)
        activity.sendPayNotification()
    }

    private fun refreshAfterDelay(activity: PicDetailActivity) {
        Log.d(activity.TAG, "支付成功后，延迟两个秒后，再次获取用户信息: ")
        activity.refreshUserInfo()
    }
}
