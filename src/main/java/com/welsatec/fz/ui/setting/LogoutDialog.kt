/*
 * Asks the user to confirm logging out, and the host must set onConfirm before showing it.
 * onCreateView inflates the layout, and onViewCreated wires the two buttons. onActivityCreated
 * then resizes the window to full display width and content height, centers it, and gives it a
 * custom animation and a transparent background. "No" closes the dialog itself, while "Yes" only
 * calls the callback and leaves closing the dialog to the host.
 */
package com.welsatec.fz.ui.setting

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.welsatec.fz.R
import com.welsatec.fz.ui.base.BaseDialogFragment
import databinding.DialogLogoutBinding
import ext.setDebouncedClickListener

class LogoutDialog : BaseDialogFragment() {
    /**
     * If this is null, tapping "Yes" does nothing and the dialog stays open.
     */
    var onConfirm: (() -> Unit)? = null
    private lateinit var binding: DialogLogoutBinding

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (dialog != null && dialog!!.window != null) {
            val dm = Resources.getSystem().displayMetrics
            val params = dialog!!.window!!.attributes
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog!!.window!!.attributes = params
            dialog!!.window!!.setWindowAnimations(R.style.splash_dialog_style)
            // The width comes from the system display metrics, and the height is the WRAP_CONTENT
            // value just set in the attributes.
            dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
            //设置外区域透明
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogLogoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvNo.setDebouncedClickListener {
            // This variant of dismiss does not throw if the host's state has already been saved.
            dismissAllowingStateLoss()
        }
        binding.tvYes.setDebouncedClickListener {
            onConfirm?.invoke()
        }
    }
}
