package com.welsatec.sweetfun.ui.main.gl

import android.app.WallpaperManager
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLSurfaceView
import android.opengl.GLUtils
import android.os.Looper
import android.view.SurfaceView
import androidx.fragment.app.FragmentActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welsatec.sweetfun.ui.dialog.UnlockDialog
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.utils.wallpaper.GLLiveActivity
import com.welsatec.sweetfun.utils.wallpaper.GLWallpaperService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import start.Host
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThreeDWallpaperTest {

    /** Records the centre pixel of each picture the program hands to OpenGL as a texture. */
    @Implements(GLUtils::class)
    class UploadedTextures {
        companion object {
            val centres = ArrayList<Int>()

            @JvmStatic
            @Implementation
            fun texImage2D(target: Int, level: Int, bitmap: Bitmap, border: Int) {
                centres.add(bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
            }
        }
    }

    @Test
    @Config(shadows = [UploadedTextures::class])
    fun theThreeDTabListsItsItemsAndOneBecomesTheSphereWallpaper() = Host().use { h ->
        UploadedTextures.centres.clear()
        h.server.setSwitch("tt_general_switch", 0)
        h.home().step("tap:3D壁纸")
        assertTrue(h.texts().containsAll(listOf("Planet", "Galaxy", "Nebula")))

        h.step("tap:Galaxy").step("click:ll_desktop").settle(2)
        val asked = h.outside.last()
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, asked.action)
        assertEquals(ComponentName(h.app, GLWallpaperService::class.java),
            asked.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))

        // The system binds the chosen wallpaper and gives its engine a surface; the GL thread draws.
        val service = Robolectric.setupService(GLWallpaperService::class.java)
        val engine = service.onCreateEngine() as GLWallpaperService.GLEngine
        val surface = SurfaceView(h.app).holder
        engine.onCreate(surface)
        engine.onSurfaceCreated(surface)
        val renderer = GLSurfaceView::class.java.getDeclaredField("mRenderer").apply { isAccessible = true }
            .get(engine.sphereSurfaceView) as GLSurfaceView.Renderer
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 1080, 1920)
        renderer.onDrawFrame(null)
        val item = BitmapFactory.decodeFile(File("stubs/server/files/3d.png").path)
        assertEquals(listOf(item.getPixel(item.width / 2, item.height / 2)), UploadedTextures.centres)

        // Another wallpaper is chosen: the surface goes, then the engine and the service.
        val glThread = GLSurfaceView::class.java.getDeclaredField("mGLThread").apply { isAccessible = true }
            .get(engine.sphereSurfaceView) as Thread
        engine.onSurfaceDestroyed(surface)
        engine.onDestroy()
        service.onDestroy()
        glThread.join(2000)
        assertFalse(glThread.isAlive)
        assertTrue(shadowOf(h.app).registeredReceivers.none { it.intentFilter.hasAction(GLWallpaperService.ACTION_REPLACE) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(generateSequence { shadowOf(h.app).nextStartedActivity }
            .none { it.component?.className == GLLiveActivity::class.java.name })
    }

    @Test
    fun aCategoryRequestThatFailedIsAskedAgainWhenTheListIsPulled() = Host().use { h ->
        h.home()
        h.server.shutdown()
        h.step("tap:3D壁纸").settle(2)
        h.server.start()

        (h.find("refresh_layout") as SmartRefreshLayout).autoRefresh()
        h.settle(3)

        assertTrue(h.texts().containsAll(listOf("Planet", "Galaxy", "Nebula")))
    }

    @Test
    fun withAdsOnAFreeItemAsksForAnUnlockAndAMembersItemForMembershipOrPurchase() = Host().use { h ->
        h.home().step("tap:3D壁纸")
        for ((item, gate) in listOf("Planet" to UnlockDialog::class.java, "Galaxy" to VipOrBuyDialog::class.java)) {
            h.step("tap:$item")
            h.step("click:ll_desktop").settle(1)
            val shown = (h.activity as FragmentActivity).supportFragmentManager.fragments.last()
            assertEquals(gate, shown.javaClass)
            h.activity.finish()
            h.settle(1)
        }
        assertTrue(h.outside.none { it.action == WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER })
    }
}
