/*
 * Presents a non-cancelable unlock offer for a SourceListResult, with a rewarded-video path and a
 * paid-membership path, and reports each action as a MobclickAgent event. onViewCreated sets the
 * labels from the source's wallType, shows the video button according to ad configuration, and
 * starts loadProducts, which fills selectedProduct and the price text. The purchase button later
 * reads selectedProduct, so it only forwards a product after loadProducts has found one. The close
 * and video buttons always dismiss, but the purchase button dismisses only when its response holds
 * a matching product.
 */
package com.welsatec.fz.ui.dialog

import adconfig.AdConfig2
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
import com.welsatec.fz.R
import com.welsatec.fz.ad.raw.RewardVideoAdRaw
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.bean.ProductsResult
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.ui.base.BaseDialogFragment
import com.umeng.analytics.MobclickAgent
import app.ui.binding.DialogUnlockBinding
import extensions.gone
import extensions.visible
import app.tracking.DebouncedClickListener

class UnlockDialog : BaseDialogFragment() {

    companion object {
        /**
         * The source picks the title text in onViewCreated, and a null source leaves the layout's
         * default labels in place.
         */
        fun newInstance(wallType: Int, source: SourceListResult? = null): UnlockDialog {
            val argument = Bundle().apply {
                putInt("wallType", wallType)
                putSerializable("source", source)
            }
            return UnlockDialog().apply { arguments = argument }
        }
    }

    private lateinit var binding: DialogUnlockBinding

    /**
     * onVideoUnlock fires on the click itself, and onRewardEarned fires only when the ad reports a
     * reward. onPurchase receives a fresh SourceListResult that holds only productId and
     * orderTypeId.
     */
    var onVideoUnlock: (() -> Unit)? = null
    var onPurchase: ((SourceListResult) -> Unit)? = null
    var onRewardEarned: (() -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            val dm = Resources.getSystem().displayMetrics
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            setWindowAnimations(R.style.splash_dialog_style)
            setLayout(dm.widthPixels, attributes.height)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With cancel disabled, a back press or an outside touch does not close the dialog, so the
        // close button is the way out without choosing an offer.
        isCancelable = false
        binding = DialogUnlockBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * 用于保存当前选择的超级会员产品信息
     */
    private var selectedProduct : ProductsResult? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 触发弹窗统计
        MobclickAgent.onEvent(attachedContext, "unlock_dialog_show")
        
        // 检查看视频按钮是否应该显示
        val shouldShowVideoButton = 
            AdConfig2.unlockMode() == 1 &&  
            AdConfig2.adType() == 1 &&      
            AdConfig2.videoSwitch() == 1    
        
        // The video button shows only when unlockMode, adType and videoSwitch all equal 1. Any
        // other value hides it with gone, so it takes no layout space.
        if (shouldShowVideoButton) {
            binding.videoUnlock.visible()
        } else {
            binding.videoUnlock.gone()
        }
        // A wallType value that matches no branch keeps the layout's default title and label.
        arguments?.getSerializable("source")?.let {
            // 根据不同的壁纸类型，更新文案
            when ((it as SourceListResult).wallType) {
                1, 2 -> {
                    binding.tvTitle.text = "会员专属壁纸"
                    binding.tvVideoUnlock.text = "免费解锁壁纸"
                }
                3 -> {
                    binding.tvTitle.text = "会员专属充电秀"
                    binding.tvVideoUnlock.text = "免费解锁充电秀"
                }
                4, 5, 13 -> {
                    binding.tvTitle.text = "会员专属皮肤"
                    binding.tvVideoUnlock.text = "免费解锁皮肤"
                }
                12, 6 -> {
                    binding.tvTitle.text = "会员专属头像"
                    binding.tvVideoUnlock.text = "免费解锁头像"
                }
                10, 7 -> {
                    binding.tvTitle.text = "会员专属来电秀"
                    binding.tvVideoUnlock.text = "免费解锁来电秀"
                }
                9, 8, 11 -> {
                    binding.tvTitle.text = "会员专属朋友圈模板"
                    binding.tvVideoUnlock.text = "免费解锁朋友圈模板"
                }
            }
        }

        binding.videoUnlock.setOnClickListener(object: DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobclickAgent.onEvent(attachedContext, "unlock_dialog_video")
                onVideoUnlock?.invoke()
                // The dialog is dismissed right after start(), so onRewardEarned is delivered
                // through the ad's callback rather than through this dialog's views.
                RewardVideoAdRaw("tt_unlock_dt_jlsp_code", activity!!).apply {
                    setRewardCallback {
                        onRewardEarned?.invoke()
                    }
                }.start()
                dismissAllowingStateLoss()
            }
        })

        binding.vipPurchase.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobclickAgent.onEvent(attachedContext, "unlock_dialog_money")
                // This requests the product list again, and for each memberType 6 entry it builds
                // a new source from selectedProduct, not from that entry, so purchase depends on
                // loadProducts having succeeded first. If selectedProduct is still null, the
                // dialog closes without calling onPurchase, and if no entry matches, the dialog
                // stays open.
                addDisposable(PayRepo.getProducts("1", FzPref.instance.reportInfoUnionid)
                    .subscribe({ result ->
                        if (result != null && result.code == 0) {
                            result.data?.forEach { product ->
                                if (product.memberType == 6) {
                                    val source = SourceListResult()
                                    selectedProduct?.let {
                                        source.productId = it.productId
                                        source.orderTypeId = it.orderTypeId
                                        onPurchase?.invoke(source)
                                    }
                                    dismissAllowingStateLoss()
                                }
                            }
                        }
                    }, { error ->
                    }))
            }
        })

        binding.closeButton.setOnClickListener {
            onCloseClick(it)
        }

        // 页面显示时，获取数据
        loadProducts()
    }

    private fun onCloseClick(v: View) {
        MobclickAgent.onEvent(attachedContext, "unlock_dialog_close")
        dismissAllowingStateLoss()
    }

    /**
     * This sends the same request as the purchase button. When several entries have memberType 6,
     * the last one wins both selectedProduct and the price text. For example, a price of 30 is
     * shown between the fixed prefix and the per-year suffix.
     */
    private fun loadProducts() {
        addDisposable(PayRepo.getProducts("1", FzPref.instance.reportInfoUnionid)
            .subscribe({ result ->
                if (result != null && result.code == 0) {
                    result.data?.forEach { product ->
                        if (product.memberType == 6) {
                            selectedProduct = product
                            binding.tvVipPrice.text = "开通超级会员" + product.price + "/年"
                        }
                    }
                }
            }, { error ->
            }))
    }
}
