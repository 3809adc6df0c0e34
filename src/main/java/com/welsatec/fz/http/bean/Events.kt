/*
 * Extension functions screen a Base response by its code: code 2 posts TokenInvalid on the default
 * EventBus and yields null, while other non-zero codes may show their message as a short toast on
 * the main thread.
 */
package com.welsatec.fz.http.bean

import android.widget.Toast
import com.welsatec.fz.FzApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

fun <T> Base<T>.check(): Base<T>? {
  if (code == 0) {
    return this
  } else {
    return null
  }
}

fun <T> Base<T>.checkToken(): Base<T>? {
  if (code == 2) {
    EventBus.getDefault().post(TokenInvalid())
    return null
  } else {
    return this
  }
}

/**
 * Keeps every non-token response, even failed ones, after toasting a non-zero code's message.
 */
fun <T> Base<T>.justError(): Base<T>? {
  if (code == 2) {
    EventBus.getDefault().post(TokenInvalid())
    return null
  } else {
    if (code != 0) {
      GlobalScope.launch {
        launch(Dispatchers.Main) {
          Toast.makeText(FzApp.context(), "$message", Toast.LENGTH_SHORT).show()
        }
      }
    }
    return this
  }
}

/**
 * Strictest filter: only code 0 passes, e.g. code 5 toasts its message and returns null.
 */
fun <T> Base<T>.checkError(): Base<T>? {
  if (code == 2) {
    EventBus.getDefault().post(TokenInvalid())
    return null
  } else if (code != 0) {
    GlobalScope.launch {
      launch(Dispatchers.Main) {
        Toast.makeText(FzApp.context(), "$message", Toast.LENGTH_SHORT).show()
      }
    }
    return null
  } else {
    return this
  }
}
