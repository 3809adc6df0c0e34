@file:JvmName("SphereRendererKt")

package com.welsatec.sweetfun.utils.wallpaper

import android.opengl.Matrix
import android.util.Log
import app.push.WsLog

/**
 * Despite the name, this shared array is changed in place by sensor and touch input and holds the
 * accumulated view rotation.
 */
val identityMatrix = FloatArray(16).apply { Matrix.setIdentityM(this, 0) }

fun logMatrix(values: FloatArray, s: String = "matrix") = printMatrix(s, values)

/**
 * Android matrices are column-major, so indices 0, 4, 8, 12 form the first printed row.
 */
private fun printMatrix(info: String, values: FloatArray) {
    val temp = values.map {
        "% .4f".format(it)
    }
    Log.w(
        WsLog.tag,
        "${info}:\n\t${temp[0]}, \t${temp[4]}, \t${temp[8]}, \t${temp[12]},\n\t${temp[1]}, \t${temp[5]}, \t${temp[9]}, \t${temp[13]},\n\t${temp[2]}, \t${temp[6]}, \t${temp[10]}, \t${temp[14]},\n\t${temp[3]}, \t${temp[7]}, \t${temp[11]}, \t${temp[15]},"
    )
}
