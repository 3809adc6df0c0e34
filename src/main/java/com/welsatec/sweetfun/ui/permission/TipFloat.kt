/*
 * Shows a full-width, non-cancelable tip dialog with a transparent background that displays a
 * title and a description passed in at creation time. newInstance packs both strings into the
 * fragment arguments, and onViewCreated copies them into the layout. The OK button dismisses the
 * dialog through dismissAllowingStateLoss, which then runs the optional dismissCallback.
 */
package com.welsatec.sweetfun.ui.permission

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.ui.setDebouncedClickListener
import databinding.TipFloatBinding

class TipFloat : BaseDialogFragment() {
    companion object {
        /**
         * The strings go into the arguments Bundle rather than fields, so the system keeps them
         * when it recreates the fragment.
         */
        fun newInstance(secName: String, desc: String): TipFloat {
            val args = Bundle()
            args.putString("secName", secName)
            args.putString("desc", desc)
            val fragment = TipFloat()
            fragment.arguments = args
            return fragment
        }

    }

    private lateinit var binding: TipFloatBinding

    var dismissCallback: (() -> Unit)? = null

    /**
     * Invokes the callback after the base dismissal, so listeners see the dialog already closing.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        dismissCallback?.invoke()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after the dialog exists, so the window is available. Width is stretched to the
        // screen, and the transparent drawable lets the layout's own shape show.
        dialog?.window?.apply {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TipFloatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        binding.btnOk.setDebouncedClickListener { dismissAllowingStateLoss() }
        // A missing or null argument leaves the text that the layout already defines. For example,
        // newInstance("Overlay", "") sets the title to "Overlay" and the description to an empty
        // string.
        arguments?.getString("secName")?.let {
            binding.secName.text = it
        }
        arguments?.getString("desc")?.let {
            binding.desc.text = it
        }
    }

}
