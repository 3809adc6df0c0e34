/*
 * Asks the user to confirm leaving, in a centred dialog that spans the full screen width and has a
 * transparent background. The caller assigns onConfirm before showing the dialog. Confirm runs
 * that callback and then dismisses, while cancel only dismisses.
 */
package com.welsatec.sweetfun.ui.dialog

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.databinding.DialogExitTipBinding
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.tracking.DebouncedClickListener

/**
 * description :退出app
 */

class ExitTipDialog : BaseDialogFragment() {
    private lateinit var binding: DialogExitTipBinding

    companion object {
        /**
         * The bundle is empty because this dialog takes no arguments.
         */
        fun newInstance(): ExitTipDialog {
            val args = Bundle()
            val fragment = ExitTipDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogExitTipBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.run {
            window?.run {
                decorView.setPadding(0, 0, 0, 0) // 消除边距
                val dm: DisplayMetrics = Resources.getSystem().displayMetrics
                val lp = attributes
                lp.gravity = Gravity.CENTER
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes = lp
                setWindowAnimations(R.style.splash_dialog_style) //设置弹窗动画
                // The width becomes the raw screen width in pixels, and the height keeps
                // WRAP_CONTENT.
                setLayout(dm.widthPixels, window!!.attributes.height)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    /**
     * This callback is held only in memory and is not stored in arguments, so after the fragment
     * is recreated it is null and confirm simply dismisses.
     */
    var onConfirm: (() -> Unit)? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvConfirm.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // The callback runs before dismissal, so it sees the dialog still attached.
                onConfirm?.invoke()
                dismissAllowingStateLoss()
            }
        })
        binding.tvCancel.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                dismissAllowingStateLoss()
            }
        })
    }
}
