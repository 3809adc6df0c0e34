/*
 * Shows a centred confirm/cancel dialog with no arguments. Confirm calls the onConfirm callback,
 * if one is set, and then dismisses; cancel only dismisses.
 */
package app.dialog

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import databinding.DialogNoticeBinding
import app.tracking.DebouncedClickListener
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ui.base.BaseDialogFragment

class NoticeDialog : BaseDialogFragment() {
    /**
     * Assigned by the caller; it is a plain field and is not kept in the arguments bundle.
     */
    var onConfirm: (() -> Unit)? = null
    private lateinit var binding: DialogNoticeBinding
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Full display width, wrapped height and centred, with a transparent window background so
        // only the layout's own background is drawn.
        getDialog()?.window?.apply {
            decorView.setPadding(0, 0, 0, 0)

            val metric = Resources.getSystem().displayMetrics

            val params = getAttributes()
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            setAttributes(params)

            setWindowAnimations(R.style.splash_dialog_style)

            setLayout(metric.widthPixels, getAttributes().height)

            setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogNoticeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.confirmButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // The callback runs before the dismissal is requested.
                onConfirm?.invoke()
                dismissAllowingStateLoss()
            }
        })

        // Cancel never calls onConfirm.
        binding.cancelButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                dismissAllowingStateLoss()
            }
        })
    }

    companion object {
        /**
         * Attaches an empty bundle, so arguments is non-null but holds no values.
         */
        fun newInstance(): NoticeDialog {
            val bundle = Bundle()
            val dialog = NoticeDialog()

            dialog.setArguments(bundle)

            return dialog
        }
    }
}
