/*
 * Glide extensions that load a drawable resource or a URL into a nullable ImageView, cropped to a
 * circle. Both skip the load when the view or its context is null, or when isValidContextForGlide
 * rejects the context.
 */
package com.welsatec.sweetfun.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

fun ImageView?.loadCircleImage(resId: Int) {
    // Inside apply, this is the context, so the view is referenced as this@loadCircleImage.
    this?.context?.apply {
        if (isValidContextForGlide(this)) {
            Glide.with(this).load(resId).apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(this@loadCircleImage)
        }
    }
}

fun ImageView?.loadCircleImage(url: String) {
    this?.context?.apply {
        if (isValidContextForGlide(this)) {
            Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(this@loadCircleImage)
        }
    }
}

/**
 * Non-Activity contexts always pass. isDestroyed needs API 17 (JELLY_BEAN_MR1), so older devices
 * check only isFinishing.
 */
fun isValidContextForGlide(context: Context?): Boolean {
    if (context == null) {
        return false
    }
    if (context is Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context.isDestroyed || context.isFinishing) {
                return false
            }
        } else {
            if (context.isFinishing) {
                return false
            }
        }
    }
    return true
}
