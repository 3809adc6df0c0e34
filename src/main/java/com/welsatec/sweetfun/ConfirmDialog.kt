/*
 * A full-screen dialog that the user cannot cancel, showing the current discount's expiry text and
 * two actions. When its view is created, it needs WsManager.discount and dismisses itself if there
 * is none. Confirm closes the dialog and then runs onConfirm. The pay text hands the discount to
 * the parent MemberDiscountDialog. The expiry label tracks WsManager.messages while the fragment's
 * lifecycle scope is active. The window is resized to fill the screen with a transparent
 * background.
 */
package com.welsatec.sweetfun

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.ui.setDebouncedClickListener
import app.push.WsManager
import databinding.DialogConfirmBinding
import kotlinx.coroutines.launch

class ConfirmDialog: BaseDialogFragment() {

    private lateinit var binding: DialogConfirmBinding

    /**
     * Set by the host. It runs after dismissal is requested; if it is null, confirm only closes
     * the dialog.
     */
    var onConfirm: (() -> Unit)? = null

    companion object {
        fun newInstance() = ConfirmDialog().apply {
            // Back presses and outside taps do not close it, so the user must pick one of the
            // buttons.
            isCancelable = false
            arguments = Bundle()
        }
    }

    /** 构建领取有效期 **/
    private fun buildExpireTime() {
        // Collection is tied to the fragment's lifecycleScope and stops when that lifecycle is
        // destroyed. Each message replaces the label text.
        lifecycleScope.launch {
            WsManager
                .messages
                .collect {
                    binding.tvExpireTime.text = it
                }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val dm = Resources.getSystem().displayMetrics
                val attributes = window.attributes
                attributes.gravity = Gravity.CENTER
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT
                window.setAttributes(attributes)
                window.setWindowAnimations(R.style.splash_dialog_style) //设置dialog的进入退出动画
                // The width is the full screen width in pixels taken from the system display
                // metrics; the height stays MATCH_PARENT from the attributes set above.
                window.setLayout(dm.widthPixels, window.attributes.height)
                // A transparent background removes the default dialog backdrop, so only the
                // inflated layout can be seen.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a discount there is nothing to show or buy, so the dialog closes before any
        // listeners are set.
        val bean = WsManager.discount ?: return dismissAllowingStateLoss()

        binding.btnConfirm.setOnClickListener {
            dismissAllowingStateLoss()
            onConfirm?.invoke()
        }

        // Debounced so that quick repeated taps do not send duplicate purchase requests. It
        // assumes the dialog is a child of MemberDiscountDialog.
        binding.tvPay.setDebouncedClickListener {
            (parentFragment as MemberDiscountDialog).onPurchaseRequested(bean)
        }

        buildExpireTime()
    }
}
