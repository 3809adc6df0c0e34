/*
 * Shows a full-screen guide overlay on a tinted, translucent window that closes when the user taps
 * anywhere on its layout. Closing goes through the overridden dismissAllowingStateLoss, which runs
 * the caller's dismissAction after the normal dismissal.
 */
package app.dialog

import android.app.Dialog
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
import com.welsatec.fz.R
import com.welsatec.sweetfun.ui.base.BaseDialogFragment

class GuideDialogFragment : BaseDialogFragment() {
    var dismissAction: (() -> Unit)? = null

    private fun onCloseClick(v: View) {
        dismissAllowingStateLoss()
    }

    /**
     * dismissAction is invoked only here, so dismissals that bypass this method do not run it.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        dismissAction?.invoke()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window ?: return
        window.decorView.setPadding(0, 0, 0, 0)
        //设置对话框大小
        val dm = Resources.getSystem().displayMetrics
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        // MATCH_PARENT height lets the overlay cover the whole screen, and setLayout below keeps
        // it as the height.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
        window.setWindowAnimations(R.style.splash_dialog_style) // 添加动画
        window.setLayout(dm.widthPixels, window.attributes.height)
        // The window itself carries the tint, and dim-behind is cleared below so the tint is the
        // only darkening.
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#4C000000")))
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var dialog: Dialog? = this.dialog
        if (null != dialog) {
            // Requests no title before the layout is inflated; skipped when no dialog exists yet.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        setCancelable(true)
        return inflater.inflate(R.layout.dialog_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view is the tap target, so any touch on the overlay dismisses it.
        view.setOnClickListener(this::onCloseClick)
    }

}
