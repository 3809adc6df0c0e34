/*
 * Shows a non-cancelable tip dialog whose one action, the OK button, dismisses it and then runs
 * the dismissCallback set by the caller, which PermissionActivity uses to open accessibility
 * settings.
 */
package com.welsatec.fz.ui.permission

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ui.setDebouncedClickListener
import databinding.TipAccessibilityBinding
import com.welsatec.fz.ui.base.BaseDialogFragment

class TipAccessibility : BaseDialogFragment() {
    private lateinit var binding: TipAccessibilityBinding

    /**
     * Assigned by the caller before show; it runs after each dismissAllowingStateLoss call and is
     * skipped when null.
     */
    var dismissCallback: (() -> Unit)? = null

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        dismissCallback?.invoke()
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clearing the window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TipAccessibilityBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancel turned off, back presses and outside taps cannot close the tip, so the
        // button and its callback are the way out.
        isCancelable = false
        binding.btnOk.setDebouncedClickListener {
            dismissAllowingStateLoss()
        }
    }
}
