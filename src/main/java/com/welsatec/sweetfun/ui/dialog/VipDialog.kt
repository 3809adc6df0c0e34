/*
 * Shows a price prompt with a close button and a button that runs the caller's superVipAction
 * before dismissing. Once the view is inflated it asks PayRepo.getProducts for products and writes
 * a yearly price into tvPrice. If that request fails, tvPrice keeps its layout text.
 */
package com.welsatec.sweetfun.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.bean.ProductsBean
import app.ui.setDebouncedClickListener
import com.welsatec.sweetfun.databinding.VipDialogBinding

/**
 *
 * 普通会员浮层提示
 *
 */

class VipDialog : AbsDialog() {
    private lateinit var binding: VipDialogBinding

    /**
     * Set by the caller before the tap; if it is null, the button only dismisses.
     */
    var superVipAction: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = VipDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnClose.setDebouncedClickListener {
            dismissAllowingStateLoss()
        }
        binding.btnSuperVip.setDebouncedClickListener {
            superVipAction?.invoke()
            dismissAllowingStateLoss()
        }
        PayRepo.getProducts("1", FzPref.reportInfoUnionid)
            .subscribe({
                showVipPrice(it)
            }, {
                ignoreError(it)
            }).let { addDisposable(it) }
    }

    private fun showVipPrice(bean: ProductsBean?) {
        // Only a reply with code 0 is used, and if several entries have memberType 6, the last
        // price written stays.
        if (bean?.code == 0) {
            bean.data?.forEach { info ->
                when (info.memberType) {
                    6 -> {
                        binding.tvPrice.text = "开通会员¥${info.price}/年"
                    }
                    else -> {}
                }
            }
        }
    }

    // Loading the price is optional, so errors are ignored
    private fun ignoreError(throwable: Throwable) {

    }
}
