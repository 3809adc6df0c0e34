/*
 * Asks the user to either upgrade membership or buy a single item, which is described by a
 * SourceListResult passed in through newInstance. onViewCreated reads that item, shows the buy
 * button only when useAccess is 3, and sets the title and buy label from wallType. It also starts
 * a product request that fills in the price. The upgrade button starts a new product request and
 * passes a SourceListResult built from the entry with memberType 6 to onSuperVipCallback. The buy
 * button passes the original item to onBuyCallback. Both callbacks must be set before the taps,
 * and each action dismisses the dialog.
 */
package com.welsatec.fz.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.VipOrBuyDialogBinding
import ext.setDebouncedClickListener
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.bean.ProductsBean
import com.welsatec.fz.http.bean.SourceListResult

class VipOrBuyDialog : AbsDialog() {

    private lateinit var binding: VipOrBuyDialogBinding

    var onSuperVipCallback: ((SourceListResult) -> Unit)? = null

    var onBuyCallback: ((SourceListResult) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = VipOrBuyDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast is to a non-null type, so the dialog must be built with newInstance: a missing
        // or wrongly typed "source" argument throws here.
        val sourceListResult = arguments?.getSerializable("source") as SourceListResult
        if (sourceListResult.useAccess == 3) {
            binding.btnBuy.visibility = View.VISIBLE
        } else {
            binding.btnBuy.visibility = View.GONE
        }
        // Any wallType outside the listed groups leaves the title and buy text as the layout
        // inflated them. wallPrice is inserted unformatted.
        when (sourceListResult.wallType) {
            // 壁纸
            1, 2, 15 -> {
                binding.tvTitle.text = "会员专属壁纸"
                binding.btnBuy.text = "购买单张壁纸¥${sourceListResult.wallPrice}"
            }
            // 皮肤
            4, 5, 13 -> {
                binding.tvTitle.text = "会员专属皮肤"
                binding.btnBuy.text = "购买单张皮肤¥${sourceListResult.wallPrice}"
            }
            // 头像
            6, 12 -> {
                binding.tvTitle.text = "会员专属头像"
                binding.btnBuy.text = "购买单张头像¥${sourceListResult.wallPrice}"
            }
            // 来电秀
            7, 10 -> {
                binding.tvTitle.text = "会员专属来电秀"
                binding.btnBuy.text = "购买单张来电秀¥${sourceListResult.wallPrice}"
            }
            // 充电秀
            3 -> {
                binding.tvTitle.text = "会员专属充电秀"
                binding.btnBuy.text = "购买单张充电秀¥${sourceListResult.wallPrice}"
            }
            // 朋友圈模板
            8, 9, 11 -> {
                binding.tvTitle.text = "会员专属朋友圈模板"
                binding.btnBuy.text = "购买单张朋友圈模板¥${sourceListResult.wallPrice}"
            }
            else -> {}
        }

        binding.btnClose.setDebouncedClickListener {
            dismissAllowingStateLoss()
        }

        binding.btnSuperVip.setDebouncedClickListener {
            addDisposable(
                PayRepo.getProducts("1", FzPref.reportInfoUnionid).subscribe(
                    {
                        // On a null response or a nonzero code the tap does nothing and the dialog
                        // stays open. Request errors go to the empty handler below, with the same
                        // result.
                        if (it == null || it.code != 0) {
                            return@subscribe
                        }
                        it.data?.forEach {

                            // Each entry with memberType 6 invokes the callback and dismisses, so
                            // two such entries would fire the callback twice.
                            if (it.memberType == 6) {
                                // Only productId and orderTypeId are copied into the new result;
                                // its other fields keep their defaults.
                                val superVip = SourceListResult()
                                superVip.productId = it.productId
                                superVip.orderTypeId = it.orderTypeId
                                onSuperVipCallback?.invoke(superVip)
                                dismissAllowingStateLoss()
                            }

                        }
                    },
                    {}
                )
            )
        }

        binding.btnBuy.setDebouncedClickListener {
            onBuyCallback?.invoke(sourceListResult)
            dismissAllowingStateLoss()
        }

        addDisposable(
            PayRepo.getProducts("1", FzPref.reportInfoUnionid)
                .subscribe(::updateSuperVipPrice, ::onProductsError)
        )
    }

    // Loading failures are ignored; the price text keeps its layout value.
    private fun onProductsError(e: Throwable) {
    }

    private fun updateSuperVipPrice(bean: ProductsBean?) {
        if (bean == null || bean.code != 0) {
            return
        }
        bean.data?.forEach {
            if (it.memberType == 6) {
                binding.tvPrice.text = "开通超级会员 ¥${it.price}/年"
            }
        }
    }

    companion object {
        /**
         * Stores the item under the "source" key that onViewCreated reads back. Fragment arguments
         * are kept when the fragment is recreated.
         */
        fun newInstance(source: SourceListResult): VipOrBuyDialog {
            val args = Bundle()
            args.putSerializable("source", source)
            return VipOrBuyDialog().apply {
                arguments = args
            }
        }
    }

}
