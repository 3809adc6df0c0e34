/*
 * Draws up to three full-screen image layers in a transparent dialog that takes neither touches
 * nor focus, so input goes to whatever lies beneath. Each layer is an ImageView that its show
 * method builds on first use from a path read from QingService; Glide loads the image, and the
 * view is stacked in contentView in creation order. Every show call reapplies alpha and visibility
 * from FzPref. A reset call detaches a layer so the next show rebuilds it from the current path,
 * while the hide methods only make layers invisible. contentView is assigned in onCreate, so a
 * show that builds a layer must run after the dialog is created.
 */
package com.welsatec.sweetfun.ui.main.face

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.welsatec.sweetfun.config.FzPref

class FaceOverlay(context: Context): Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {

    private var ivWechatFace: ImageView? = null
    private var ivQQFace: ImageView? = null
    private var ivGlobalFace: ImageView? = null                     // 全局贴脸
    lateinit var contentView: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            // A transparent background plus zero dim means the window itself paints nothing, and
            // only visible layers show.
            it.setBackgroundDrawable(ColorDrawable(0x0))
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes.gravity = Gravity.CENTER
            // These flags send touches and key input to the windows behind the overlay, so it
            // never blocks the screen it covers.
            it.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            it.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.setDimAmount(0.0f)
        }
        setCancelable(false)
        contentView = FrameLayout(context)
        contentView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        setContentView(contentView)
    }

    /**
     * Leaves the global layer as it is; hideAllFace also hides that one.
     */
    fun hideFace() {
        ivWechatFace?.visibility = View.INVISIBLE
        ivQQFace?.visibility = View.INVISIBLE
    }

    // 隐藏所有
    fun hideAllFace() {
        ivWechatFace?.visibility = View.INVISIBLE
        ivQQFace?.visibility = View.INVISIBLE
        ivGlobalFace?.visibility = View.INVISIBLE
    }

    fun showWechatFace() {
        // The layer is built only when absent, so a changed wechatFaceName takes effect only after
        // resetWechatFace. If the name is null, nothing is built and the calls below act on null
        // and do nothing.
        if (ivWechatFace == null) {
            QingService.wechatFaceName?.let { setWechatFaceContent(it) }
        }
        // Alpha is reread on each call, so a preference change applies without rebuilding the
        // view.
        ivWechatFace?.alpha =  FzPref.wechatFaceAlpha
        if (FzPref.isWefaceSwitch) {
            ivWechatFace?.visibility = View.VISIBLE
        } else {
            ivWechatFace?.visibility = View.INVISIBLE
        }
    }

    fun resetWechatFace() {
        if (ivWechatFace != null) {
            contentView.removeView(ivWechatFace)
            ivWechatFace = null
        }
    }

    private fun setWechatFaceContent(localPath: String) {
        // Detaching any previous view first keeps at most one WeChat layer in contentView.
        resetWechatFace()
        ivWechatFace = ImageView(context)
        ivWechatFace?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The layer starts invisible, and the show method that called this decides visibility from
        // the switch.
        ivWechatFace?.visibility = View.INVISIBLE
        ivWechatFace?.alpha = FzPref.wechatFaceAlpha
        ivWechatFace?.scaleType = ImageView.ScaleType.CENTER_CROP
        // Glide loads the image in the background and fills the view when ready, so the layer can
        // be visible briefly before its image appears; CENTER_CROP fills the screen and crops the
        // overflow.
        Glide.with(context).load(localPath).into(ivWechatFace!!)
        // Later-added views draw above earlier ones, so whichever layer was built last sits on
        // top.
        contentView.addView(ivWechatFace)
    }

    fun showQQFace() {
        if (ivQQFace == null) {
            QingService.qqFaceName?.let { setQQFaceContent(it) }
        }
        ivQQFace?.alpha = FzPref.qqFaceAlpha
        if (FzPref.isWefaceSwitchQq) {
            ivQQFace?.visibility = View.VISIBLE
        } else {
            ivQQFace?.visibility = View.INVISIBLE
        }
    }

    fun resetQQFace() {
        if (ivQQFace != null) {
            contentView.removeView(ivQQFace)
            ivQQFace = null
        }
    }

    private fun setQQFaceContent(localPath: String) {
        resetQQFace()
        ivQQFace = ImageView(context)
        ivQQFace?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        ivQQFace?.visibility = View.INVISIBLE
        ivQQFace?.alpha = FzPref.qqFaceAlpha
        ivQQFace?.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(context).load(localPath).into(ivQQFace!!)
        contentView.addView(ivQQFace)
    }

    // 全局贴脸
    fun showGlobalFace() {
        if (ivGlobalFace == null) {
            // Same lazy build as the WeChat layer, using defaultFaceName and the global switch and
            // alpha.
            QingService.defaultFaceName?.let { setGlobalFaceContent(it) }
        }
        ivGlobalFace?.alpha = FzPref.globalFaceAlpha
        if (FzPref.isGlobalFaceSwitch) {
            ivGlobalFace?.visibility = View.VISIBLE
        } else {
            ivGlobalFace?.visibility = View.INVISIBLE
        }
    }

    fun resetGlobalFace() {
        if (ivGlobalFace != null) {
            contentView.removeView(ivGlobalFace)
            ivGlobalFace = null
        }
    }

    private fun setGlobalFaceContent(localPath: String) {
        resetGlobalFace()
        ivGlobalFace = ImageView(context)
        ivGlobalFace?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        ivGlobalFace?.visibility = View.INVISIBLE
        ivGlobalFace?.alpha = FzPref.globalFaceAlpha
        ivGlobalFace?.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(context).load(localPath).into(ivGlobalFace!!)
        contentView.addView(ivGlobalFace)
    }
}
