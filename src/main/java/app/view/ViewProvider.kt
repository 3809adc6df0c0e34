/*
 * Lets an implementer supply a View on request, possibly null.
 */
package app.view

import android.view.View

interface ViewProvider {
    fun getView(): View?
}
