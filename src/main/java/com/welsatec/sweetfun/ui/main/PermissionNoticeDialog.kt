/*
 * Shows a consent dialog the user cannot cancel; its text links to the service and privacy pages,
 * and it reports the user's choice to the host through callbacks. The host sets onPermissionResult
 * and onCancel before showing it. onAttach keeps the context used to build the link intents, and
 * onViewCreated builds the linked text and wires both buttons. onActivityCreated then sizes the
 * window. show commits with state loss allowed, so the dialog can be added even after the host has
 * saved its state.
 */
package com.welsatec.sweetfun.ui.main

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.SparseIntArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui.binding.PrivacyDialogBinding
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ui.web.WebActivity
import config.AppConfig

class PermissionNoticeDialog : DialogFragment() {
    var agreeListener: ((isAgree: Boolean) -> Unit)? = null
    /**
     * The agree button calls this with true before the dialog is dismissed.
     */
    var onPermissionResult: ((isShowMoreDialog: Boolean) -> Unit)? = null
    /**
     * The cancel button calls this before the dialog is dismissed.
     */
    var onCancel: (() -> Unit)? = null
    lateinit var binding: PrivacyDialogBinding

    private var defaultFlags = SparseIntArray().apply {
        put(0, 1)
    }
    private var defaultStates = SparseIntArray().apply {
        put(0, 1)
    }

    /**
     * Joins plain text segments with two bracketed titles. Each title is made clickable and
     * coloured over its full length.
     */
    private fun setupPrivacyText() {
        val spanTxt = SpannableStringBuilder()
        spanTxt.append(SpannableString("为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读"))
        var clickString = SpannableString("《用户须知》")
        //设置超链接
        clickString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(appContext, WebActivity::class.java).putExtra(
                    "url",
                    AppConfig.instance.getServiceUrl()
                )
                startActivity(intent)
            }
        }, 0, clickString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Both link titles get the same colour value.
        clickString.setSpan(
            ForegroundColorSpan(-228564), 0,
            clickString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanTxt.append(clickString)
        spanTxt.append(SpannableString("与"))
        // Reassigning clickString starts a fresh string for the second link. The first one has
        // already been appended, so its spans stay in spanTxt.
        clickString = SpannableString("《隐私协议》")
        clickString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(appContext, WebActivity::class.java).putExtra(
                    "url",
                    AppConfig.instance.getPrivacyUrl()
                )
                startActivity(intent)
            }
        }, 0, clickString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        clickString.setSpan(
            ForegroundColorSpan(-228564), 0,
            clickString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanTxt.append(clickString)
        spanTxt.append(SpannableString("内的所有条款。我们非常重视您的个人信息和隐私保护。\n若您同意以上内容，请点击“同意并继续”，开始使用我们的产品服务。"))
        binding.tvPrivacy.text = spanTxt
        // Without LinkMovementMethod, taps on the ClickableSpans are not delivered and the links
        // do nothing.
        binding.tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.run {
            // Clearing the decor padding and setting the layout to the system display width in
            // pixels makes the window fill the screen width. Its height wraps the content.
            decorView.setPadding(0, 0, 0, 0)
            val dm = Resources.getSystem().displayMetrics
            val attrParams = attributes
            attrParams.gravity = Gravity.CENTER
            attrParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            attrParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = attrParams
            setWindowAnimations(R.style.splash_dialog_style)
            setLayout(dm.widthPixels, attributes.height)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Back presses and outside taps cannot close the dialog, so the user must choose one of
        // the two buttons.
        this.isCancelable = false

    }

    private fun onAgreeClick(view: View) {
        onPermissionResult?.invoke(true)
        dismissAllowingStateLoss()
    }

    private fun onCancelClick(view: View) {
        onCancel?.invoke()
        dismissAllowingStateLoss()
    }


    /**
     * Builds a two-line heading with coloured segments. The middle phrase is also sized at 20 dip,
     * because the second AbsoluteSizeSpan argument is true.
     */
    private fun setupUnlockText() {
        val unLockText = SpannableStringBuilder()
        val startSpan = SpannableString("想要解锁")
        startSpan.setSpan(
            ForegroundColorSpan(-15197149),
            0,
            startSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        unLockText.append(startSpan)
        val middleSpan = SpannableString("全部功能")
        middleSpan.setSpan(
            ForegroundColorSpan(-12001074),
            0,
            middleSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        middleSpan.setSpan(AbsoluteSizeSpan(20, true), 0, middleSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        unLockText.append(middleSpan)

        unLockText.append("\n")
        val endSpan = SpannableString("以下选择可是必备姿势哦！")
        endSpan.setSpan(
            ForegroundColorSpan(-15197149),
            0,
            endSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        unLockText.append(endSpan)
        binding.tvUnlock.text = unLockText
    }

    /**
     * commitAllowingStateLoss avoids the IllegalStateException that a normal commit throws after
     * onSaveInstanceState. The dialog may then be missing after the host is restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Reading this before onAttach throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context
    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = PrivacyDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPrivacyText()
        // The handlers are bound as method references, and both ignore the clicked view.
        binding.btnAgree.setOnClickListener(this::onAgreeClick)
        binding.btnCancel.setOnClickListener(this::onCancelClick)
    }
}
