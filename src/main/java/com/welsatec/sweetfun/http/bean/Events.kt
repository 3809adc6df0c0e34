/*
 * Extension filters for Base replies that return the reply or null, so callers can chain with ?.;
 * depending on the filter, code 2 posts TokenInvalid on EventBus and other non-zero codes show the
 * message as a short toast on the main thread.
 */
package com.welsatec.sweetfun.http.bean

import android.widget.Toast
import app.push.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Silent: any non-zero code, including 2, gives null.
 */
fun <T> Base<T>.check(): Base<T>? = if (code == 0) {
    this
} else {
    null
}

fun <T> Base<T>.checkError(): Base<T>? {

    if (code == 2) {
        EventBus.getDefault().post(TokenInvalid())
        return null
    }

    if (code != 0) {
        // Show the error message on the main thread
        GlobalScope.launch {
            launch(Dispatchers.Main) {
                Toast.makeText(AppContextHolder.instance, message.toString(), Toast.LENGTH_SHORT).show()
            }
        }
        return null
    }

    return this
}

/**
 * Other non-zero codes pass through with no toast.
 */
fun <T> Base<T>.checkToken(): Base<T>? {
    if (code == 2) {
        EventBus.getDefault().post(TokenInvalid())
        return null
    }

    return this
}

/**
 * Toasts but still returns the reply, so only code 2 gives null.
 */
fun <T> Base<T>.justError(): Base<T>? {

    if (code == 2) {
        EventBus.getDefault().post(TokenInvalid())
        return null
    }

    if (code != 0) {
        // Show the error message on the main thread
        GlobalScope.launch {
            launch(Dispatchers.Main) {
                Toast.makeText(AppContextHolder.instance, message.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    return this
}
