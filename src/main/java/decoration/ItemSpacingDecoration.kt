package decoration

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps in a list or grid: each item is inset by half of [spacingDp] on every side, so two
 * neighbours sit one full spacing apart.
 */
class ItemSpacingDecoration(spacingDp: Float) : RecyclerView.ItemDecoration() {

    private val half = (spacingDp * Resources.getSystem().displayMetrics.density / 2).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        outRect.set(half, half, half, half)
    }
}
