/*
 * Shows a full-screen dialog that the user cannot cancel, displaying the discount expiry text
 * streamed from WsManager.messages. The dialog offers a pay button and a close button.
 * onViewCreated dismisses the dialog at once when WsManager.discount is null. Otherwise, close
 * dismisses the dialog and then runs onConfirm, and pay hands the discount to the parent
 * MemberDiscountDialog's startPayFlow. onActivityCreated makes the window as wide as the screen
 * with a transparent background.
 */
package com.welsatec.fz

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import binding.ConfirmDialogBinding
import com.welsatec.fz.ui.base.BaseDialogFragment
import kotlinx.coroutines.launch
import app.push.WsManager
import ui.setDebouncedClickListener

class ConfirmDialog : BaseDialogFragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    private lateinit var binding: ConfirmDialogBinding

    /**
     * Set by the caller and run after the dialog is dismissed through the close button.
     */
    var onConfirm: (() -> Unit)? = null

    companion object Factory {
        fun newInstance(): ConfirmDialog {
            val args = Bundle()
            return ConfirmDialog().apply {
                // 设置不允许手动关闭
                isCancelable = false
                arguments = args
            }
        }
    }

    private fun buildExpireTime() {
        // 订阅消息
        lifecycleScope.launch {
            // The collection runs in the fragment's lifecycleScope, so it stops when that
            // lifecycle is destroyed. Each emitted value replaces the expiry text.
            WsManager.messages.collect { time ->
                binding.tvExpireTime.text = time
            }
        }
    }

    private fun onCloseClick(view: View) {
        // Allowing state loss lets the dismissal go through even after the host's state has been
        // saved.
        dismissAllowingStateLoss()

        // 立即回调
        onConfirm?.invoke()
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let {
            // The system display metrics are used instead of the activity's, so the width is the
            // full physical screen width.
            val metric: DisplayMetrics = Resources.getSystem().displayMetrics
            val layout = it.attributes

            layout.gravity = Gravity.CENTER
            layout.width = ViewGroup.LayoutParams.MATCH_PARENT
            layout.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = layout

            it.setWindowAnimations(R.style.splash_dialog_style)

            //设置窗体大小
            it.setLayout(metric.widthPixels, it.attributes.height)

            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ConfirmDialogBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The discount is read only once; with no discount, the buttons are never wired up and the
        // dialog closes.
        val bean = WsManager.discount
        if (bean == null) {
            dismissAllowingStateLoss()
            return
        }

        binding.ivClose.setOnClickListener(::onCloseClick)

        binding.tvPay.setDebouncedClickListener {
            (parentFragment as MemberDiscountDialog).startPayFlow(bean)
        }

        // Subscribing here, after the binding exists, makes sure the collector can write to the
        // view.
        buildExpireTime()
    }
}
