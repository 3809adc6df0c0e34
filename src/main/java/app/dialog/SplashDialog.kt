/*
 * Shows a centered dialog at screen width that has confirm, close and dismiss controls. Confirm
 * and close run their callbacks first and then dismiss, and both are debounced against repeat
 * clicks. The dismiss view only closes the dialog and runs no callback. Window setup matches
 * LockScreenDialog.
 */
package app.dialog

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.tracking.DebouncedClickListener
import app.ui.binding.DialogSplashBinding
import com.welsatec.fz.R
import com.welsatec.sweetfun.ui.base.BaseDialogFragment

class SplashDialog : BaseDialogFragment() {
    var confirmAction: (() -> Unit?)? = null//点击确认
    var closeAction: (() -> Unit?)? = null//点击关闭
    private var dismissable = true
    private lateinit var binding: DialogSplashBinding
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            val defaultDisplay = Resources.getSystem().displayMetrics
            val lp = it.attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = lp
            it.setWindowAnimations(R.style.splash_dialog_style)
            // The width is set to the screen's pixel width taken from system metrics, and the
            // wrapped height is kept.
            it.setLayout(defaultDisplay.widthPixels, it.attributes.height)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogSplashBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This listener is a plain method reference and is not debounced. It closes the dialog
        // without running confirmAction or closeAction.
        binding.dismissView.setOnClickListener(::onCloseClicked)
        binding.confirmView.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                // The callback runs before the dismiss, which is the reverse of the order in
                // LockScreenDialog.
                confirmAction?.invoke()
                dismissAllowingStateLoss()
            }
        })
        binding.closeView.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                closeAction?.invoke()
                dismissAllowingStateLoss()
            }
        })
    }

    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }

    companion object SplashFactory {
        /**
         * The arguments bundle is always empty; it is attached so that the fragment's arguments
         * are not null.
         */
        fun newInstance(): SplashDialog {
            val args = Bundle()
            val fragment = SplashDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
