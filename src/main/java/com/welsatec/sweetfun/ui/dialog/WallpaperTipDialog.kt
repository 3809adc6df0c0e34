/*
 * Shows a centered confirm/cancel prompt with no title bar and a transparent background, stretched
 * to the full screen width. Each button runs its optional callback and then dismisses, so the
 * callback runs while the dialog is still attached.
 */
package com.welsatec.sweetfun.ui.dialog

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.ui.setDebouncedClickListener
import com.welsatec.sweetfun.databinding.WallpaperTipDialogBinding

class WallpaperTipDialog : BaseDialogFragment() {
    var confirmAction: (() -> Unit)? = null
    var cancelAction: (() -> Unit)? = null


    private lateinit var binding: WallpaperTipDialogBinding

    companion object WallpaperTipFactory {
        /**
         * The arguments bundle is attached empty, and the dialog reads nothing from it.
         */
        fun create(): WallpaperTipDialog {
            return WallpaperTipDialog().apply {
                val arguments = Bundle()
                this.arguments = arguments
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs once the dialog window exists. If dialog or window is null, the default window
        // layout stays.
        dialog?.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            // Width comes from the system display metrics rather than the host activity. On a
            // screen 1080 pixels wide, for example, setLayout forces a width of 1080 while height
            // stays WRAP_CONTENT.
            val dm = Resources.getSystem().displayMetrics
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            window.setWindowAnimations(R.style.splash_dialog_style)
            window.setLayout(dm.widthPixels, window.attributes.height)
            // A fully transparent background drops the default dialog frame behind the layout.
            window.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.apply {
            // The title feature is removed here, before the fragment's view is added to the dialog
            // window, since window features can only be requested before content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        binding = WallpaperTipDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvConfirm.setDebouncedClickListener {
            confirmAction?.invoke()
            dismissAllowingStateLoss()
        }

        binding.tvCancel.setDebouncedClickListener {
            cancelAction?.invoke()
            dismissAllowingStateLoss()
        }
    }

}
