/*
 * Performs the same post-order steps as the pay finish listener. The delayed second user info
 * refresh is posted on the pay handler passed in rather than on the activity's refresh handler.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.app.Activity
import android.util.Log
import com.welsatec.sweetfun.ui.base.BaseActivity

internal class PicDetailPayOrderListener(
    private val activity: PicDetailActivity,
    private val handler: PicDetailPayHandler,
) : BaseActivity.OrderStatusListener {
    override fun onFinish() {
        activity.refreshUserInfo()
        // The delayed refresh runs on whichever looper the pay handler was created with.
        handler.postDelayed({ refreshAfterDelay(activity) }, 2000L)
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
