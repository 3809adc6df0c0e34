/*
 * Shows a loading layout in a window with a transparent background and no dimming. When the dialog
 * is canceled, cancelAction is run after the base class has handled the cancel.
 */
package app.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welsatec.fz.R
import com.welsatec.sweetfun.ui.dialog.AbsDialog

class LoadingDialog2 : AbsDialog() {
    /**
     * Set by the caller; it is left null unless the caller assigns it.
     */
    var cancelAction: (() -> Unit?)? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0.0f)
        }
    }

    /**
     * This runs only on cancel, such as back or an outside touch, and not on a plain dismiss.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelAction?.invoke()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_network_loading, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
}
