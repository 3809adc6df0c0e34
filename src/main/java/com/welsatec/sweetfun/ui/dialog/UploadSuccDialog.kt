/*
 * Shows a centered, full-width two-button dialog and forwards the user's choice to the onConfirm
 * or onCancel callback. onCreateView inflates the binding. onActivityCreated then fits the dialog
 * window to the display width, with a transparent background and the splash_dialog_style
 * animation. onViewCreated wires both buttons.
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
import com.welsatec.sweetfun.databinding.DialogUploadSuccBinding
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.tracking.DebouncedClickListener

class UploadSuccDialog : BaseDialogFragment() {

    private lateinit var binding: DialogUploadSuccBinding

    /**
     * Assigned by the caller and not saved across recreation, so in a recreated dialog either
     * button only dismisses.
     */
    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogUploadSuccBinding.inflate(inflater, container, false)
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
            // The width becomes the system display's pixel width, and the height keeps the
            // WRAP_CONTENT set above; the transparent background lets the inflated layout's own
            // background show.
            it.setLayout(dm.widthPixels, it.attributes.height)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvConfirm.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // Allowing state loss lets the click close the dialog even after the host has
                // saved its state; the callback runs only after the dismissal has been requested.
                dismissAllowingStateLoss()
                onConfirm?.invoke()
            }
        })
        binding.tvCancel.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                dismissAllowingStateLoss()
                onCancel?.invoke()
            }
        })
    }
}
