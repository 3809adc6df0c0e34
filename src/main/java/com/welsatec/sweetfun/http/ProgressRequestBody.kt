package com.welsatec.sweetfun.http

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/**
 * Sends the given body unchanged and reports the bytes written to the listener.
 */
class ProgressRequestBody(
    private val requestBody: RequestBody,
    private val listener: UploadProgressListener
) : RequestBody() {

    override fun contentType(): MediaType? = requestBody.contentType()

    override fun contentLength(): Long = requestBody.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        val countingSink = Okio.buffer(object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                listener.onProgress(total, written)
            }
        })
        requestBody.writeTo(countingSink)
        countingSink.flush()
    }
}
