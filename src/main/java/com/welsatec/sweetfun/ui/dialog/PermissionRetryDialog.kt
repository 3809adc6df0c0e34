/*
 * Shows a full-width, centered yes/no dialog, where yes runs confirmListener and then dismisses,
 * and no only dismisses. The window is sized and made transparent once the activity is created.
 * create() returns an instance with empty arguments.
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
import android.view.WindowManager
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.ui.setDebouncedClickListener
import databinding.PermissionRetryDialogBinding

class PermissionRetryDialog : BaseDialogFragment() {

    private lateinit var binding: PermissionRetryDialogBinding

    /**
     * Set by the caller before showing. It lives only on this instance, so after the system
     * recreates the dialog it is null and yes just dismisses.
     */
    var confirmListener: (() -> Unit)? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.run {
            val metric = Resources.getSystem().displayMetrics
            val lp = attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = lp
            setWindowAnimations(R.style.splash_dialog_style)
            // Uses the full screen width in pixels from the system display metrics and the
            // WRAP_CONTENT height assigned above.
            setLayout(metric.widthPixels, attributes.height)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PermissionRetryDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvNo.setDebouncedClickListener {
            dismissAllowingStateLoss()
        }
        binding.tvYes.setDebouncedClickListener {
            // The callback runs before dismissal is requested, while this fragment is still shown.
            confirmListener?.invoke()
            dismissAllowingStateLoss()
        }
    }

    companion object {
        fun create(): PermissionRetryDialog {
            // The arguments stay empty, since nothing in this class reads them.
            val bundle = Bundle()
            val dialog = PermissionRetryDialog()
            dialog.arguments = bundle
            return dialog
        }
    }
}
