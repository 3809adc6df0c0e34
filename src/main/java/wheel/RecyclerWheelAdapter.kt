package wheel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welsatec.sweetfun.databinding.ViewPaddingRecyclerWheelViewBinding

/**
 * Rows of a RecyclerWheelView. Subclasses create and bind the data rows; this class adds blank
 * rows above and below so the first and the last row can reach the middle, and remembers which
 * row sits there.
 */
abstract class RecyclerWheelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectedPosition = 0

    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun onBindNormalViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun onBindSelectedViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun getDataCount(): Int

    /** The row at [position] settled in the middle of the wheel. */
    abstract fun onSelectedItemPosition(position: Int)

    /** Called by the wheel when the row at data [position] settles in the middle. */
    fun select(position: Int) {
        if (position < 0 || position >= getDataCount()) return
        selectedPosition = position
        notifyDataSetChanged()
        onSelectedItemPosition(position)
    }

    override fun getItemCount(): Int = getDataCount() + 2 * PADDING_ROWS

    override fun getItemViewType(position: Int): Int =
        if (position < PADDING_ROWS || position >= PADDING_ROWS + getDataCount()) TYPE_PADDING else TYPE_DATA

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_DATA) return onCreateViewHolder(parent)
        val padding = ViewPaddingRecyclerWheelViewBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)
        return object : RecyclerView.ViewHolder(padding.root) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) != TYPE_DATA) return
        val dataPosition = position - PADDING_ROWS
        if (dataPosition == selectedPosition) {
            onBindSelectedViewHolder(holder, dataPosition)
        } else {
            onBindNormalViewHolder(holder, dataPosition)
        }
    }

    companion object {
        /** Blank rows above the first and below the last row: a five-row wheel. */
        const val PADDING_ROWS = 2
        private const val TYPE_PADDING = 0
        private const val TYPE_DATA = 1
    }
}
