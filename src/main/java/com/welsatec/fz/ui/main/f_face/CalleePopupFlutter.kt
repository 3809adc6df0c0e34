package com.welsatec.fz.ui.main.f_face

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.bumptech.glide.Glide
import app.ui.binding.CalleePopupFlutterBinding
import ext.setDebouncedClickListener

class CalleePopupFlutter(context: Context) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
    var mode: Int = 7
    var callerName: String = ""
    lateinit var binding: CalleePopupFlutterBinding

    /**
     * Reads mode once, so set it before show().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes.gravity = Gravity.CENTER
            // Not focusable and not cancelable, so tapping pic is the only way to dismiss it.
            it.addFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            it.addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.setDimAmount(0f)

            // 锁屏页面显示（关键标记）
            it.addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            it.addFlags(android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }
        setCancelable(false)

        binding = CalleePopupFlutterBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        var avatarUrl: String? = null
        // Modes other than 7 and 10 leave avatarUrl null.
        when (mode) {
            7 -> {
                avatarUrl = QingService.wechatAvatarUrl()
            }
            10 -> {
                avatarUrl = QingService.qqAvatarUrl()
            }
        }
        setDebouncedClickListener(binding.pic) {
            dismiss()
        }
        // The image shows at 25% opacity whatever the loaded picture is.
        binding.pic.setAlpha(0.25f)
        Glide.with(context)
            .load(avatarUrl)
            .into(binding.pic)
    }
}
