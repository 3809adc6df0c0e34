/*
 * Holds a global Context; init must run before instance is read.
 */
package app.push

import android.content.Context

object AppContextHolder {

    @JvmStatic
    lateinit var instance: Context

    fun init(context: Context) {
        this.instance = context
    }
}
