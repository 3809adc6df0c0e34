/*
 * Stand-in for the MSA OAID SDK helper (the device's advertising-id service), which cannot be had
 * here: no such service answers, so no OAID is reported and the callers keep their cached or empty
 * value.
 */
package com.welsatec.sweetfun.utils

import android.content.Context

class MiitHelper2 private constructor() {

    /** The OAID the device service reports; "" without one. */
    fun getOaid(context: Context): String = ""

    companion object {
        private val instance = MiitHelper2()

        /** The SDK's native library (loaded before first use on a device); the stand-in has none. */
        @JvmStatic
        fun loadLibrary(name: String) {
        }

        @JvmStatic
        fun getInstance(): MiitHelper2 = instance
    }
}
