/*
 * Shows a full-screen, non-cancelable offer of free membership in exchange for watching reward
 * videos, counting down the videos still owed from the discount record that WsManager holds. The
 * starting count comes from that record's discount field. Each reward callback from
 * RewardVideoAdRaw decrements the count and updates the labels. Once it reaches zero,
 * PayRepo.obtainVideoMember redeems the order, and every outcome closes the dialog. The close icon
 * does not dismiss directly: it opens VideoConfirmDialog as a child fragment, which can either
 * start another video here or switch the app into ad mode and close this dialog.
 */
package com.welsatec.fz

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import app.dialog.LoadingDialog3
import app.push.WsManager
import app.ui.binding.DialogMemberVideoBinding
import ext.gone
import ext.setDebouncedClickListener
import ext.visible
import util.AppUtils
import com.welsatec.fz.ad.raw.RewardVideoAdRaw
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.bean.DiscountBean
import com.welsatec.fz.http.bean.VideoRewardEvent
import com.welsatec.fz.ui.base.BaseDialogFragment
import org.greenrobot.eventbus.EventBus

class MemberVideoDialog : BaseDialogFragment() {

    companion object {
        /**
         * The arguments bundle stays empty because all data is read from WsManager in
         * onViewCreated; isCancelable = false means back presses and outside touches leave the
         * dialog open.
         */
        fun newInstance(
        ): MemberVideoDialog {
            val bundle = Bundle()
            return MemberVideoDialog().apply {
                isCancelable = false
                arguments = bundle
            }
        }
    }

    private lateinit var binding: DialogMemberVideoBinding

    /**
     * Holds only the most recent LoadingDialog3, so dismissProgressDialog closes that one; the
     * null check there makes it a no-op when no progress dialog was shown.
     */
    private var progressDialog: LoadingDialog3? = null

    // 跟踪剩余的视频观看次数
    private var remainingVideos = 0

    private fun dismissDialog() {
        dismissAllowingStateLoss()
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismissAllowingStateLoss()
    }

    /**
     * Each call builds a new LoadingDialog3 under childFragmentManager and overwrites the
     * reference, so dismissProgressDialog later acts on the newest instance.
     */
    private fun showProgressDialog() {
        if (progressDialog != null) {
            progressDialog = null
        }
        progressDialog = LoadingDialog3()
        progressDialog?.show(childFragmentManager, "progress")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DialogMemberVideoBinding.inflate(inflater, container, false)
        return binding.root
    }




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a discount record there is nothing to count or redeem, so the dialog closes
        // before any listener is attached.
        val data = WsManager.getDiscount()
        if (data == null) {
            dismissAllowingStateLoss()
            return
        }
        // Example: a discount of 3 gives the label "免费领会员(3)", while a discount of 1 shows the
        // label without a count.
        remainingVideos = data.discount.toInt()
        if (remainingVideos==1){
            binding.tvGetMember.text = "免费领会员"
        }else{
            binding.tvGetMember.text = "免费领会员(${remainingVideos})"
        }

        // Closing goes through the confirmation dialog, whose callbacks decide whether this dialog
        // is dismissed.
        binding.ivClose.setOnClickListener {
            showVideoConfirmDialog(data)
        }

        binding.llShowVideo.setDebouncedClickListener {
            showRewardVideo(data)
        }
    }


    /**
     * The dialog is shown with childFragmentManager, so its parentFragment is this instance, which
     * it casts in order to call showRewardVideo.
     */
    private fun showVideoConfirmDialog(bean:DiscountBean) {
        val videoConfirmDialog = VideoConfirmDialog.newInstance(bean)
        // Runs when the user declines in the confirmation dialog: it sets the ad-mode flag,
        // refreshes and preloads ads, and then closes this dialog.
        videoConfirmDialog.onConfirm={
            FzPref.enterAdModel = true
            AdHelper.refreshAdConfig()
            AdHelper.preloadAds()
            dismissDialog()
        }

        videoConfirmDialog.show(childFragmentManager,"videoConfirm")
    }



    /**
     * 显示激励视频，并根据观看情况处理逻辑
     * @param discountData 折扣数据
     */
    fun showRewardVideo(discountData: DiscountBean) {
        // The activity!! call throws if the fragment is no longer attached when a video is
        // requested.
        val rewardVideoAd = RewardVideoAdRaw("tt_member_jlsp_code", activity!!)

        // 设置广告关闭回调
        rewardVideoAd.setOnClose {
            dismissProgressDialog()
        }

        // 设置广告错误回调
        rewardVideoAd.setOnError {
            Toast.makeText(attachedContext, "激励视频加载失败", Toast.LENGTH_SHORT).show()
            dismissProgressDialog()
        }

        // 设置广告奖励回调
        rewardVideoAd.setOnReward {
            // 观看完成，减少剩余次数
            if (remainingVideos > 0) remainingVideos--

            // 判断剩余次数是否为0
            if (remainingVideos == 0) {
                // 如果次数为0，保持显示"免费领会员"，隐藏提示文本
                binding.tvGetMember.text = "免费领会员"
                binding.tvVideoCount.gone()

                // 调用看激励视频兑换会员接口
                val orderNo = discountData.orderNo
                val productId = discountData.productId
                // The platform argument passed to the server is the app's version code.
                val platform = AppUtils.getVersionCode()

                // Every branch below, including the error callback, ends in dismissDialog, so a
                // redemption attempt always closes the dialog. Example: a discount of 2 needs two
                // rewards (2→1, then 1→0), and the request is sent only on the second. With a
                // starting discount of 0, the first reward skips the decrement and redeems
                // immediately.
                addDisposable(PayRepo.obtainVideoMember(orderNo, productId, platform).subscribe({
                    // A non-zero code or null data shows the failure message and closes the dialog.
                    if (it.code == 0 && it.data != null) {
                        it.data?.let { data ->
                            if (data.status) {
                                Log.d(rewardVideoAd.logTag, "sendVideoRewardNotification 发送观看激励视频兑换会员成功通知: ")
                                // Other EventBus subscribers learn about the successful redemption
                                // through this VideoRewardEvent.
                                EventBus.getDefault().post(VideoRewardEvent())

                                // 成功处理逻辑
                                Toast.makeText(
                                    attachedContext, "会员领取成功", Toast.LENGTH_SHORT
                                ).show()
                                Log.d(rewardVideoAd.logTag, "showVideo: 看激励视频兑换会员成功")
                                dismissDialog()
                            } else {
                                // 失败处理逻辑
                                Toast.makeText(attachedContext, "会员领取失败", Toast.LENGTH_SHORT)
                                    .show()
                                Log.d(rewardVideoAd.logTag, "showVideo: 看激励视频兑换会员失败")
                                dismissDialog()
                            }
                        }
                    } else {
                        Toast.makeText(attachedContext, "会员领取失败", Toast.LENGTH_SHORT).show()
                        dismissDialog()
                    }

                }, {
                    // A stream error, such as a failed request, is reported the same way as a
                    // rejected redemption.
                    Toast.makeText(attachedContext, "会员领取失败", Toast.LENGTH_SHORT).show()
                    dismissDialog()
                }))
            } else {
                // 如果次数不为0，更新按钮文本和提示文本
                binding.tvGetMember.text = "免费领会员(${remainingVideos})"
                // Example: going from 3 to 2 shows "免费领会员(2)" and "再看2次即可领取"; the dialog stays
                // open for the next video.
                binding.tvVideoCount.visible()
                binding.tvVideoCount.text = "再看${remainingVideos}次即可领取"
            }
        }

        // 显示激励视频
        rewardVideoAd.show()
    }


    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let {
            // The width comes from the system display metrics, and setLayout replaces the
            // MATCH_PARENT width with that pixel value while the height stays MATCH_PARENT.
            val dm = Resources.getSystem().displayMetrics
            val params: WindowManager.LayoutParams = it.attributes
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = params
            it.setWindowAnimations(R.style.splash_dialog_style)
            it.setLayout(dm.widthPixels, it.attributes.height)
            // A transparent window background lets only the inflated layout draw.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }
    }
}
