/*
 * Loading indicator dialog that inflates a fixed layout and drops the window background and
 * dimming, so only the layout shows. It reports user cancellation through cancelCallback.
 */
package app.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ui.dialog.AbsDialog

class LoadingDialog : AbsDialog() {


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A zero dim amount leaves the screen behind the dialog undarkened.
        window.setDimAmount(0f)
    }

    /**
     * Invoked from onCancel after the base handling, so it fires when the dialog is cancelled
     * rather than on every dismissal.
     */
    var cancelCallback: (() -> Unit)? = null

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelCallback?.invoke()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_network_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

}
