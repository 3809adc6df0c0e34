package com.welsatec.sweetfun.ui.main.avatar

import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.Host
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarTest {

    @Test
    fun avatarsListByCategoryAndOneIsDownloaded() {
        Host().use { h ->
            h.home().step("click:btnBzMain5").step("tap:精选头像").settle(2)
            assertTrue(h.texts().containsAll(listOf("Cartoon", "Couple")))

            h.step("click:tv_more")
            assertEquals(AvatarListActivity::class.java, h.activity.javaClass)
            assertTrue(h.texts().containsAll(listOf("Cartoon", "Fox face", "Owl face", "Frog face")))

            h.step("tap:Fox face")
            assertEquals(PicDetailActivity::class.java, h.activity.javaClass)
            val avatar = h.activity.intent.getSerializableExtra("result") as SourceListResult
            // useAccess 1: unlocked by watching the rewarded video to its end
            h.step("click:tv_jump").step("click:tv_download").step("click:video_unlock").settle(2).step("back").settle(3)
            assertEquals("下载原图成功", h.toast())
            assertTrue(File(FzPref.getStringForKey(avatar.oriImage)).exists())
        }
    }
}
