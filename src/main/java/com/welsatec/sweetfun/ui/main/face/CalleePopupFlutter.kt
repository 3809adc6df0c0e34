/*
 * Shows a lighter variant of the incoming-call dialog with the same transparent,
 * lock-screen-capable, non-cancelable full-screen window setup. It shows only the face image
 * picked by mode, at a quarter opacity, and tapping that image is the only way to dismiss it. mode
 * must be set before show(), since onCreate reads it once.
 */
package com.welsatec.sweetfun.ui.main.face

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import com.bumptech.glide.Glide
import databinding.CalleePopupFlutterBinding
import app.ui.setDebouncedClickListener

class CalleePopupFlutter(context: Context) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
    lateinit var binding: CalleePopupFlutterBinding
    // 7: WeChat, 10: QQ
    var mode: Int = 7
    var callerName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER
            }
            addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setDimAmount(0f)
            addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }
        // With cancel disabled, the debounced click on pic is the only exit.
        setCancelable(false)

        binding = CalleePopupFlutterBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        // load data
        val videoImg: String?
        when (mode) {
            7 -> {
                videoImg = QingService.flutterFaceName
            }
            10 -> {
                videoImg = QingService.videoFaceName
            }
            else -> {
                // Any mode other than 7 or 10 passes null to Glide, so no face image is loaded.
                videoImg = null
            }
        }

        binding.pic.apply {
            setDebouncedClickListener {
                dismiss()
            }
            // The 0.25 alpha applies to the whole ImageView, so whatever Glide loads is drawn
            // faint over the transparent window.
            setAlpha(0.25f)
            Glide.with(this@CalleePopupFlutter.context)
                .load(videoImg)
                .into(this)
        }
    }
}
