/*
 * Lets the user choose WeChat Pay or Alipay in a centred dialog that spans the full screen width.
 * The caller assigns onWechatPay and onAlipay before showing it. Each payment button invokes its
 * own callback and then dismisses. The close icon dismisses without invoking either callback.
 */
package com.welsatec.sweetfun.ui.dialog

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.databinding.DialogPayBinding
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.tracking.DebouncedClickListener

class PayDialog : BaseDialogFragment() {
    private lateinit var binding: DialogPayBinding

    companion object {
        /**
         * The bundle is empty because this dialog takes no arguments.
         */
        fun newInstance(): PayDialog {
            val args = Bundle()
            val fragment = PayDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogPayBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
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
                // The width becomes the raw screen width in pixels, and the height keeps
                // WRAP_CONTENT.
                setLayout(dm.widthPixels, window!!.attributes.height)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    /**
     * These callbacks are not stored in arguments, so after the fragment is recreated both are
     * null and the payment buttons only dismiss.
     */
    var onWechatPay: (() -> Unit)? = null
    var onAlipay: (() -> Unit)? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close icon uses a plain listener rather than DebouncedClickListener.
        binding.ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.tvWechatPay.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // The callback runs before dismissAllowingStateLoss, so the caller handles the
                // choice while the dialog is still attached.
                onWechatPay?.invoke()
                dismissAllowingStateLoss()
            }
        })
        binding.tvAlipay.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                onAlipay?.invoke()
                dismissAllowingStateLoss()
            }
        })
    }

    private var isAgreeProtocol = true
}
