/*
 * Shows a centered, screen-wide yes/no dialog with a transparent window background, and the caller
 * sets onConfirm before showing it. The yes button runs onConfirm and then dismisses, while the no
 * button only dismisses. Both buttons use debounced click listeners.
 */
package com.welsatec.fz.ui.dialog

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.welsatec.fz.R
import com.welsatec.fz.ui.base.BaseDialogFragment
import app.ui.binding.DialogPermissionRetryBinding
import extensions.setDebouncedClickListener

class PermissionRetryDialog : BaseDialogFragment() {

    var onConfirm: (() -> Unit)? = null

    companion object {
        fun newInstance(): PermissionRetryDialog {
            val argument = Bundle()
            return PermissionRetryDialog().apply { arguments = argument }
        }
    }

    private lateinit var binding: DialogPermissionRetryBinding

    /**
     * This runs once the dialog exists, so its window can be reshaped here. setLayout takes the
     * full system display width in pixels and the WRAP_CONTENT height just stored in attributes.
     * The transparent background lets the layout's own shape show through.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.apply {
            val dm = Resources.getSystem().displayMetrics
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            setWindowAnimations(R.style.splash_dialog_style)
            setLayout(dm.widthPixels, attributes.height)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DialogPermissionRetryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvNo.setDebouncedClickListener {
            dismissAllowingStateLoss()
        }
        // onConfirm runs before dismissal, and a null callback still lets the dialog close.
        binding.tvYes.setDebouncedClickListener {
            onConfirm?.invoke()
            dismissAllowingStateLoss()
        }
    }
}
