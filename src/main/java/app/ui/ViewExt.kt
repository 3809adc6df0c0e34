/*
 * Gives Views short visibility setters and adds a click listener that drops rapid repeat taps. It
 * also wraps Glide image loads into ImageViews with placeholder and error drawables, and some
 * loaders add a center-crop followed by a circle or rounded-corner transform. Every loader returns
 * without doing anything when the view or its context is null.
 */
package app.ui

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.welsatec.fz.R
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * 隐藏View
 * @receiver View
 */
fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Does nothing when the view or its context is null. Both placeholder and error get the same default drawable.
 */
fun loadDrawable(view: ImageView?, integer: Int?) {
    if (view != null && view.context != null) {
        Glide.with(view.context)
            .load(integer)
            .placeholder(R.drawable.shape_default_bg)
            .error(R.drawable.shape_default_bg)
            .into(view)
    }
}

fun loadUrl(view: ImageView?, url: String) {
    if (view != null && view.context != null) {
        Glide.with(view.context)
            .load(url)
            .placeholder(R.drawable.shape_default_bg)
            .error(R.drawable.shape_default_bg)
            .into(view)
    }
}

/**
 * MultiTransformation applies CenterCrop before CircleCrop, so the image first fills the view's
 * bounds and is then cut to a circle.
 */
fun loadCircleDrawable(view: ImageView?, integer: Int) {
    if (view != null && view.context != null) {
        Glide.with(view.context)
            .load(integer)
            .placeholder(R.drawable.shape_default_bg)
            .error(R.drawable.shape_default_bg)
            .transform(
                MultiTransformation(
                    CenterCrop(), CircleCrop()
                )
            )
            .into(view)
    }
}

fun loadCircleUrl(view: ImageView?, url: String?) {
    if (view != null && view.context != null) {
        Glide.with(view.context)
            .load(url)
            .placeholder(R.drawable.shape_default_bg)
            .error(R.drawable.shape_default_bg)
            .transform(
                MultiTransformation(
                    CenterCrop(), CircleCrop()
                )
            )
            .into(view)
    }
}

/**
 * The corner radius is 10 dp converted to pixels with the system display density. At density 3.0
 * that is 30 px, and toInt drops any fraction.
 */
fun loadRoundedDrawable(view: ImageView?, integer: Int) {
    if (view != null && view.context != null) {
        Glide.with(view.context)
            .load(integer)
            .placeholder(R.drawable.shape_default_bg)
            .error(R.drawable.shape_default_bg)
            .transform(
                MultiTransformation(
                    CenterCrop(), RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                )
            )
            .into(view)
    }
}

fun loadRoundedUrl(view: ImageView?, url: String?) {
    if (view != null && view.context != null) {
        Glide.with(view.context)
            .load(url)
            .placeholder(R.drawable.shape_default_bg)
            .error(R.drawable.shape_default_bg)
            .transform(
                MultiTransformation(
                    CenterCrop(), RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                )
            )
            .into(view)
    }
}

/**
 * Unlike the other rounded loaders, the caller gives the radius in dp: radius 8 at density 2.5
 * gives 20 px. The placeholder and error image is the corner variant.
 */
fun loadRoundedUrlWithRadius(view: ImageView?, media: String, radius: Int) {
    if (view != null && view.context != null) {
        Glide.with(view.context)
            .load(media)
            .placeholder(R.drawable.pic_list_default_corner)
            .error(R.drawable.pic_list_default_corner)
            .transform(
                MultiTransformation(
                    CenterCrop(), RoundedCorners((radius * Resources.getSystem().displayMetrics.density).toInt())
                )
            )
            .into(view)
    }
}

/**
 * Safe touch listener, prevent multiple click events
 *
 * @receiver View
 */
fun View.setDebouncedClickListener(action: (() -> Unit)?) {
    // A null action removes any listener instead of installing the debouncer.
    if (action == null) {
        setOnClickListener(null)
        return
    }
    // The listener lambda captures this variable, so each call to this function gets its own timer
    // for that view.
    var lastClickTime: Long = 0
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        // Every click, accepted or not, resets lastClickTime. So taps at 0, 300 and 600 ms fire
        // only the first: 300 is within 500 ms of 0, and 600 is within 500 ms of 300. Taps must
        // pause more than 500 ms before another one fires.
        if (currentTime - lastClickTime > 500L) {
            lastClickTime = currentTime
            action.invoke()
        }else {
            lastClickTime = currentTime
        }
    }
}

/**
 * Like loadUrl, but with the list placeholder drawable instead of the default background.
 */
fun loadPicUrl(view: ImageView?, media: String) {
    if (view != null && view.context != null) {
        Glide.with(view.context)
            .load(media)
            .placeholder(R.drawable.pic_list_default)
            .error(R.drawable.pic_list_default)
            .into(view)
    }
}
