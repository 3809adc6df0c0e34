package app.ui

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.welsatec.fz.R
import h2.h_2
import h2.j_2
import h2.r_2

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
 * Does nothing when the view or its context is null. Both x0 and y get the same default drawable.
 */
fun loadDrawable(view: ImageView?, integer: Int?) {
    if (view != null && view.context != null) {
        Glide.D(view.context)
            .i(integer)
            .x0(R.drawable.shape_default_bg)
            .y(R.drawable.shape_default_bg)
            .l1(view)
    }
}

fun loadUrl(view: ImageView?, url: String) {
    if (view != null && view.context != null) {
        Glide.D(view.context)
            .j(url)
            .x0(R.drawable.shape_default_bg)
            .y(R.drawable.shape_default_bg)
            .l1(view)
    }
}

fun loadCircleDrawable(view: ImageView?, integer: Int) {
    if (view != null && view.context != null) {
        Glide.D(view.context)
            .i(integer)
            .x0(R.drawable.shape_default_bg)
            .y(R.drawable.shape_default_bg)
            .K0(
                com.bumptech.glide.load.d(
                    h_2(), j_2()
                )
            )
            .l1(view)
    }
}

fun loadCircleUrl(view: ImageView?, url: String?) {
    if (view != null && view.context != null) {
        Glide.D(view.context)
            .j(url)
            .x0(R.drawable.shape_default_bg)
            .y(R.drawable.shape_default_bg)
            .K0(
                com.bumptech.glide.load.d(
                    h_2(), j_2()
                )
            )
            .l1(view)
    }
}

fun loadRoundedDrawable(view: ImageView?, integer: Int) {
    if (view != null && view.context != null) {
        Glide.D(view.context)
            .i(integer)
            .x0(R.drawable.shape_default_bg)
            .y(R.drawable.shape_default_bg)
            .K0(
                com.bumptech.glide.load.d(
                    h_2(), r_2((10 * Resources.getSystem().displayMetrics.density).toInt())
                )
            )
            .l1(view)
    }
}

fun loadRoundedUrl(view: ImageView?, url: String?) {
    if (view != null && view.context != null) {
        Glide.D(view.context)
            .j(url)
            .x0(R.drawable.shape_default_bg)
            .y(R.drawable.shape_default_bg)
            .K0(
                com.bumptech.glide.load.d(
                    h_2(), r_2((10 * Resources.getSystem().displayMetrics.density).toInt())
                )
            )
            .l1(view)
    }
}

fun loadRoundedUrlWithRadius(view: ImageView?, media: String, radius: Int) {
    if (view != null && view.context != null) {
        Glide.D(view.context)
            .j(media)
            .x0(R.drawable.pic_list_default_corner)
            .y(R.drawable.pic_list_default_corner)
            .K0(
                com.bumptech.glide.load.d(
                    h_2(), r_2((radius * Resources.getSystem().displayMetrics.density).toInt())
                )
            )
            .l1(view)
    }
}

/**
 * Safe touch listener, prevent multiple click events
 *
 * @receiver View
 */
fun View.setDebouncedClickListener(action: (() -> Unit)?) {
    // A null action removes any existing click listener.
    if (action == null) {
        setOnClickListener(null)
        return
    }
    // Each call keeps its own timestamp, so listeners never share a debounce window. Starting at 0
    // lets the first click through.
    var lastClickTime: Long = 0
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > 500L) {
            lastClickTime = currentTime
            action.invoke()
        }else {
            // A click that is dropped still restarts the 500 ms window. Taps that keep coming less
            // than 500 ms apart are all ignored.
            lastClickTime = currentTime
        }
    }
}

fun loadPicUrl(view: ImageView?, media: String) {
    if (view != null && view.context != null) {
        Glide.D(view.context)
            .j(media)
            .x0(R.drawable.pic_list_default)
            .y(R.drawable.pic_list_default)
            .l1(view)
    }
}
