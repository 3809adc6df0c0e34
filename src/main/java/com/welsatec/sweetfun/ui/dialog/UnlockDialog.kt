/*
 * Shows a non-cancelable, centered dialog that offers two ways to unlock a paid item: watching a
 * rewarded video ad or buying the membership product. When the view is created it logs a show
 * event, shows the video option only when three ad switches allow it, picks the title text from
 * the source item's wall type, and starts a product load that fills the price label and
 * vipProduct. The buy button depends on that earlier load, because it copies ids from vipProduct.
 * The caller learns of outcomes only through the three listener fields, so these must be set
 * before the user taps.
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
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.ad.isAdVersionSwitchOn
import com.welsatec.sweetfun.ad.getXqyDetailFunSwitch
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.ad.toAdInfo
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR_DIY
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW_QQ
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CHARGE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_DYNAMIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GLOBAL_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC_TEMPLATE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PUZZLE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_QQ_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_VIDEO_TEMPLATE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_WECHAT_FACE
import com.umeng.analytics.MobclickAgent
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.ui.gone
import app.ui.visible
import ad.express.RewardVideoAdController
import app.tracking.DebouncedClickListener
import databinding.DialogUnlockBinding

class UnlockDialog : BaseDialogFragment() {
    private val tag = "UnlockDialog"

    private lateinit var binding: DialogUnlockBinding
    /**
     * Set by loadProducts from the last memberType 6 product in a successful response. It stays
     * null until that request succeeds; while it is null, the buy button dismisses without calling
     * purchaseListener.
     */
    private var vipProduct: com.welsatec.sweetfun.http.bean.ProductsResult? = null
    /**
     * Called as soon as the video option is tapped, before any ad has loaded or paid out.
     */
    var videoUnlockListener: (() -> Unit)? = null
    /**
     * Receives a fresh SourceListResult that carries only the productId and orderTypeId copied
     * from vipProduct.
     */
    var purchaseListener: ((com.welsatec.sweetfun.http.bean.SourceListResult) -> Unit)? = null
    /**
     * Called only from the rewarded ad's reward callback, so a video that fails to load or gives
     * no reward never triggers it.
     */
    var adCallback: (() -> Unit)? = null

    companion object {
        fun newInstance(
            wallType: Int,
            sourceBean: com.welsatec.sweetfun.http.bean.SourceListResult? = null
        ): UnlockDialog {
            val args = Bundle()
            args.putInt("wallType", wallType)
            // A null source is allowed; onViewCreated then leaves the layout's default title and
            // subtitle unchanged.
            args.putSerializable("source", sourceBean)
            val fragment = UnlockDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            val metrics = Resources.getSystem().displayMetrics

            val params = window.attributes
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params

            window.setWindowAnimations(R.style.splash_dialog_style)
            // Width comes from the system display metrics, and height keeps the WRAP_CONTENT set
            // just above.
            window.setLayout(metrics.widthPixels, window.attributes.height)
            // The transparent window background lets only the inflated layout's own background
            // show.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches cannot dismiss the dialog, so only the close, video and
        // buy buttons close it.
        setCancelable(false)
        binding = DialogUnlockBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MobclickAgent.onEvent(mContext, "unlock_dialog_show")

        // All three must hold, and the detail switch must equal exactly 1; otherwise the video
        // option is removed from the layout rather than just hidden.
        if (isGeneralSwitchOn() && isAdVersionSwitchOn() && getXqyDetailFunSwitch() == 1) {
            binding.videoUnlock.visible()
        } else {
            binding.videoUnlock.gone()
        }

        arguments?.getSerializable("source")?.let { serializable ->
            val sourceBean = serializable as com.welsatec.sweetfun.http.bean.SourceListResult
            // A wall type not listed in any branch leaves the layout's default text in place.
            when (sourceBean.wallType) {
                WALL_TYPE_PIC, WALL_TYPE_DYNAMIC -> {
                    binding.title.text = "会员专属壁纸"
                    binding.subtitle.text = "免费解锁壁纸"
                }
                WALL_TYPE_CHARGE -> {
                    binding.title.text = "会员专属充电秀"
                    binding.subtitle.text = "免费解锁充电秀"
                }
                WALL_TYPE_WECHAT_FACE, WALL_TYPE_QQ_FACE, WALL_TYPE_GLOBAL_FACE -> {
                    binding.title.text = "会员专属皮肤"
                    binding.subtitle.text = "免费解锁皮肤"
                }
                WALL_TYPE_AVATAR, WALL_TYPE_AVATAR_DIY -> {
                    binding.title.text = "会员专属头像"
                    binding.subtitle.text = "免费解锁头像"
                }
                WALL_TYPE_CALL_SHOW, WALL_TYPE_CALL_SHOW_QQ -> {
                    binding.title.text = "会员专属来电秀"
                    binding.subtitle.text = "免费解锁来电秀"
                }
                WALL_TYPE_VIDEO_TEMPLATE, WALL_TYPE_PIC_TEMPLATE, WALL_TYPE_PUZZLE -> {
                    binding.title.text = "会员专属朋友圈模板"
                    binding.subtitle.text = "免费解锁朋友圈模板"
                }
            }
        }

        binding.videoUnlock.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobclickAgent.onEvent(mContext, "unlock_dialog_video")
                videoUnlockListener?.invoke()
                "tt_unlock_dt_jlsp_code".toAdConfig { result ->
                    result?.let { config ->
                        config.toAdInfo()?.let { adInfo ->
                            val loader = RewardVideoAdController(adInfo)
                            loader.onRewardCallback = {
                                adCallback?.invoke()
                            }
                            // The ad loads against the hosting activity, so its reward callback
                            // can still fire after this dialog is gone.
                            loader.loadAd(mActivity)
                        }
                    }
                }
                // Dismissal does not wait for the ad config lookup or the ad load to finish.
                dismissAllowingStateLoss()
            }
        })

        binding.moneyButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobclickAgent.onEvent(mContext, "unlock_dialog_money")
                // Products are fetched again here instead of reusing the first response, but the
                // ids still come from vipProduct. If the response holds two memberType 6 products,
                // purchaseListener fires twice and dismiss is called twice.
                val disposable = PayRepo.getProducts("1", FzPref.reportInfoUnionid)
                    .subscribe({ bean: com.welsatec.sweetfun.http.bean.ProductsBean? ->
                        bean?.takeIf { it.code == 0 }?.data?.forEach { product ->
                            if (product.memberType == 6) {
                                val source = com.welsatec.sweetfun.http.bean.SourceListResult()
                                vipProduct?.let {
                                    source.productId = it.productId
                                    source.orderTypeId = it.orderTypeId
                                    purchaseListener?.invoke(source)
                                }
                                dismissAllowingStateLoss()
                            }
                        }
                    }, { _ -> })
                // Registered so the base class can dispose of the request along with the dialog;
                // network errors are swallowed and leave the dialog open.
                addDisposable(disposable)
            }
        })

        binding.closeButton.setOnClickListener { onCloseClicked(it) }

        loadProducts()
    }

    private fun onCloseClicked(v: View) {
        MobclickAgent.onEvent(mContext, "unlock_dialog_close")
        dismissAllowingStateLoss()
    }

    private fun loadProducts() {
        // Only a response with code 0 is read, and a failed request leaves both the price label
        // and vipProduct unchanged.
        val disposable = PayRepo.getProducts("1", FzPref.reportInfoUnionid)
            .subscribe({ bean: com.welsatec.sweetfun.http.bean.ProductsBean? ->
                bean?.takeIf { it.code == 0 }?.data?.forEach { product ->
                    if (product.memberType == 6) {
                        // Each matching product overwrites the last one, so the final memberType 6
                        // entry in the list decides both the price shown and the ids used for
                        // purchase.
                        vipProduct = product
                        binding.vipPrice.text = "开通超级会员${product.price}/年"
                    }
                }
            }, { _ ->
            })
        addDisposable(disposable)
    }

}
