/*
 * Offers free membership in exchange for watching rewarded video ads, using the discount offer
 * held in WsManager. The required view count comes from that offer, and each reward callback
 * lowers it by one. When it reaches zero, PayRepo.obtainVideoMember is called, and the reply
 * decides between success (a VideoRewardEvent is posted) and failure, closing the dialog either
 * way. Tapping close opens a VideoConfirmDialog as a child fragment: it can restart the video flow
 * through showVideo, or, via onConfirm, switch the app into ad mode and close this dialog.
 */
package com.welsatec.sweetfun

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
import android.widget.Toast
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.ui.gone
import app.ui.setDebouncedClickListener
import app.ui.visible
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.ad.toAdInfo
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.bean.DiscountBean
import com.welsatec.sweetfun.http.bean.VideoRewardEvent
import databinding.DialogMemberVideoBinding
import app.push.WsManager
import app.push.WsLog
import org.greenrobot.eventbus.EventBus
import ad.express.RewardVideoAdController
import device.params.BaseHttpParamUtils
import app.dialog.LoadingDialog

class MemberVideoDialog : BaseDialogFragment() {
    private lateinit var binding: DialogMemberVideoBinding

    /**
     * Holds the loading dialog shown while a rewarded ad loads; it is dismissed on ad exposure or
     * on ad error.
     */
    private var progressDialog: LoadingDialog? = null
    private fun dismissProgressDialog() {
        progressDialog?.dismissAllowingStateLoss()
    }

    /**
     * Each call drops the held reference and creates and shows a new LoadingDialog under the tag
     * "progress" in the child fragment manager.
     */
    private fun showProgressDialog() {
        if (progressDialog != null) {
            progressDialog =
                null
        }
        progressDialog =
            LoadingDialog()
        progressDialog?.show(childFragmentManager, "progress")
    }

    private fun dismissDialog() {
        this.dismissAllowingStateLoss()
    }

    /**
     * Showing it through childFragmentManager makes this dialog its parentFragment, which
     * VideoConfirmDialog casts to call showVideo. The onConfirm path sets the ad-mode flag, starts
     * AdHelper's ad and no-action countdown, then closes this dialog as well.
     */
    private fun showVideoConfirmDialog(bean: DiscountBean) {
        val videoConfirmDialog = VideoConfirmDialog.newInstance(bean)
        videoConfirmDialog.onConfirm = {
            FzPref.isEnterAdModel = true

            val adHelper = AdHelper
            adHelper.showCpAd()
            adHelper.restartNoActionCountDown()
            dismissDialog()
        }
        videoConfirmDialog.show(childFragmentManager, "videoConfirm")
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Centres the window and fills it, then resets the width to the system screen width and
        // clears the background so only the inflated layout is visible.
        getDialog()?.window?.let { window ->

            val displayMetrics = Resources.getSystem().displayMetrics

            val attributes = window.attributes
            attributes.gravity = Gravity.CENTER
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = attributes

            window.setWindowAnimations(R.style.splash_dialog_style)

            // 宽度设为屏幕宽度
            window.setLayout(displayMetrics.widthPixels, window.attributes.height)
            // 设置透明背景
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = DialogMemberVideoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a discount offer the dialog closes at once and no listeners or labels are set
        // up.
        val discountData = WsManager.discount
        // 检查数据有效性
        if (discountData == null) {
            dismissAllowingStateLoss() // 关闭对话框
            return
        }
        // The offer's discount gives the number of videos to watch: 1 shows the plain label, while
        // 3 shows the label with "(3)" appended.
        remainingVideoCount = discountData.discount.toInt()
        if (remainingVideoCount == 1) {
            binding.tvFreeMember.setText("免费领会员")
        } else {
            binding.tvFreeMember.setText("免费领会员(${remainingVideoCount})")
        }

        binding.ivClose.setOnClickListener {
            showVideoConfirmDialog(discountData)
        }

        // Debounced so that repeated taps do not start several ad loads.
        binding.llShowVideo.setDebouncedClickListener {
            showVideo(discountData)
        }
    }

    // 还需观看的激励视频次数
    private var remainingVideoCount: Int = 0

    /**
     * Public because VideoConfirmDialog calls it. If the ad config lookup or its conversion to ad
     * info yields null, nothing happens and no loading dialog appears.
     */
    fun showVideo(discountData: DiscountBean) {
        "tt_member_jlsp_code".toAdConfig { adConfig ->
            adConfig?.toAdInfo()?.let { adId ->
                showProgressDialog()
                val rewardAd = RewardVideoAdController(adId)
                rewardAd.onExposeCallback = {
                    dismissProgressDialog()
                }
                rewardAd.onErrorCallback = {
                    Toast.makeText(hostContext(), "激励视频加载失败", Toast.LENGTH_SHORT).show()

                    dismissProgressDialog()
                }
                // The count never goes below zero. For example, 2 becomes 1 and shows the
                // remaining count, while 1 becomes 0 and triggers the claim. A starting count of 0
                // also goes straight to the claim on the first reward.
                rewardAd.onRewardCallback = {
                    if (remainingVideoCount > 0) remainingVideoCount--
                    if (remainingVideoCount == 0) {
                        binding.tvFreeMember.setText("免费领会员")
                        binding.tvVideoCount.gone()
                        // The claim sends the offer's order number, product id and the app version
                        // code. The subscription is registered through addDisposable.
                        val disposable = PayRepo.obtainVideoMember(
                            discountData.orderNo,
                            discountData.productId,
                            BaseHttpParamUtils.getAppVersionCode().toInt()
                        ).subscribe({
                            // A non-zero code or null data shows the failure message and closes
                            // the dialog.
                            if (it.code == 0 && it.data != null) {
                                it.data?.let {
                                    // A true status posts VideoRewardEvent to EventBus subscribers
                                    // and shows the success toast; a false status shows the
                                    // failure toast. Both close the dialog.
                                    if (it.status) {
                                        Log.d(
                                            WsLog.tag,
                                            "sendVideoRewardNotification 发送观看激励视频兑换会员成功通知: "
                                        )
                                        EventBus.getDefault().post(VideoRewardEvent())
                                        Toast.makeText(hostContext(), "会员领取成功", Toast.LENGTH_SHORT).show()
                                        Log.d(WsLog.tag, "showVideo: 看激励视频兑换会员成功")
                                        dismissDialog()
                                    } else {
                                        Toast.makeText(hostContext(), "会员领取失败", Toast.LENGTH_SHORT).show()
                                        Log.d(WsLog.tag, "showVideo: 看激励视频兑换会员失败")
                                        dismissDialog()
                                    }
                                }
                            } else {
                                Toast.makeText(hostContext(), "会员领取失败", Toast.LENGTH_SHORT).show()
                                dismissDialog()
                            }
                        }, {
                            Toast.makeText(hostContext(), "会员领取失败", Toast.LENGTH_SHORT).show()
                            dismissDialog()
                        })
                        addDisposable(disposable)
                    } else {
                        binding.tvFreeMember.setText("免费领会员(${remainingVideoCount})")
                        binding.tvVideoCount.visible()
                        binding.tvVideoCount.setText("再看${remainingVideoCount}次即可领取")
                    }
                }
                // Loading is bound to the host activity; the callbacks above drive the rest of the
                // flow.
                rewardAd.loadAd(hostActivity())
            }
        }

    }

    companion object {
        /**
         * Not cancelable, so back presses and outside touches cannot close it. The arguments
         * bundle stays empty because the offer is read from WsManager.
         */
        fun newInstance(): MemberVideoDialog {
            val args = Bundle()
            val fragment = MemberVideoDialog()
            fragment.setCancelable(false)
            fragment.arguments = args
            return fragment
        }
    }
}
