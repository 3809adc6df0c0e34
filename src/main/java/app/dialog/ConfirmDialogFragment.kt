/*
 * Shows a centered confirmation dialog with confirm and cancel buttons. onActivityCreated sizes
 * and styles the dialog window, onCreateView inflates the binding, and onViewCreated wires the
 * buttons, so the caller must set confirmAction before the user taps confirm. Confirm runs
 * confirmAction and then dismisses; cancel only dismisses.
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
import app.ui.binding.ConfirmDialogBinding
import app.tracking.DebouncedClickListener
import com.welsatec.fz.R
import com.welsatec.sweetfun.ui.base.BaseDialogFragment

class ConfirmDialogFragment : BaseDialogFragment() {
    private lateinit var binding: ConfirmDialogBinding
    /**
     * Optional; when null, confirm still closes the dialog.
     */
    var confirmAction: (() -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Returns early when the fragment has no dialog, leaving the window untouched.
        val window = dialog?.window ?: return
        window.decorView.setPadding(0, 0, 0, 0)
        //设置对话框大小
        val dm = Resources.getSystem().displayMetrics
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        window.setWindowAnimations(R.style.splash_dialog_style) // 添加动画
        // Width becomes the device display width in pixels, e.g. 1080 on a 1080-pixel-wide screen,
        // while the height reuses the WRAP_CONTENT just stored in the attributes.
        window.setLayout(
            dm.widthPixels,
            window.attributes.height
        )
        // A transparent window background lets the inflated layout supply the visible shape.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ConfirmDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnConfirm.setOnClickListener(object : DebouncedClickListener()  {
            override fun onPreventDoubleClick(v: View?) {
                confirmAction?.invoke()
                dismissAllowingStateLoss()
            }
        })
        binding.btnCancel.setOnClickListener(object : DebouncedClickListener()  {
            override fun onPreventDoubleClick(v: View?) {
                dismissAllowingStateLoss()
            }
        })
    }

    companion object {
        inline fun newInstance(): ConfirmDialogFragment {
            return ConfirmDialogFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }
}
