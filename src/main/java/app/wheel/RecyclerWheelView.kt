package app.wheel

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import wheel.RecyclerWheelAdapter

/**
 * A picker wheel: a vertical list that always comes to rest with one row in the middle, and
 * tells its RecyclerWheelAdapter which row that is.
 */
class RecyclerWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private val snapHelper = LinearSnapHelper()
    private var wheelAdapter: RecyclerWheelAdapter? = null

    init {
        layoutManager = LinearLayoutManager(context)
        snapHelper.attachToRecyclerView(this)
    }

    fun setRecyclerWheelViewAdapter(adapter: RecyclerWheelAdapter) {
        wheelAdapter = adapter
        setAdapter(adapter)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != SCROLL_STATE_IDLE) return
        val centre = snapHelper.findSnapView(layoutManager) ?: return
        val position = getChildAdapterPosition(centre) - RecyclerWheelAdapter.PADDING_ROWS
        logDebug("selected $position")
        wheelAdapter?.select(position)
    }
}
