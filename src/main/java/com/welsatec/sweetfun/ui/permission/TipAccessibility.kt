/*
 * Shows a non-cancelable tip dialog with a transparent window background and one OK button that
 * closes it. Closing through dismissAllowingStateLoss then runs the optional dismissCallback, so
 * the caller can continue its own flow once the tip is gone.
 */
package com.welsatec.sweetfun.ui.permission

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import app.ui.setDebouncedClickListener
import databinding.TipAccessibilityBinding

class TipAccessibility : BaseDialogFragment() {

    private lateinit var binding: TipAccessibilityBinding

    var dismissCallback: (() -> Unit)? = null

    /**
     * The callback runs after the base class has dismissed the dialog. It fires only when
     * dismissal goes through this override.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        dismissCallback?.invoke()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TipAccessibilityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancelable off, back presses and outside touches leave the dialog open, so the OK
        // button is its exit.
        isCancelable = false
        binding.btnOk.setDebouncedClickListener { dismissAllowingStateLoss() }
    }

}
