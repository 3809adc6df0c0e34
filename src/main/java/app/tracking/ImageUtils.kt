/*
 * Loads drawables or URLs into ImageViews through Glide, cropped to a circle, only when the view's
 * context is still alive. Both loaders return without starting a request for a null view or a
 * context that isContextAlive rejects.
 */
package app.tracking

import android.app.Activity
import android.content.Context
import android.os.Build
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * Only an Activity can be judged dead here; any other non-null context counts as alive.
 */
fun isContextAlive(context: Context?): Boolean {
  if (context == null) return false
  if (context is Activity) {
    // isDestroyed needs API 17 (JELLY_BEAN_MR1), so older devices check only isFinishing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      if (context.isDestroyed ||
          context.isFinishing) {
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

fun ImageView?.loadResource(resId: Int) {
  val view = this ?: return
  var context = view.context
  if (context != null && isContextAlive(context)) {
    // Glide is tied to the view's context, and the CircleCrop transform crops every image to a
    // circle.
    Glide.with(context)
        .load(resId)
        .apply(RequestOptions.bitmapTransform(CircleCrop()))
        .into(view)
  }
}

fun ImageView?.loadUrl(url: String) {
  val view = this ?: return
  var context = view.context
  if (context != null && isContextAlive(context)) {
    Glide.with(context)
        .load(url)
        .apply(RequestOptions.bitmapTransform(CircleCrop()))
        .into(view)
  }
}
