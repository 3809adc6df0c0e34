/*
 * Asks the user to confirm one of two settings, picked by the "type" argument. The dialog is
 * centered, spans the screen width and wraps its content height. Each button first dismisses the
 * dialog and then runs its callback. Both buttons use DebouncedClickListener, so a quick repeat
 * click does not run the callback a second time.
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
import app.ui.binding.DialogLockScreenBinding
import com.welsatec.fz.R
import com.welsatec.sweetfun.ui.base.BaseDialogFragment

class LockScreenDialog : BaseDialogFragment() {
    var confirmAction: (() -> Unit?)? = null//点击确认
    var cancelAction: (() -> Unit?)? = null//点击关闭
    private lateinit var binding: DialogLockScreenBinding
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            // System display metrics give the full screen width in pixels, whatever this window's
            // own size is.
            val defaultDisplay = Resources.getSystem().displayMetrics
            val lp = it.attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = lp
            it.setWindowAnimations(R.style.splash_dialog_style)
            // The width is set to the screen's pixel width in place of MATCH_PARENT, and the
            // WRAP_CONTENT height set above is kept.
            it.setLayout(defaultDisplay.widthPixels, it.attributes.height)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogLockScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt returns 0 for a missing key. So 0, a missing key or missing arguments show the
        // lock-screen title, and any other value shows the background pop-up title.
        val type = arguments?.getInt("type") ?: 0
        if (type == 0) {
            binding.tvTitle.text = "确认开启锁屏显示"
        } else {
            binding.tvTitle.text = "确认开启后台弹出页面"
        }
        binding.confirmView.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                // The dialog is dismissed first, so the callback runs while the dialog is already
                // closing.
                dismissAllowingStateLoss()
                confirmAction?.invoke()
            }
        })
        binding.cancelView.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                dismissAllowingStateLoss()
                cancelAction?.invoke()
            }
        })
    }

    companion object LockScreenFactory {
        /**
         * Stores opType under "type", where onViewCreated reads it to choose the title.
         */
        fun newInstance(opType:Int): LockScreenDialog {
            val args = Bundle()
            args.putInt("type",opType)
            val fragment = LockScreenDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
