/*
 * Shows a full-width dialog that the user cannot cancel, with a title and a description passed in
 * as arguments, and it closes only through its OK button. Factory.newInstance puts the two strings
 * into the argument bundle, and onViewCreated reads them back into the text views. Closing through
 * dismissAllowingStateLoss then calls dismissCallback.
 */
package com.welsatec.fz.ui.permission

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.DialogTipFloatBinding
import extension.setDebouncedClickListener
import com.welsatec.fz.ui.base.BaseDialogFragment

class TipFloat : BaseDialogFragment() {
    private lateinit var binding: DialogTipFloatBinding
    /**
     * Called right after dismissAllowingStateLoss runs. Dismissals that take other paths do not
     * reach it.
     */
    var dismissCallback: (() -> Unit)? = null
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        dismissCallback?.invoke()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.run {
            // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the window spans the full
            // width. The transparent background lets the layout's own background show through.
            attributes.width = -1
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogTipFloatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps do not close the dialog, so the OK button is the only exit
        // and the callback always runs on that exit.
        this.isCancelable = false
        binding.btnOk.setDebouncedClickListener {
            dismissAllowingStateLoss()
        }
        // If an argument key is missing, the layout's default text stays in place.
        arguments?.getString("secName")?.run {
            binding.tvSecName.text = this
        }
        arguments?.getString("desc")?.run {
            binding.tvDesc.text = this
        }
    }

    companion object Factory {
        fun newInstance(secName: String, desc: String): TipFloat {
            return TipFloat().apply {
                arguments = Bundle().apply {
                    putString("secName", secName)
                    putString("desc", desc)
                }
            }
        }
    }
}
