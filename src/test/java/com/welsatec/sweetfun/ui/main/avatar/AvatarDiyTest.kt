package com.welsatec.sweetfun.ui.main.avatar

import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.yalantis.ucrop.PictureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.Host

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarDiyTest {

    private fun saved() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        .listFiles { f -> f.name.startsWith("collage_") }.orEmpty()

    @Test
    fun aDiyTemplateTakesAPickedPhotoThroughTheCropScreenToTheResult() {
        Host().use { h ->
            h.home().step("click:btnBzMain5").settle(2)
            assertTrue(h.texts().containsAll(listOf("Gold frame", "Flower frame", "Pixel frame")))

            h.step("tap:Gold frame")
            assertEquals(AvatarDIYDetailActivity::class.java, h.activity.javaClass)
            // the pictures and the thumbs list each template of "Frames" (data.json) once
            h.settle(1)
            for (list in listOf("rv_pic", "rv_thumb")) assertEquals(listOf("12001", "12002", "12003"),
                ((h.find(list) as RecyclerView).adapter as BaseQuickAdapter<*, *>).data.mapNotNull { (it as SourceListResult).id }.sorted())
            // useAccess 1: unlocked by watching the rewarded video to its end, then the album
            h.step("click:tv_save").step("click:video_unlock").settle(2).step("back").settle(3)
            h.step("pick:1").settle(2)
            assertEquals(PictureActivity::class.java, h.activity.javaClass)
            h.step("click:tv_save").settle(3)

            assertEquals(AvatarDIYCropSuccActivity::class.java, h.activity.javaClass)
            assertEquals(1, saved().size)
        }
    }
}
