/*
 * A confirmation dialog with a no button that dismisses it and a yes button that calls
 * confirmListener, which the caller assigns. Its window is styled in onActivityCreated as
 * centered, full display width, wrap-content height and transparent background, after onCreateView
 * has inflated the layout.
 */
package com.welsatec.sweetfun.ui.setting

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.ui.setDebouncedClickListener
import com.welsatec.sweetfun.R
import app.databinding.DialogLogoutBinding

@Suppress("DEPRECATION")
class LogoutDialog : BaseDialogFragment() {

    /**
     * Assigned in onCreateView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogLogoutBinding

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The safe calls skip all styling when there is no dialog or window.
        dialog?.window?.apply {
            val display = Resources.getSystem().displayMetrics
            val layoutParams = this.attributes
            layoutParams.gravity = Gravity.CENTER
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.attributes = layoutParams
            setWindowAnimations(R.style.splash_dialog_style)
            // Width is the physical display width in pixels, and height stays the WRAP_CONTENT set
            // just above.
            setLayout(
                display.widthPixels,
                this.attributes.height
            )
            // A transparent window background leaves only the layout's own drawing visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogLogoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvNo.setDebouncedClickListener {
            dismissAllowingStateLoss()
        }
        binding.tvYes.setDebouncedClickListener {
            // The dialog does not dismiss itself here, and a null listener makes the tap do
            // nothing.
            confirmListener?.invoke()
        }
    }

    var confirmListener: (() -> Unit)? = null
}
