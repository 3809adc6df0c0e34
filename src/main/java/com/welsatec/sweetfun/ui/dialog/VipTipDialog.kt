/*
 * Shows a VIP upsell dialog that logs show, close and click events, fills in the yearly price from
 * fetched products, and hands the purchase action to the openVip callback. onCreateView drops the
 * title bar and inflates the binding. onActivityCreated fits the window to the display width.
 * onViewCreated logs the show event, wires the close icon and the open button, and then subscribes
 * to PayRepo.getProducts, passing the subscription to the base class through addDisposable.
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
import com.welsatec.sweetfun.config.FzPref
import app.databinding.DialogVipTipBinding
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.tracking.MobEventTracker
import app.tracking.DebouncedClickListener
import io.reactivex.functions.Consumer

class VipTipDialog : BaseDialogFragment() {

    private lateinit var binding: DialogVipTipBinding

    var openVip: (() -> Unit)? = null

    companion object {
        fun newInstance(): VipTipDialog {
            val fragment = VipTipDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    private val TAG = "VipTipDialog"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window features must be requested before the dialog's content is set, and DialogFragment
        // sets that content only after this method returns.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogVipTipBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            val dm = Resources.getSystem().displayMetrics
            val lp = it.attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = lp
            it.setWindowAnimations(R.style.splash_dialog_style)
            it.setLayout(dm.widthPixels, it.attributes.height)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every onViewCreated, so a recreated dialog logs the show event again.
        MobEventTracker.logEvent(mContext, false,"open_vip_dialog_show")
        binding.ivClose.setOnClickListener { 
            MobEventTracker.logEvent(mContext, false,"open_vip_dialog_close")
            dismissAllowingStateLoss()
        }
        binding.llOpenVip.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.logEvent(mContext, false,"open_vip_dialog_click")
                // Here the callback runs before the dismissal is requested, which is the reverse
                // of the order used in the other two dialogs.
                openVip?.invoke()
                dismissAllowingStateLoss()
            }

        })

        // Only a response with code 0 and non-null data updates the price. Each item with
        // memberType 6 writes its own price, so the last match wins: prices 98 then 128 leave
        // "¥128/年". The error consumer is empty, so a failed request leaves the layout's default
        // price text.
        val subscribe = PayRepo.getProducts("1", FzPref.reportInfoUnionid)
            .subscribe(Consumer { bean ->
                if (bean != null && bean.code == 0) {
                    if (bean.data != null) {
                        bean.data.forEach {
                            if (it.memberType == 6) {
                                binding.apply { 
                                    tvVipPrice.text = "¥${it.price}/年"
                                }
                            }
                        }
                    }
                }
            }) {

            }
        addDisposable(subscribe)
    }
}
