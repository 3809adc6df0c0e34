/*
 * Shows a tip dialog with confirm and cancel buttons; each button runs its optional callback and
 * then dismisses. onCreateView removes the title bar and inflates the layout. onActivityCreated,
 * which runs once the dialog window exists, styles that window: centered, screen-wide, as tall as
 * its content, with a transparent background, no decor padding and a custom animation.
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
import android.view.Window
import android.view.WindowManager
import app.ui.binding.WallpaperTipDialogBinding
import ext.setDebouncedClickListener
import com.welsatec.fz.R
import com.welsatec.fz.ui.base.BaseDialogFragment

class WallpaperTipDialog : BaseDialogFragment() {

    var onConfirmCallback: (() -> Unit)? = null
    var onCancelCallback: (() -> Unit)? = null

    companion object {

        /**
         * The arguments Bundle is empty, and nothing in the dialog reads it.
         */
        fun newInstance(): WallpaperTipDialog {
            val args = Bundle()
            val fragment = WallpaperTipDialog()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var binding: WallpaperTipDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title removal is requested here, before the dialog's content view is attached.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = WallpaperTipDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let { window ->
            val view = window.decorView
            // Clearing the decor padding lets the content reach the screen edges.
            view.setPadding(0, 0, 0, 0)
            val dm = Resources.getSystem().displayMetrics
            val attributes = window.attributes
            attributes.gravity = Gravity.CENTER
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
            window.setWindowAnimations(R.style.splash_dialog_style)
            // Sets the width to the full screen width in pixels, taken from the system display
            // metrics, which replaces the MATCH_PARENT above. The height stays WRAP_CONTENT.
            window.setLayout(dm.widthPixels, window.attributes.height)
            // With a transparent background, only what the layout itself draws is visible.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvConfirm.setDebouncedClickListener {
            onConfirmCallback?.invoke()
            dismissAllowingStateLoss()
        }

        binding.tvCancel.setDebouncedClickListener {
            onCancelCallback?.invoke()
            dismissAllowingStateLoss()
        }

    }

}
