package download

import android.os.Handler
import android.os.Looper
import app.push.AppContextHolder
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.Executors

/**
 * Downloads a URL to a file once and reports it to a listener on the main thread as
 * (status, data, progress %, bytes read, total bytes): status 0 while reading, 1 with the File when
 * done, -1 with the error when it failed. A directory given as an absolute path is used as it is;
 * any other name (Environment.DIRECTORY_MOVIES ...) is that folder of the app's external files.
 */
class DownloadManager private constructor() {

    private val client = OkHttpClient()
    private val executor = Executors.newFixedThreadPool(2)
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The file a download of url into the dirType folder is saved as. */
    fun getFile(url: String, dirType: String): File = getTargetFile(url, dirOf(dirType).path)

    /** The file a download of url into dirPath is saved as: one name per URL, keeping its extension. */
    fun getTargetFile(url: String, dirPath: String): File {
        val path = url.substringBefore('?').substringAfterLast('/')
        val ext = path.substringAfterLast('.', "").let { if (it.isEmpty() || it.length > 5) "" else ".$it" }
        val md5 = MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
        return File(dirPath, md5 + ext)
    }

    fun download(url: String, context: android.content.Context, dirType: String, listener: Listener) =
        download(url, dirType, true, listener = listener)

    /**
     * reuseExisting hands back a file already downloaded without reading the URL again.
     */
    fun download(
        url: String,
        dir: String,
        reuseExisting: Boolean,
        scanMedia: Boolean = false,
        listener: Listener
    ) {
        val target = if (dir.startsWith("/")) getTargetFile(url, dir) else getFile(url, dir)
        if (reuseExisting && target.exists()) {
            post(listener, 1, target, 100, target.length(), target.length())
            return
        }
        executor.execute {
            val part = File(target.path + ".part")
            try {
                target.parentFile?.mkdirs()
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code()}")
                    val body = response.body()!!
                    val total = body.contentLength()
                    var read = 0L
                    var lastProgress = -1
                    body.byteStream().use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                read += n
                                val progress = if (total > 0) (read * 100 / total).toInt() else 0
                                if (progress != lastProgress) {
                                    lastProgress = progress
                                    post(listener, 0, null, progress, read, total)
                                }
                            }
                        }
                    }
                    if (!part.renameTo(target)) throw java.io.IOException("cannot write $target")
                    if (scanMedia) android.media.MediaScannerConnection.scanFile(
                        AppContextHolder.instance, arrayOf(target.path), null, null
                    )
                    post(listener, 1, target, 100, read, if (total > 0) total else read)
                }
            } catch (e: Exception) {
                part.delete()
                post(listener, -1, e, 0, 0, 0)
            }
        }
    }

    private fun dirOf(dirType: String): File =
        AppContextHolder.instance.getExternalFilesDir(dirType) ?: File(AppContextHolder.instance.filesDir, dirType)

    private fun post(listener: Listener, status: Int, data: Any?, progress: Int, read: Long, total: Long) {
        mainHandler.post { listener.onProgress(status, data, progress, read, total) }
    }

    fun interface Listener {
        fun onProgress(status: Int, data: Any?, progress: Int, read: Long, total: Long)
    }

    companion object {
        private val manager by lazy { DownloadManager() }

        @JvmStatic
        fun getInstance(): DownloadManager = manager
    }
}
