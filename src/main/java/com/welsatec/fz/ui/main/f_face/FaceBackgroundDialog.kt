/*
 * Shows a full-screen, transparent dialog that lays up to three full-screen images over whatever
 * is beneath it, each loaded with Glide into its own ImageView inside one FrameLayout. Each update
 * method creates its layer on first use from a URL supplied by QingService, then sets its alpha
 * and visibility from FzPref values. The hide and remove methods only change visibility or detach
 * the view again. contentView is built in onCreate, so every add, remove or update call needs the
 * dialog to have been created first. The window takes no touches or focus, so input reaches the
 * screen below.
 */
package com.welsatec.fz.ui.main.f_face

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.welsatec.fz.config.FzPref

class FaceBackgroundDialog(context: Context) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {

    /**
     * Each slot is null while its layer is absent; a non-null slot is a child of contentView until
     * its remove method runs.
     */
    private var topImage: ImageView? = null
    private var middleImage: ImageView? = null
    private var bottomImage: ImageView? = null

    /**
     * Removes any old view in this slot first, so each slot holds at most one view; the new one
     * starts INVISIBLE and shows only when updateTopImage applies the switch.
     */
    private fun addTopImage(url: String) {
        removeTopImage()

        topImage = ImageView(context)
        topImage!!.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        topImage!!.visibility = View.INVISIBLE
        topImage!!.alpha = FzPref.globalFaceAlpha
        topImage!!.scaleType = ImageView.ScaleType.CENTER_CROP

        // Glide loads asynchronously, so the view may stay empty until the download finishes.
        Glide.with(context).load(url).into(topImage!!)

        // FrameLayout draws children in the order they were added, so the layer added most
        // recently is drawn above the others.
        contentView.addView(topImage)

    }

    private fun addMiddleImage(url: String) {
        removeMiddleImage()

        middleImage = ImageView(context)
        middleImage!!.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        middleImage!!.visibility = View.INVISIBLE
        middleImage!!.alpha = FzPref.qqFaceAlpha
        middleImage!!.scaleType = ImageView.ScaleType.CENTER_CROP

        Glide.with(context).load(url).into(middleImage!!)

        contentView.addView(middleImage)

    }

    private fun addBottomImage(url: String) {
        removeBottomImage()

        bottomImage = ImageView(context)
        bottomImage!!.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        bottomImage!!.visibility = View.INVISIBLE
        bottomImage!!.alpha = FzPref.wechatFaceAlpha
        bottomImage!!.scaleType = ImageView.ScaleType.CENTER_CROP

        Glide.with(context).load(url).into(bottomImage!!)

        contentView.addView(bottomImage)

    }

    /**
     * Layers stay attached, so a later update call can show them again without reloading.
     */
    fun hideImages() {
        if (null != bottomImage) {
            bottomImage!!.visibility = View.INVISIBLE
        }
        if (null != middleImage) {
            middleImage!!.visibility = View.INVISIBLE
        }
        if (null != topImage) {
            topImage!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Leaves topImage as it is and hides only the other two layers.
     */
    fun hideLowerImages() {
        if (null != bottomImage) {
            bottomImage!!.visibility = View.INVISIBLE
        }
        if (null != middleImage) {
            middleImage!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Does nothing when the slot is empty; clearing the field lets the next updateTopImage fetch
     * the URL and build the view again.
     */
    fun removeTopImage() {
        topImage?.let {
            contentView.removeView(it)
            topImage = null
        }
    }

    fun removeMiddleImage() {
        middleImage?.let {
            contentView.removeView(it)
            middleImage = null
        }
    }

    fun removeBottomImage() {
        bottomImage?.let {
            contentView.removeView(it)
            bottomImage = null
        }
    }

    /**
     * If no layer exists and the URL is null, nothing changes; if the layer exists but
     * isGlobalFaceSwitch is false, it stays attached but invisible.
     */
    fun updateTopImage() {

        if (null == topImage) {
            val url = QingService.getTopImageUrl()
            if (url != null) {
                addTopImage(url)
            }
        }

        topImage?.let {

            it.alpha = FzPref.globalFaceAlpha

            if (FzPref.isGlobalFaceSwitch) {

                it.visibility = View.VISIBLE

            } else {

                it.visibility = View.INVISIBLE

            }

        }

    }

    fun updateMiddleImage() {

        if (null == middleImage) {
            val url = QingService.getMiddleImageUrl()
            if (url != null) {
                addMiddleImage(url)
            }
        }

        middleImage?.let {

            it.alpha = FzPref.qqFaceAlpha

            if (FzPref.isWefaceSwitchQq) {

                it.visibility = View.VISIBLE

            } else {

                it.visibility = View.INVISIBLE

            }

        }

    }

    fun updateBottomImage() {

        if (null == bottomImage) {
            val url = QingService.getBottomImageUrl()
            if (url != null) {
                addBottomImage(url)
            }
        }

        bottomImage?.let {

            it.alpha = FzPref.wechatFaceAlpha

            if (FzPref.isWefaceSwitch) {

                it.visibility = View.VISIBLE

            } else {

                it.visibility = View.INVISIBLE

            }

        }

    }

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var contentView: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes.gravity = Gravity.CENTER
            // Not touchable lets touches pass to the windows below, and not focusable keeps key
            // input away from this dialog.
            it.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            it.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // A dim amount of zero keeps the content behind the dialog from being darkened.
            it.setDimAmount(0f)
        }


        // The back key does not dismiss the overlay, so it stays until the code closes it.
        setCancelable(false);

        contentView = FrameLayout(context)
        contentView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        setContentView(contentView)

    }

}
