/*
 * Immutable bundle of text size, text color and optional background for selected versus normal
 * wheel items, plus item height.
 */
package app.wheel

import android.graphics.drawable.Drawable

internal data class RecyclerWheelViewItemInfo(
    val wheelSelectedItemTextColor: Int,
    val wheelSelectedItemTextSize: Int,
    val wheelSelectedItemBackground: Drawable?,
    val wheelNormalTextSize: Int,
    val wheelNormalTextColor: Int,
    val wheelItemHeight: Int,
    val wheelNormalItemBackground: Drawable?
)
