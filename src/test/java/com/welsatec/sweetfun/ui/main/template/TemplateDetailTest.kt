package com.welsatec.sweetfun.ui.main.template

import android.Manifest
import android.content.Intent
import android.os.Environment
import com.welsatec.sweetfun.http.bean.CategoryData
import com.yalantis.ucrop.PictureActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.Host

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemplateDetailTest {

    private val dcim get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)

    @Test
    fun aTemplateCropsOnePickedPhotoIntoItsPictureAndShowsTheSuccessScreen() {
        Host().use { h ->
            shadowOf(h.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            h.server.setSwitch("tt_general_switch", 0)
            h.home()
            val template = h.item("9002")
            h.start(Intent(h.app, TemplateDetailActivity::class.java).putExtra("result", template)
                .putExtra("category", CategoryData(template.cateId, template.wallType, template.category))).settle(2)

            h.step("click:tv_save").settle(3).step("pick:1").settle(2)
            assertEquals(PictureActivity::class.java, h.activity.javaClass)
            h.step("click:tv_save").settle(3)

            assertEquals(TemplatePicCropSuccActivity::class.java, h.activity.javaClass)
            assertEquals(1, dcim.listFiles { f -> f.name.startsWith("collage_") }.orEmpty().size)
        }
    }
}
