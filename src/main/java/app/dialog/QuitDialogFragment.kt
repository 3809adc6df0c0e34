/*
 * Shows a centered exit confirmation with confirm, cancel and close buttons, and may load a native
 * express ad into its ad container. onActivityCreated sizes the window, onCreateView inflates the
 * binding, and onViewCreated wires the buttons and requests the ad. Confirm runs confirmAction and
 * cancel runs cancelAction before dismissing, while close dismisses without either callback.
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
import androidx.fragment.app.FragmentActivity
import com.welsatec.sweetfun.ad.isAdVersionSwitchOn
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.ad.toAdInfo
import app.ui.binding.QuitDialogBinding
import app.tracking.DebouncedClickListener
import com.welsatec.fz.R
import ad.express.NativeExpressAdWrapper
import com.welsatec.sweetfun.ui.base.BaseDialogFragment

class QuitDialogFragment : BaseDialogFragment() {
    private lateinit var binding: QuitDialogBinding
    var confirmAction: (() -> Unit)? = null
    var cancelAction: (() -> Unit)? = null

    /**
     * Wired directly, so this and close are not debounced like cancel.
     */
    private fun onConfirmClick(v: View) {
        confirmAction?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onCloseClick(v: View) {
        dismissAllowingStateLoss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Returns early when there is no dialog; the decor view's padding is not reset here.
        val window = dialog?.window ?: return
        //设置对话框大小
        val dm = Resources.getSystem().displayMetrics
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        window.setWindowAnimations(R.style.splash_dialog_style) // 添加动画
        // Width becomes the display width in pixels while height stays WRAP_CONTENT.
        window.setLayout(dm.widthPixels, window.attributes.height)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = QuitDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnClose.setOnClickListener(this::onCloseClick)
        binding.btnConfirm.setOnClickListener(this::onConfirmClick)
        binding.btnCancel.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                cancelAction?.invoke()
                dismissAllowingStateLoss()
            }
        })
        // The ad is requested only when both switches are on; otherwise adContainer is left as
        // inflated.
        if (isGeneralSwitchOn() && isAdVersionSwitchOn()) {
            "tt_quit_app_xxl_code".toAdConfig { config ->
                config?.toAdInfo()?.let {
                    // Loads into adContainer with the fixed size values shown, using hostActivity
                    // for both arguments.
                    NativeExpressAdWrapper(hostActivity(), hostActivity()).loadAd(it, 280f, 0f, binding.adContainer)
                }
            }
        }
    }

    companion object {
        inline fun newInstance(): QuitDialogFragment {
            return QuitDialogFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }
}
