/*
 * Shows an offer for one SourceListResult that create() passes in. The item's wallType picks the
 * title and single-item buy label, and the buy button appears only when useAccess is 3. The item
 * travels as a serialized argument and is read back in onViewCreated. Two PayRepo.getProducts
 * requests run: one at view creation fills tvPrice, and another on each super member tap builds a
 * fresh SourceListResult from the memberType 6 product for superVipAction. Request errors are
 * swallowed and leave the dialog as it is.
 */
package com.welsatec.sweetfun.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.bean.ProductsBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR_DIY
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW_QQ
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CHARGE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_DYNAMIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GL
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GLOBAL_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC_TEMPLATE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PUZZLE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_QQ_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_VIDEO_TEMPLATE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_WECHAT_FACE
import app.ui.setDebouncedClickListener
import com.welsatec.sweetfun.databinding.VipOrBuyDialogBinding

class VipOrBuyDialog : AbsDialog() {
    companion object VipOrBuyFactory {

        /**
         * The key "source" must match the one read in onViewCreated. A dialog built any other way
         * has null arguments, and the cast there throws.
         */
        fun create(source: SourceListResult): VipOrBuyDialog {
            return VipOrBuyDialog().apply {
                val arguments = Bundle()
                arguments.putSerializable("source", source)
                this.arguments = arguments
            }
        }
    }


    private lateinit var binding: VipOrBuyDialogBinding

    /**
     * superVipAction receives a new SourceListResult holding only productId and orderTypeId, not
     * the shown item, while buyAction receives the original item.
     */
    var superVipAction: ((SourceListResult) -> Unit)? = null
    var buyAction: ((SourceListResult) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = VipOrBuyDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val source = arguments?.getSerializable("source") as SourceListResult
        // Single-item purchase is offered only for useAccess 3. Any other value hides the button,
        // so the label set below is then unseen.
        if (source.useAccess == 3) {
            binding.btnBuy.visibility = View.VISIBLE
        } else {
            binding.btnBuy.visibility = View.GONE
        }
        // Each group of wall types shares one title and one buy label, with wallPrice inserted as
        // it is. An unlisted type keeps the layout's texts.
        when (source.wallType) {
            WALL_TYPE_PIC, WALL_TYPE_DYNAMIC, WALL_TYPE_GL -> {
                binding.tvTitle.text = "会员专属壁纸"
                binding.btnBuy.text = "购买单张壁纸¥${source.wallPrice}"
            }
            WALL_TYPE_CHARGE -> {
                binding.tvTitle.text = "会员专属充电秀"
                binding.btnBuy.text = "购买单张充电秀¥${source.wallPrice}"
            }
            WALL_TYPE_WECHAT_FACE, WALL_TYPE_QQ_FACE, WALL_TYPE_GLOBAL_FACE -> {
                binding.tvTitle.text = "会员专属皮肤"
                binding.btnBuy.text = "购买单张皮肤¥${source.wallPrice}"
            }

            WALL_TYPE_AVATAR, WALL_TYPE_AVATAR_DIY -> {
                binding.tvTitle.text = "会员专属头像"
                binding.btnBuy.text = "购买单张头像¥${source.wallPrice}"
            }
            WALL_TYPE_CALL_SHOW, WALL_TYPE_CALL_SHOW_QQ -> {
                binding.tvTitle.text = "会员专属来电秀"
                binding.btnBuy.text = "购买单张来电秀¥${source.wallPrice}"
            }
            WALL_TYPE_VIDEO_TEMPLATE, WALL_TYPE_PIC_TEMPLATE, WALL_TYPE_PUZZLE -> {
                binding.tvTitle.text = "会员专属朋友圈模板"
                binding.btnBuy.text = "购买单张朋友圈模板¥${source.wallPrice}"
            }
            else -> {}
        }
        binding.btnClose.setDebouncedClickListener {
            dismissAllowingStateLoss()
        }
        binding.btnSuperVip.setDebouncedClickListener {
            // Products are fetched again on the tap rather than taken from the first reply. The
            // dialog stays open while this runs, and a failed or non-zero reply leaves it open
            // with no feedback.
            PayRepo.getProducts("1", FzPref.reportInfoUnionid)
                .subscribe({
                    if (it?.code == 0) {
                        it.data?.forEach { info ->
                            if (info.memberType == 6) {
                                val sourceInfo = SourceListResult().apply {
                                    this.productId = info.productId
                                    this.orderTypeId = info.orderTypeId
                                }
                                superVipAction?.invoke(sourceInfo)
                                dismissAllowingStateLoss()
                            }
                        }
                    }
                }, {
                    ignoreError(it)
                })?.let { addDisposable(it) }
        }

        binding.btnBuy.setDebouncedClickListener {
            buyAction?.invoke(source)
            dismissAllowingStateLoss()
        }

        // This load is separate from the tap handler above. A tap before it returns still works,
        // but tvPrice may show the layout text until then.
        PayRepo.getProducts("1", FzPref.reportInfoUnionid)
            .subscribe({
                showSuperVipPrice(it)
            }, {
                ignoreError(it)
            }).let { addDisposable(it) }
    }

    private fun showSuperVipPrice(bean: ProductsBean?) {
        // Only a code 0 reply is used, and with several memberType 6 entries the last price
        // written wins.
        if (bean?.code == 0) {
            bean.data?.forEach { info ->
                when (info.memberType) {
                    6 -> {
                        binding.tvPrice.text = "开通超级会员 ¥${info.price}/年"
                    }
                    else -> {}
                }
            }
        }
    }

    // Loading the products is optional, so errors are ignored
    private fun ignoreError(throwable: Throwable) {

    }
}
