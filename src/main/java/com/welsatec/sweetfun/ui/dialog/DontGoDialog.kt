/*
 * Shows a full-width, centered dialog with close, confirm and quit buttons and a native express ad
 * slot. Callers set quitAction and confirmAction before showing it. Confirm and quit run their
 * action and then dismiss, while close only dismisses. After the view is created, the ad load is
 * posted onto the ad container so that it reads a laid-out width, and the ad loads only when both
 * ad switches are on.
 */
package com.welsatec.sweetfun.ui.dialog

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.ad.isAdVersionSwitchOn
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.ad.toAdInfo
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import ad.express.NativeExpressAdWrapper
import app.tracking.DebouncedClickListener
import databinding.DontGoDialogBinding

class DontGoDialog : BaseDialogFragment() {
    private val TAG = "DontGoDialog"

    private lateinit var binding: DontGoDialogBinding

    /**
     * Invoked by the quit button before dismissal. It is held only on this instance, so if the
     * system recreates the dialog it is null and quit just dismisses.
     */
    var quitAction: (() -> Unit)? = null
    var confirmAction: (() -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the dialog window exists. setLayout uses the full screen width in pixels and
        // keeps the WRAP_CONTENT height assigned just above, and the transparent background lets
        // the layout draw its own.
        dialog?.window?.run {
            val metric = Resources.getSystem().displayMetrics
            val lp = attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = lp
            setWindowAnimations(R.style.splash_dialog_style)
            setLayout(metric.widthPixels, attributes.height)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DontGoDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnClose.setOnClickListener { onDismissClick(it) }
        binding.btnConfirm.setOnClickListener { onConfirmClick(it) }

        binding.btnQuit.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                quitAction?.invoke()
                dismissAllowingStateLoss()
            }
        })

        // Posted so it runs after layout; read any earlier, the container width would still be 0.
        binding.adContainer.post { loadQuitAd() }
    }

    private fun onDismissClick(v: View) {
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick(v: View) {
        confirmAction?.invoke()
        dismissAllowingStateLoss()
    }

    private fun loadQuitAd() {
        if (isGeneralSwitchOn() && isAdVersionSwitchOn()) {
            // Converts the width from pixels to dp, so a container 1080 px wide at density 3.0
            // gives 360.
            val adWidth = binding.adContainer.width / Resources.getSystem().displayMetrics.density
            "tt_quit_app_xxl_code".toAdConfig { config ->
                config?.toAdInfo()?.let {
                    NativeExpressAdWrapper(hostActivity(), hostActivity()).loadAd(it, adWidth, 0f, binding.adContainer)
                }
            }
        }
    }

    companion object {
        fun create(): DontGoDialog {
            val bundle = Bundle()
            val dialog = DontGoDialog()
            dialog.arguments = bundle
            return dialog
        }
    }
}
