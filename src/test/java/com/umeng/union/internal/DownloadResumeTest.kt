package com.umeng.union.internal

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.umeng.union.component.UMDownloadNtfClickActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DownloadResumeTest {
    private val payload = ByteArray(200_000) { (it % 251).toByte() }
    private val rangeStarts = Collections.synchronizedList(mutableListOf<Long>())
    private val release = CountDownLatch(1)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // Serves byte ranges; the first body stops after half the file, and its connection is
        // dropped once the test has paused the download.
        createContext("/app.apk") { exchange ->
            val start = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toLong() ?: 0L
            rangeStarts.add(start)
            exchange.responseHeaders.add("Content-Range", "bytes $start-${payload.size - 1}/${payload.size}")
            try {
                exchange.sendResponseHeaders(206, payload.size - start)
                exchange.responseBody.use { out ->
                    if (rangeStarts.size == 2) {
                        out.write(payload, 0, payload.size / 2)
                        out.flush()
                        release.await(10, TimeUnit.SECONDS)
                        // closing short of the announced length drops the connection
                    } else {
                        out.write(payload, start.toInt(), (payload.size - start).toInt())
                    }
                }
            } catch (ignored: java.io.IOException) {
                // the client hung up (length probe), or the stopped body above
            }
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun pausedDownloadResumesWhereItStoppedAndOffersTheInstall() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        val url = "http://${server.address.address.hostAddress}:${server.address.port}/app.apk"
        val file = File(app.filesDir, "app.apk")
        val store = DownloadManagerFactory.create(app, null)
        val task = DownloadTask.DownloadTaskBuilder().setUrl(url).setPath(file.path).build()

        store.startDownload(task)
        assertEquals(task, store.getAd(url))
        waitFor("half the file") { task.blocks.isNotEmpty() && task.blocks[0].progress >= payload.size / 2 }
        store.onClose(task)
        assertEquals(4, task.status)
        release.countDown()
        Thread.sleep(300)

        store.startDownload(task)
        waitFor("the download to finish") { task.status == 5 }

        assertEquals(3, rangeStarts.size)
        assertEquals("resumed where the pause left the block", payload.size / 2L, rangeStarts[2])
        assertArrayEquals(payload, file.readBytes())
        assertEquals(payload.size.toLong(), task.downloadedSize)

        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(UMDownloadNtfClickActivity::class.java.name, next.component!!.className)
        assertEquals(url, next.getStringExtra(UMDownloadNtfClickActivity.EXTRA_DOWNLOAD_ID))
    }
}
