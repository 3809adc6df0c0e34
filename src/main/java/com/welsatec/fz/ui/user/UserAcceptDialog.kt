package com.welsatec.fz.ui.user

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import com.welsatec.fz.R
import app.ui.binding.DialogUserAcceptBinding
import ext.setDebouncedClickListener
import com.welsatec.fz.ui.base.BaseDialogFragment
import com.welsatec.sweetfun.ui.web.WebActivity
import config.ConfigMgr

class UserAcceptDialog : BaseDialogFragment() {
    lateinit var binding: DialogUserAcceptBinding
    var onAcceptListener: (() -> Unit)? = null

    /**
     * The dialog window only exists once the dialog has been created, so its size, animation and
     * background are set here rather than in onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        window?.apply {
            val dm = Resources.getSystem().displayMetrics
            val attr = attributes
            attr.gravity = Gravity.CENTER
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = attr
            setWindowAnimations(R.style.splash_dialog_style) // 添加过渡动画
            // The width is the full display width taken from the system metrics. The height keeps
            // the WRAP_CONTENT value set above.
            setLayout(dm.widthPixels, attributes.height) // 设置宽高
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 设置背景透明
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogUserAcceptBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog is dismissed before the listener runs. When no listener is set, OK only
        // closes the dialog.
        binding.btnOk.setDebouncedClickListener {
            dismiss()
            onAcceptListener?.invoke()
        }
        binding.btnCancel.setDebouncedClickListener { dismiss() }
        setupAgreementText()
    }

    /**
     * Only the two bracketed titles carry spans. Each one opens WebActivity with its own URL from
     * ConfigMgr under the "url" extra.
     */
    private fun setupAgreementText() {
        val ssb = SpannableStringBuilder()
        val span0 = SpannableString("是否同意")
        ssb.append(span0)

        val span1 = SpannableString("《用户须知》")
        // The span covers the whole title. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended next to it
        // from picking up the link.
        span1.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The URL is read when the link is clicked, so the config value at that moment is
                // used.
                startActivity(
                    Intent(
                        getAppContext(),
                        WebActivity::class.java
                    ).putExtra("url", ConfigMgr.config.serviceUrl)
                )
            }
        }, 0, span1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span1.setSpan(ForegroundColorSpan("#FF53E2D1".toColorInt()), 0, span1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append(span1)

        val span2 = SpannableString("和")
        ssb.append(span2)

        val span3 = SpannableString("《隐私协议》")
        span3.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(
                        getAppContext(),
                        WebActivity::class.java
                    ).putExtra("url", ConfigMgr.config.privacyUrl)
                )
            }
        }, 0, span3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span3.setSpan(ForegroundColorSpan("#FF53E2D1".toColorInt()), 0, span3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append(span3)

        val span4 = SpannableString("并继续登录")
        ssb.append(span4)
        binding.tvContent.text = ssb
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

}
