/*
 * Top-level helpers for image bounds, unit conversion, the cached user info and VIP check, count
 * formatting, a custom centered toast and ending a refresh layout's loading.
 */
package com.welsatec.sweetfun.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.bean.UserInfoResult
import java.io.File
import java.text.DecimalFormat

private val densityLazy = lazy {
    Resources.getSystem().displayMetrics.density
}

/**
 * Decodes only the bounds, not the pixels. The array is never null; when the file cannot be
 * decoded, BitmapFactory leaves both sizes at -1.
 */
fun getImageSize(srcImg: File): IntArray? {
    val out = IntArray(2)
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    options.inSampleSize = 1
    BitmapFactory.decodeFile(srcImg.absolutePath, options)
    out[0] = options.outWidth
    out[1] = options.outHeight
    return out
}

/**
 * The 0.5 is added but the Float is not truncated, so 10 dp at density 3 returns 30.5.
 */
fun dpToPx(context: Context, dpVal: Float): Float {
    return dpVal * context.resources.displayMetrics.density + 0.5f
}

/**
 * An empty stored string means nothing is cached, and the result is null.
 */
fun getCachedUserInfo(): UserInfoResult? {

    val userInfo: String = FzPref.userInfo
    if (userInfo.isNotEmpty()) {
        val userInfoResult = Gson().fromJson(
            userInfo,
            object : TypeToken<UserInfoResult?>() {}.type
        ) as UserInfoResult
        return userInfoResult
    }

    return null
}

fun getDensity(): Float {
    return densityLazy.value
}

/**
 * Values below 10000, negatives included, are returned unchanged. Larger values are shown in units
 * of 10000 with two decimals, for example 12345 becomes "1.23w".
 */
fun formatCount(count: Int): String {
    if (count < 10000) {
        return count.toString()
    }
    val aa = DecimalFormat("0.00").format(count / 10000f)
    Log.d("getPicCount", "aa: $aa")
    return "${aa}w"
}

@JvmName("formatIntCount")
fun Int.formatCount(): String = formatCount(this)

fun getScreenHeight(ctx: Context): Int {
    return ctx.resources.displayMetrics.heightPixels
}

fun getScreenWidth(ctx: Context): Int {
    return ctx.resources.displayMetrics.widthPixels
}


fun isMainThread(): Boolean {
    return Thread.currentThread() == Looper.getMainLooper().thread
}


/**
 * Returns the isEffective of the last subtype 6 member. It is false when there is no cached info,
 * no privileges, no members or no subtype 6 entry.
 */
fun isVip(): Boolean {
    var isVip = false
    val userInfoResult = getCachedUserInfo() ?: return false
    userInfoResult.userPrivileges?.let {
        it.members?.let { memberList ->
            memberList.forEach {
                if (it.privilegeSubType == 6) {
                    isVip = it.isEffective
                }
            }
            return isVip
        }
    }
    return false
}

fun pxToDp(context: Context, px: Float): Float {
    return px / context.resources.displayMetrics.density + 0.5f
}

fun pxToSp(context: Context, pxVal: Float): Float {
    return pxVal / context.resources.displayMetrics.scaledDensity + 0.5f
}

/**
 * A null context does nothing. Otherwise it shows a short toast using the custom layout, centered
 * on screen.
 */
fun showToast(context: Context?, text: String?) {
    if (context == null) {
        return
    }
    val layout: View = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null)
    val toastText = layout.findViewById<TextView>(R.id.toast_text)
    toastText?.setText(text)

    val toast = Toast(context)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.setDuration(Toast.LENGTH_SHORT)
    toast.setView(layout)
    toast.show()
}

@JvmName("showContextToast")
fun Context.showToast(text: String?) = showToast(this, text)

fun spToPx(context: Context, spValue: Float): Float {
    return spValue * context.resources.displayMetrics.scaledDensity + 0.5f
}

/** Ends the refresh when [isRefresh], else the load-more. */
fun RefreshLayout.finishLoading(isRefresh: Boolean) {
    if (isRefresh) finishRefresh() else finishLoadMore()
}
