package com.welsatec.sweetfun.http

/**
 * Told, while a file is sent, how many of its bytes have gone out.
 */
fun interface UploadProgressListener {
    fun onProgress(totalBytesCount: Long, currentBytesCount: Long)
}
