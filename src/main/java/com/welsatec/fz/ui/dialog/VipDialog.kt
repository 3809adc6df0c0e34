/*
 * Shows a membership prompt with a close button and an upgrade button, and fills in a yearly price
 * from a PayRepo.getProducts request started once the view exists. Tapping upgrade runs
 * superVipAction, which the caller must set before the tap, and then dismisses the dialog.
 */
package com.welsatec.fz.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.VipDialogBinding
import ext.setDebouncedClickListener
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.bean.ProductsBean

class VipDialog : AbsDialog() {

    private lateinit var binding: VipDialogBinding

    var superVipAction: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit, so it must be assigned here before onViewCreated or the price
        // callback touches it.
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
        addDisposable(
            PayRepo.getProducts("1", FzPref.reportInfoUnionid)
                .subscribe(::updateVipPrice, ::onProductsError)
        )
    }

    // Loading failures are ignored; the price text keeps its layout value.
    private fun onProductsError(e: Throwable) {
    }

    private fun updateVipPrice(bean: ProductsBean?) {
        // A null response or any nonzero code leaves the price text unchanged.
        if (bean == null || bean.code != 0) {
            return
        }
        bean.data?.forEach {
            // Every entry with memberType 6 rewrites the text, so if there are several, the last
            // one in the list is shown.
            if (it.memberType == 6) {
                binding.tvPrice.text = "开通会员¥${it.price}/年"
            }
        }
    }

}
