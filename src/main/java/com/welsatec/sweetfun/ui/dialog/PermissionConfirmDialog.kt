/*
 * Shows a centered, full-width confirmation dialog whose prompt depends on an integer given to
 * newInstance, and reports the user's choice through the open and close callbacks. newInstance
 * stores the type in the arguments. onCreateView inflates the binding, and onActivityCreated sizes
 * and styles the window. onViewCreated then reads the type back to pick the prompt and wires both
 * buttons, each of which dismisses the dialog before running its callback.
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
import com.welsatec.sweetfun.databinding.DialogPermissionConfirmBinding
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.tracking.DebouncedClickListener

class PermissionConfirmDialog : BaseDialogFragment() {

    private lateinit var binding: DialogPermissionConfirmBinding

    /**
     * Set by the caller after construction and never saved in the arguments, so a dialog recreated
     * by the system has both callbacks null and its buttons only dismiss.
     */
    var open: (() -> Unit)? = null

    var close: (() -> Unit)? = null


    companion object {
        /**
         * The type goes in the arguments Bundle so it survives recreation, unlike the callbacks.
         */
        fun newInstance(type: Int): PermissionConfirmDialog {
            val fragment = PermissionConfirmDialog()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogPermissionConfirmBinding.inflate(inflater, container, false)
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
            // Replaces the MATCH_PARENT width with the system display's pixel width and keeps the
            // WRAP_CONTENT height set just above.
            it.setLayout(dm.widthPixels, it.attributes.height)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getInt returns 0 for a missing key, and the elvis covers absent arguments, so both fall
        // to the lock-screen prompt; any nonzero value, such as 1, selects the background pop-up
        // prompt.
        val type = arguments?.getInt("type") ?: 0

        if (type ==0){
            binding.tvTip.text = "确认开启锁屏显示"
        }else{
            binding.tvTip.text = "确认开启后台弹出页面"
        }

        binding.tvClose.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                dismissAllowingStateLoss()
                close?.invoke()
            }
        })
        binding.tvOpen.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                dismissAllowingStateLoss()
                open?.invoke()
            }
        })
    }
}
