package com.welsatec.sweetfun.ui.permission

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.welsatec.sweetfun.ui.main.face.FaceAlphaActivity
import com.welsatec.sweetfun.ui.main.face.QingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import start.Host
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PermissionWizardTest {

    @After
    fun disconnect() {
        QingService.instance?.onInterrupt()
        QingService.updateQqFace(null)
    }

    @Test
    fun theQqSkinWizardStepsThroughItsChecksToThePreview() = Host().use { h ->
        val skin = File("stubs/server/files/qq-skin.png").absolutePath
        QingService.updateQqFace(skin)
        h.start(Intent(h.app, PermissionActivity::class.java).putExtra("serviceType", 4)).settle(1)
        fun status(id: String) = (h.find(id) as TextView).text.toString()
        assertEquals(listOf("去开启", "去开启", "去开启"), listOf("tv_open_accessibility", "tv_open_floating", "tv_open_background").map(::status))

        h.step("click:tv_open_accessibility").step("click:btn_ok")
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, h.outside.last().action)
        val service = Robolectric.setupService(QingService::class.java)
        QingService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service)
        h.comeBack()
        assertEquals("已开启", status("tv_open_accessibility"))

        h.step("click:tv_open_floating").step("click:btnOk")
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, h.outside.last().action)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(h.activity).receiveResult(h.outside.last(), Activity.RESULT_CANCELED, null)
        assertEquals("已开启", status("tv_open_floating"))

        h.step("click:tv_open_background")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, h.outside.last().action)
        h.settle(1).step("click:tv_open")
        assertEquals("已开启", status("tv_open_background"))

        h.step("click:btnPreview")
        assertEquals(FaceAlphaActivity::class.java, h.activity.javaClass)
        assertEquals(skin to "qq", h.activity.intent.getStringExtra("source") to h.activity.intent.getStringExtra("type"))
    }

    @Test
    fun eachServiceAsksForItsOwnChecks() = Host().use { h ->
        val rows = listOf("layoutAccessibility", "layoutFloat", "layoutBackground", "btnPreview", "layoutPower", "layoutLock", "layoutAlive")
        fun shown(serviceType: Int): List<String> {
            h.start(Intent(h.app, PermissionActivity::class.java).putExtra("serviceType", serviceType)).settle(1)
            return rows.filter { h.find(it).visibility == View.VISIBLE }
        }
        val skin = rows.take(4)
        assertEquals(listOf(skin, skin, skin), listOf(3, 4, 13).map(::shown))
        assertEquals(listOf("layoutFloat", "layoutBackground", "layoutPower", "layoutLock", "layoutAlive"), shown(2))
        assertEquals(listOf("layoutAccessibility", "layoutFloat", "layoutBackground", "layoutPower"), shown(7))
        assertEquals(shown(7), shown(10))
    }
}
