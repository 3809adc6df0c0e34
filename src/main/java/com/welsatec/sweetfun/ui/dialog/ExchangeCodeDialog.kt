/*
 * Shows a redeemed code for a product in a centred, full-width dialog, with buttons to copy the
 * code and to open a course page. newInstance packs the product name and an ExchangeCodeResult
 * into the fragment arguments. onViewCreated attaches the click handlers, then reads those
 * arguments back into the text views and the exchangeCodeResult field. onActivityCreated sizes and
 * styles the dialog window. Tracking events are logged when the dialog is shown, closed, copied
 * from and when its link is opened.
 */
package com.welsatec.sweetfun.ui.dialog

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.databinding.DialogExchangeCodeBinding
import com.welsatec.sweetfun.http.bean.ExchangeCodeResult
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import com.welsatec.sweetfun.ui.web.WebActivity
import app.tracking.MobEventTracker
import app.tracking.DebouncedClickListener
import app.tracking.ClipboardUtil

/**
 * description :兑换码
 */

class ExchangeCodeDialog : BaseDialogFragment() {
    private lateinit var binding: DialogExchangeCodeBinding

    companion object {
        /**
         * The keys "goodsName" and "exchangeCodeResult" must match the ones read in onViewCreated,
         * and arguments are kept when the fragment is recreated.
         */
        fun newInstance(goodsName: String, exchangeCodeResult: ExchangeCodeResult): ExchangeCodeDialog {
            val args = Bundle()
            val fragment = ExchangeCodeDialog()
            args.putString("goodsName", goodsName)
            args.putParcelable("exchangeCodeResult", exchangeCodeResult)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogExchangeCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both dialog and window are null-checked, so the styling is skipped when there is no
        // dialog window.
        dialog?.run {
            window?.run {
                decorView.setPadding(0, 0, 0, 0) // 消除边距
                val dm: DisplayMetrics = Resources.getSystem().displayMetrics
                val lp = attributes
                lp.gravity = Gravity.CENTER
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes = lp
                setWindowAnimations(R.style.splash_dialog_style) //设置弹窗动画
                // The width becomes the raw screen width in pixels from system resources, while
                // the height stays the WRAP_CONTENT set just above.
                setLayout(dm.widthPixels, window!!.attributes.height)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    /**
     * This stays null until onViewCreated reads the argument, and stays null if the argument is
     * absent; in that case the copy and link buttons log their event and do nothing else.
     */
    private var exchangeCodeResult: ExchangeCodeResult? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MobEventTracker.logEvent(mContext, false, "exchange_dialog_show")
        binding.ivClose.setOnClickListener {
            dismissAllowingStateLoss()
            MobEventTracker.logEvent(mContext, false, "exchange_dialog_close")
        }
        binding.tvCopy.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.logEvent(v?.context, false, "exchange_dialog_copy")
                // The code is copied and the toast shown only when a result was parsed.
                exchangeCodeResult?.let{
                    ClipboardUtil.copyToClipboard(it.code, v?.context)
                    Toast.makeText(v?.context,"复制成功",Toast.LENGTH_SHORT).show()
                }
            }
        })
        binding.tvExchangeLink.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.logEvent(v?.context, false, "exchange_dialog_link")
                exchangeCodeResult?.let {
                    // The courseUrl is passed to WebActivity under the extra key "url".
                    startActivity(Intent(mContext, WebActivity::class.java).putExtra("url",it.courseUrl))
                }
            }
        })
        // If the argument is absent, toString() on the null produces the text "null".
        binding.tvGoodsName.text = arguments?.getString("goodsName").toString()
        // The click handlers above read this field only when clicked, so assigning it after they
        // are attached still lets them see it.
        exchangeCodeResult = arguments?.getParcelable("exchangeCodeResult")
        exchangeCodeResult?.let {
            binding.tvExchangeCode.text = it.code
            binding.tvExchangeTimeout.text = "有效期：请在${it.effectiveTo}前兑换"
        }
    }
}
