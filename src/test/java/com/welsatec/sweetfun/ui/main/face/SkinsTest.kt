package com.welsatec.sweetfun.ui.main.face

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.SeekBar
import androidx.viewpager.widget.ViewPager
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.ui.dialog.VipDialog
import com.welsatec.sweetfun.ui.main.MainActivity
import com.welsatec.sweetfun.ui.pay.MemberActivity
import com.welsatec.sweetfun.ui.permission.PermissionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import start.Host
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SkinsTest {

    private val files = File("stubs/server/files")

    @After
    fun forgetFaces() {
        QingService.instance?.onInterrupt()
        QingService.updateWechatFace(null)
        QingService.updateQqFace(null)
    }

    @Test
    fun eachSkinTabListsItsKindAndAChosenWechatSkinShowsOverWechat() = Host().use { h ->
        h.server.setSwitch("tt_general_switch", 0)
        h.home().step("tap:透明皮肤")
        for ((tab, item) in listOf("QQ" to "Peach skin", "Global" to "Clear glass", "WeChat" to "Pink skin")) {
            h.step("tap:$tab")
            val pager = (h.activity as MainActivity).supportFragmentManager.findFragmentByTag("tab_face_main")!!
                .requireView().findViewById<ViewPager>(R.id.viewPager)!!
            h.findText(item, (0 until pager.childCount).map(pager::getChildAt).single { it.left == pager.currentItem * pager.width })
        }

        h.step("tap:Mint skin").step("click:tv_jump").step("click:ll_bottom").settle(3)
        assertEquals(PermissionActivity::class.java, h.activity.javaClass)
        val face = File(QingService.wechatFaceName!!)

        ShadowSettings.setCanDrawOverlays(true)
        connect().onAccessibilityEvent(eventFrom("com.tencent.mm"))
        h.settle(2)
        assertEquals(centre(face), centre(shownFace()!!))
    }

    @Test
    fun ownPhotoIsForMembersWhileAdsAreOn() = Host().use { h ->
        h.home().step("tap:透明皮肤").step("click:btnUseLocal")
        assertTrue(h.activity is MainActivity)
        val vip = (h.activity as MainActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .flatMap { it.childFragmentManager.fragments }.single { it is VipDialog }
        assertTrue((vip as VipDialog).dialog!!.isShowing)

        h.step("click:btn_super_vip")
        assertTrue(h.activity is MemberActivity)
    }

    @Test
    fun theOverlayWaitsForItsPermissionThenFollowsTheAppInFront() = Host().use {
        FzPref.isWefaceSwitch = true
        FzPref.isWefaceSwitchQq = true
        QingService.updateWechatFace(File(files, "wechat-skin.png").path)
        QingService.updateQqFace(File(files, "qq-skin.png").path)
        val service = connect()

        service.onAccessibilityEvent(eventFrom("com.tencent.mm"))
        idle()
        assertNull(overlay())

        ShadowSettings.setCanDrawOverlays(true)
        service.onAccessibilityEvent(eventFrom("com.tencent.mm"))
        idle()
        assertEquals(centre(File(files, "wechat-skin.png")), centre(shownFace()!!))

        QingService.updateWechatFace(File(files, "global-skin.png").path)
        service.onAccessibilityEvent(eventFrom("com.tencent.mm"))
        idle()
        assertEquals(centre(File(files, "global-skin.png")), centre(shownFace()!!))

        service.onAccessibilityEvent(eventFrom("com.android.launcher3"))
        idle()
        assertNull(shownFace())

        service.onAccessibilityEvent(eventFrom("com.tencent.mobileqq"))
        idle()
        assertEquals(centre(File(files, "qq-skin.png")), centre(shownFace()!!))
    }

    @Test
    fun thePreviewKeepsTheChosenOpacityOnlyOnOk() = Host().use { h ->
        val preview = Intent(h.app, FaceAlphaActivity::class.java)
            .putExtra("source", File(files, "qq-skin.png").path).putExtra("type", "qq")
        for ((leave, progress) in listOf("click:btn_ok" to 40, "back" to 80)) {
            h.start(preview).settle(1)
            (h.find("seek_bar") as SeekBar).progress = progress
            assertEquals(progress / 100f, h.find("iv_face").alpha)
            h.step(leave)
        }
        assertEquals(0.4f, FzPref.qqFaceAlpha)
        assertEquals(0.15f, FzPref.wechatFaceAlpha)
    }

    /** The system binds the enabled accessibility service. */
    private fun connect(): QingService = Robolectric.setupService(QingService::class.java).also {
        QingService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(it)
    }

    private fun eventFrom(app: String) = AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply {
        packageName = app
        className = "$app.MainUI"
    }

    /** Lets the main looper and Glide's threads load the overlay's pictures. */
    private fun idle() = repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }

    private fun overlay(): View? = Shadow.extract<ShadowWindowManagerImpl>(
        RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java)
    ).views.singleOrNull {
        (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
    }

    /** The topmost visible picture of the overlay. */
    private fun shownFace(): ImageView? = overlay()?.let { topImage(it) }

    private fun topImage(view: View): ImageView? = when {
        view.visibility != View.VISIBLE -> null
        view is ImageView -> view
        view is ViewGroup -> (view.childCount - 1 downTo 0).firstNotNullOfOrNull { topImage(view.getChildAt(it)) }
        else -> null
    }

    private fun centre(file: File) = BitmapFactory.decodeFile(file.path).let { it.getPixel(it.width / 2, it.height / 2) }

    private fun centre(image: ImageView) = (image.drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }
}
