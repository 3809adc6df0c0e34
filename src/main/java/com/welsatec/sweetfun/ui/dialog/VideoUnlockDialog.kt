/*
 * Shows a full-width dialog that offers to unlock content either through a membership button or by
 * watching a reward video, and loads a native express ad into its ad container. newInstance packs
 * the arguments into a Bundle, and onViewCreated reads them back, sets the titles from the
 * source's wall type and wires the buttons. Each button logs an analytics event, invokes its
 * matching callback property and dismisses the dialog. The host sets the callbacks after creating
 * the dialog.
 */
package com.welsatec.sweetfun.ui.dialog

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.toAdInfo
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CHARGE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_DYNAMIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.umeng.analytics.MobclickAgent

import ad.express.NativeExpressAdWrapper
import ad.express.RewardVideoAdController

import app.tracking.DebouncedClickListener

import databinding.DialogVideoUnlockBinding

import com.welsatec.sweetfun.ui.base.BaseDialogFragment

class VideoUnlockDialog : BaseDialogFragment() {
    private lateinit var binding: DialogVideoUnlockBinding

    /**
     * The window exists only once the dialog is created, so sizing happens here. Zero decor
     * padding plus a screen-wide layout makes the content span the whole display width, and the
     * transparent background lets the layout's own background show.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.run {
            decorView.setPadding(0, 0, 0, 0)
            val displayMetrics = Resources.getSystem().displayMetrics
            val layoutParams = attributes
            layoutParams.gravity = Gravity.CENTER
            // -1 is MATCH_PARENT; setLayout below then fixes the width in pixels from the system
            // display metrics.
            layoutParams.width = -1
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = layoutParams
            setWindowAnimations(R.style.splash_dialog_style)
            setLayout(displayMetrics.widthPixels, attributes.height)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A window feature must be requested before content is added, so this runs before
        // inflation.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps do not close the dialog; only the three buttons dismiss
        // it.
        isCancelable = false
        binding = DialogVideoUnlockBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Each callback is optional; a null one is skipped by the safe call and the dialog still
     * dismisses.
     */
    var videoCallback: (() -> Unit)? = null
    var moneyCallback: (() -> Unit)? = null
    var rewardCallback: (() -> Unit)? = null
    var closeCallback: (() -> Unit)? = null

    private val tag = "VideoUnlockDialog"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val wallType = arguments?.getInt("wallType")
        val qpAdsCode = arguments?.getString("qpAdsCode")
        // Falls back to this ad code when the argument is missing.
        val jlAdsCode = arguments?.getString("jlAdsCode") ?: "tt_unlock_dt_jlsp_code"
        // 接收传递的SourceListResult对象
        val sourceResult = arguments?.getSerializable("source") as SourceListResult?

        if (sourceResult?.wallType == WALL_TYPE_CHARGE) {
            binding.tvVipTitle.text = "会员解锁全部充电秀"
            binding.tvVideoTitle.text = "免费解锁充电秀"
        } else if (sourceResult?.wallType == WALL_TYPE_PIC || sourceResult?.wallType == WALL_TYPE_DYNAMIC) {
            binding.tvVipTitle.text = "会员解锁全部壁纸"
            binding.tvVideoTitle.text = "免费解锁壁纸"
        }

        MobclickAgent.onEvent(hostContext(), "unlock_dialog_show")

        binding.btnVip.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                MobclickAgent.onEvent(hostContext(), "unlock_dialog_money")
                moneyCallback?.invoke()
                dismissAllowingStateLoss()
            }
        })

        binding.btnVideo.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                MobclickAgent.onEvent(hostContext(), "unlock_dialog_video")
                // videoCallback fires before the ad lookup starts, whether or not an ad is later
                // found.
                videoCallback?.invoke()

                jlAdsCode.toAdConfig { config ->
                    if (config != null) {
                        val ad = config.toAdInfo()
                        if (ad != null) {
                            val jlsp = RewardVideoAdController(ad)
                            // rewardCallback is read when the reward arrives, so this dialog's
                            // current value is used even after it has dismissed.
                            jlsp.onRewardCallback = {
                                rewardCallback?.invoke()
                            }
                            jlsp.loadAd(hostActivity())
                        }
                    }
                }

                // Dismisses without waiting for the ad; the controller, not the dialog, keeps the
                // reward handler.
                dismissAllowingStateLoss()
            }
        })

        binding.btnClose.setOnClickListener {
            onCloseClick(it)
        }

        // Posting defers the ad load until after layout, when adContainer has a measured width;
        // before that the width would be 0.
        binding.adContainer.post {
            showPopupAd()
        }
    }

    private fun onCloseClick(view: View) {
        MobclickAgent.onEvent(hostContext(), "unlock_dialog_close")
        closeCallback?.invoke()
        dismissAllowingStateLoss()
    }

    private fun showPopupAd() {
        // Converts the container width from pixels to dp, e.g. 1080 px at density 3.0 gives 360
        // dp; the height passed below is 0f.
        val widthDp = binding.adContainer.width / Resources.getSystem().displayMetrics.density
        "tt_popup_inside_xxl_code".toAdConfig { config ->
            if (config != null) {
                val ad = config.toAdInfo()
                if (ad != null) {
                    var ads = NativeExpressAdWrapper(hostContext(), hostActivity())
                    ads.loadAd(ad, widthDp, 0f, binding.adContainer)
                }
            }
        }
    }

    companion object {
        /**
         * Arguments go into the fragment Bundle so they survive recreation; source defaults to
         * null and is stored as null.
         */
        fun newInstance(
            wallType: Int,
            qpAdsCode: String,
            jlAdsCode: String,
            source: SourceListResult? = null
        ): VideoUnlockDialog {
            val args = Bundle()
            args.putInt("wallType", wallType)
            args.putString("qpAdsCode", qpAdsCode)
            args.putString("jlAdsCode", jlAdsCode)
            args.putSerializable("source", source)
            val fragment = VideoUnlockDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
