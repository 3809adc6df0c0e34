/*
 * Confirmation dialog that inflates DialogBinding, shows its window centred at full width on a
 * transparent background, and runs a caller-set action after either button dismisses it.
 * confirmAction and cancelAction are plain nullable fields, so they must be set before a click and
 * are not saved if the fragment is recreated.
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
import app.tracking.DebouncedClickListener
import app.ui.binding.DialogBinding
import com.welsatec.fz.R
import com.welsatec.sweetfun.ui.base.BaseDialogFragment

class ConfirmDialogFragment2 : BaseDialogFragment() {

    private lateinit var binding: DialogBinding

    /**
     * Invoked after the dialog is dismissed; when null, confirm just closes the dialog.
     */
    var confirmAction: (() -> Unit)? = null
    var cancelAction: (() -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.apply {
            // System display metrics give the whole screen width in pixels, not the parent's size.
            val displayMetrics = Resources.getSystem().displayMetrics
            decorView.setPadding(0, 0, 0, 0)
            with(attributes) {
                gravity = Gravity.CENTER
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Assigning the edited attributes back to the window is what applies the gravity
                // and size.
                attributes = this
                setWindowAnimations(R.style.splash_dialog_style)
                val width = displayMetrics.widthPixels
                setLayout(width, attributes.height)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnCancel.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // Allowing state loss keeps dismissal from throwing if the click comes after state
                // was saved; the action runs after dismissal.
                dismissAllowingStateLoss()
                cancelAction?.invoke()
            }
        })
        binding.btnConfirm.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                dismissAllowingStateLoss()
                confirmAction?.invoke()
            }
        })
    }
}
