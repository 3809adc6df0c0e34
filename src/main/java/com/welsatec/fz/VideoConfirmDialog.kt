/*
 * Asks the user to confirm leaving the member-video offer. It carries the DiscountBean in its
 * arguments and is expected to be a child of MemberVideoDialog. The tvCancel button runs the
 * caller's onConfirm callback. The tvConfirm button hands the saved bean back to the parent's
 * showRewardVideo. Both buttons then dismiss this dialog.
 */
package com.welsatec.fz

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.ui.binding.DialogVideoConfirmBinding
import ext.setDebouncedClickListener
import com.welsatec.fz.http.bean.DiscountBean
import com.welsatec.fz.ui.base.BaseDialogFragment

class VideoConfirmDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(
            discountData: DiscountBean
        ): VideoConfirmDialog {
            val fragment = VideoConfirmDialog()
            val bundle = Bundle()
            // The bean is stored as a Serializable so onViewCreated can read it back from the
            // arguments.
            bundle.putSerializable("discountData", discountData)
            fragment.arguments = bundle
            fragment.isCancelable = false
            return fragment
        }
    }

    private lateinit var binding: DialogVideoConfirmBinding
    /**
     * The caller assigns this after newInstance; it is invoked only from the tvCancel click.
     */
    var onConfirm: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DialogVideoConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments or the bean are missing, the early return skips attaching both click
        // listeners.
        arguments?.let {
            val discountData = it.getSerializable("discountData") as DiscountBean?
                ?: return
            // Despite the view's name, this button runs onConfirm, which in MemberVideoDialog
            // turns on ad mode and closes the parent.
            binding.tvCancel.setOnClickListener {
                onConfirm?.invoke()
                dismissAllowingStateLoss()
            }
            // The cast throws unless this dialog was shown through a MemberVideoDialog's
            // childFragmentManager.
            binding.tvConfirm.setDebouncedClickListener {
                (parentFragment as MemberVideoDialog).showRewardVideo(discountData)
                dismissAllowingStateLoss()
            }
        }
    }


    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses a full-screen window with the width set from the display metrics and a transparent
        // background so that only the layout is visible.
        dialog?.window?.let {
            val dm = Resources.getSystem().displayMetrics
            val params: WindowManager.LayoutParams = it.attributes
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = params
            it.setWindowAnimations(R.style.splash_dialog_style)
            it.setLayout(dm.widthPixels, it.attributes.height)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }
    }
}
