package app.ui

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.tracking.isContextAlive
import app.tracking.loadResource
import app.transform.RoundedCornersTransform
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageAndClickHelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun loadsAreSkippedForAFinishedOrDestroyedActivity() {
        val live = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(isContextAlive(live))
        assertTrue(isContextAlive(app))
        assertFalse(isContextAlive(null))
        live.finish()
        assertFalse(isContextAlive(live))

        val destroyed = Robolectric.buildActivity(Activity::class.java).setup().destroy().get()
        assertFalse(isContextAlive(destroyed))
        // Glide throws for a destroyed Activity: the helper must not start the load at all.
        ImageView(destroyed).loadResource(android.R.drawable.ic_menu_gallery)
    }

    @Test
    fun glideStartsWithTheProgramModuleAndLoadsUrlsThroughOkHttp() {
        val loaders = Glide.get(app).registry.getModelLoaders(GlideUrl("http://api.wallpaper.example/a.png"))
        assertTrue(loaders.isNotEmpty())
        assertTrue(loaders.all { it is OkHttpUrlLoader })
    }

    @Test
    fun roundedCornersTransformCropsTheCentreToTheOutputRatio() {
        val pool = Glide.get(app).bitmapPool
        fun cropOf(width: Int, height: Int, outWidth: Int, outHeight: Int): Pair<Int, Int> {
            val source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val result = RoundedCornersTransform(app, 10f)
                .transform(app, BitmapResource.obtain(source, pool)!!, outWidth, outHeight).get()
            return result.width to result.height
        }
        assertEquals(1000 to 500, cropOf(1000, 800, 200, 100))
        assertEquals(400 to 800, cropOf(1000, 800, 100, 200))
        assertEquals(300 to 600, cropOf(300, 800, 100, 200))
        assertEquals(800 to 800, cropOf(1000, 800, 100, 100))
    }

    @Test
    fun debouncedClickDropsTapsWithin500msOfTheLastTap() {
        val view = View(app)
        var clicks = 0
        view.setDebouncedClickListener { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        Thread.sleep(300)
        view.performClick()
        Thread.sleep(300)
        // 600 ms after the first tap, but 300 ms after the dropped one: still dropped.
        view.performClick()
        assertEquals(1, clicks)
        Thread.sleep(600)
        view.performClick()
        assertEquals(2, clicks)

        view.setDebouncedClickListener(null)
        assertFalse(view.hasOnClickListeners())
    }
}
