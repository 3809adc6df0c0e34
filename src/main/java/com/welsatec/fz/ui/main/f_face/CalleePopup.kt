package com.welsatec.fz.ui.main.f_face

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.welsatec.fz.R
import app.ui.binding.CalleePopupBinding
import ext.setDebouncedClickListener

class CalleePopup(context: Context) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
    lateinit var binding: CalleePopupBinding
    var slideCallback: (() -> Unit)? = null
    var rejectCallback: (() -> Unit)? = null
    var mode: Int = 7
    var callerName: String = ""

    /**
     * Reads mode, callerName and both callbacks once, so set them before show(); later changes are
     * ignored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes.gravity = Gravity.CENTER
            // Not focusable, and with setCancelable(false) the back key cannot close it, so only
            // the slide or reject actions can dismiss it.
            it.addFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            it.addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.setDimAmount(0f)

            // 锁屏页面显示（关键标记）
            it.addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            it.addFlags(android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }
        setCancelable(false)

        binding = CalleePopupBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        var avatarUrl: String? = null
        // Only 7 and 10 are handled; any other mode leaves avatarUrl null and the layout's default
        // icons.
        when (mode) {
            7 -> {
                avatarUrl = QingService.wechatAvatarUrl()
                binding.ivCallingIcon.setImageResource(R.drawable.ic_calling_avatar_wechat)
                binding.ivSlideLock.setImageResource(R.drawable.ic_slide_lock)
            }
            10 -> {
                avatarUrl = QingService.qqAvatarUrl()
                binding.ivCallingIcon.setImageResource(R.drawable.ic_calling_avatar_qq)
                binding.ivSlideLock.setImageResource(R.drawable.ic_slide_lock_qq)
            }
        }
        // 设置来电人名
        if (callerName.isNotEmpty()) {
            binding.tvCallerName.text = "${callerName}来电"
        }
        Glide.with(context)
            .load(avatarUrl)
            .into(binding.ivAvatar)
        binding.slideView.setCallback {
            slideCallback?.invoke()
            // 800ms 后关闭弹窗
            binding.slideView.postDelayed({ dismiss() }, 800)
        }
        setDebouncedClickListener(binding.btnReject) {
            rejectCallback?.invoke()
            // 800ms 后关闭弹窗
            binding.slideView.postDelayed({ dismiss() }, 800)
        }
        // With no slide callback the popup only shows a "slide to view" hint, and reject is
        // hidden. INVISIBLE keeps its layout space.
        if (slideCallback == null) {
            binding.tvSlideHint.text = "滑动查看"
            binding.btnReject.visibility = View.INVISIBLE
        }
    }
}
