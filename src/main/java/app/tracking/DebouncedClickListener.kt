package app.tracking

import android.view.View

/**
 * A click listener that lets one click through per interval and hands it to onPreventDoubleClick.
 * Clicks that come sooner are dropped.
 */
abstract class DebouncedClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > INTERVAL_MS) {
            lastClickTime = now
            onPreventDoubleClick(v)
        }
    }

    abstract fun onPreventDoubleClick(v: View?)

    companion object {
        const val INTERVAL_MS = 500L
    }
}
