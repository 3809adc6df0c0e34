package download

import android.os.Environment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Host
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {

    /** The last status the listener got (1 done, -1 failed) with its data, once it is no longer 0. */
    private fun Host.download(url: String, reuseExisting: Boolean = true): Pair<Int, Any?> {
        var last: Pair<Int, Any?> = 0 to null
        DownloadManager.getInstance().download(url, Environment.DIRECTORY_PICTURES, reuseExisting) { status, data, _, _, _ ->
            last = status to data
        }
        check(settleUntil { last.first != 0 })
        return last
    }

    @Test
    fun aFileIsDownloadedOnceUnderItsUrlAndAFailedDownloadLeavesNothing() {
        Host().use { h ->
            val url = "http://api.wallpaper.example/files/wallpaper.png?id=1001"
            val (status, file) = h.download(url)
            assertEquals(1, status)
            assertEquals(DownloadManager.getInstance().getFile(url, Environment.DIRECTORY_PICTURES), file)
            assertArrayEquals(File("stubs/server/files/wallpaper.png").readBytes(), (file as File).readBytes())

            file.writeText("kept")
            assertEquals(1 to file, h.download(url))
            assertEquals("handed back without reading the URL", "kept", file.readText())
            assertEquals(1 to file, h.download(url, reuseExisting = false))
            assertTrue(file.length() > 4)

            val missing = "http://api.wallpaper.example/files/none.png"
            assertEquals(-1, h.download(missing).first)
            val target = DownloadManager.getInstance().getFile(missing, Environment.DIRECTORY_PICTURES)
            assertFalse(target.exists() || File(target.path + ".part").exists())
        }
    }
}
