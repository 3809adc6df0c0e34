/*
 * Confirmation shown over MemberVideoDialog when the user tries to close it, with the DiscountBean
 * passed in its arguments. One button runs the onConfirm callback set by the parent, and the other
 * asks the parent to start the video flow again; both close this dialog. The window is sized the
 * same way as the parent's.
 */
package com.welsatec.sweetfun

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.ui.setDebouncedClickListener
import com.welsatec.sweetfun.http.bean.DiscountBean
import databinding.DialogVideoConfirmBinding

class VideoConfirmDialog : BaseDialogFragment() {

    /**
     * Set by MemberVideoDialog before showing; invoked when tvCancel is tapped.
     */
    var onConfirm: (() -> Unit)? = null


    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Same layout as the parent: centred, screen-wide and with a transparent background.
        getDialog()?.window?.let { window ->

            val displayMetrics = Resources.getSystem().displayMetrics

            val attributes = window.attributes
            attributes.gravity = Gravity.CENTER
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = attributes

            window.setWindowAnimations(R.style.splash_dialog_style)

            // 宽度设为屏幕宽度
            window.setLayout(displayMetrics.widthPixels, window.attributes.height)
            // 设置透明背景
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private lateinit var binding: DialogVideoConfirmBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogVideoConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached only when the "discountData" argument is present, so without it
        // neither button responds. The value is cast to DiscountBean.
        arguments?.let {
            val serializable = it.getSerializable("discountData")
            serializable?.let {
                val discountData = it as DiscountBean
                // Runs the parent's callback before dismissing; if onConfirm was never set, this
                // only dismisses.
                binding.tvCancel.setOnClickListener {
                    onConfirm?.invoke()
                    dismissAllowingStateLoss()
                }
                // Relies on being shown as a child of MemberVideoDialog. It starts another ad on
                // the parent, which stays open, and closes only this dialog.
                binding.tvConfirm.setDebouncedClickListener {
                    (parentFragment as MemberVideoDialog).showVideo(discountData)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    companion object {

        /**
         * Stores the offer as a Serializable under "discountData" and makes the dialog
         * non-cancelable, so only its two buttons close it.
         */
        fun newInstance(discountData: DiscountBean): VideoConfirmDialog {
            val args = Bundle()
            args.putSerializable("discountData", discountData)
            val fragment = VideoConfirmDialog()
            fragment.arguments = args
            fragment.setCancelable(false)
            return fragment
        }
    }
}
