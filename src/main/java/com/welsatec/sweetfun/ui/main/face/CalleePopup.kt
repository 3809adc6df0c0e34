/*
 * Shows a full-screen, transparent, non-cancelable incoming-call dialog that can appear over the
 * lock screen. Callers set mode, callerName and the two listeners before show(), because onCreate
 * reads them only once. Mode 7 or 10 picks the face image path from QingService and the matching
 * avatar and slide-lock icons; any other mode loads null into the face view. Sliding or tapping
 * reject runs the matching listener and then dismisses the dialog 800 ms later.
 */
package com.welsatec.sweetfun.ui.main.face

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.welsatec.sweetfun.R
import databinding.CalleePopupBinding
import app.ui.setDebouncedClickListener

class CalleePopup(context: Context) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
    lateinit var binding: CalleePopupBinding
    var onSlideListener: (() -> Unit)? = null
    var onRejectListener: (() -> Unit)? = null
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
            // 对话框显示状态需要挡住顶部状态栏
            addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setDimAmount(0f)
            // These two flags let the dialog show above the keyguard instead of waiting for the
            // user to unlock.
            addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }
        // Back presses and outside taps do nothing, so the slide and reject actions are the only
        // ways this dialog closes itself.
        setCancelable(false)

        binding = CalleePopupBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        // load data
        val videoImg: String?
        when (mode) {
            7 -> {
                videoImg = QingService.flutterFaceName
                binding.ivAvatar.setImageResource(R.drawable.ic_calling_avatar_wechat)
                binding.ivSlideLock.setImageResource(R.drawable.ic_slide_lock)
            }
            10 -> {
                videoImg = QingService.videoFaceName
                binding.ivAvatar.setImageResource(R.drawable.ic_calling_avatar_qq)
                binding.ivSlideLock.setImageResource(R.drawable.ic_slide_lock_qq)
            }
            else -> {
                videoImg = null
            }
        }

        // An empty callerName leaves tvCaller with whatever text the layout gives it; otherwise,
        // for example, "Alice" becomes "Alice来电".
        val hideTag = callerName.isEmpty()
        binding.tvCaller.apply {
            if (!hideTag) {
                text = "${callerName}来电"
            }
        }

        binding.ivFace.apply {
            Glide.with(this@CalleePopup.context)
                .load(videoImg)
                .into(this)
        }

        binding.slideLayout.apply {
            setCallback {
                onSlideListener?.invoke()
                // The listener runs at once, and the dismiss is delayed by 800 ms.
                binding.slideLayout.postDelayed({
                    dismiss()
                }, 800)
            }
        }

        binding.btnReject.setDebouncedClickListener {
            onRejectListener?.invoke()
            binding.slideLayout.postDelayed({
                dismiss()
            }, 800)
        }
        // This check runs once in onCreate, so a slide listener assigned after show() does not
        // bring the reject button back. Without a slide listener, the hint text changes and the
        // reject button is hidden but keeps its space.
        if (onSlideListener == null) {
            binding.tvSlideHint.setText("滑动查看")
            binding.btnReject.visibility = View.INVISIBLE
        }
    }
}
