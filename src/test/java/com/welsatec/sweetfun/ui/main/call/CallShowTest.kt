package com.welsatec.sweetfun.ui.main.call

import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.Host

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CallShowTest {

    private fun opened(h: Host) = h.activity.intent.getSerializableExtra("result") as SourceListResult

    @Test
    fun theWechatAndQqCallShowListsOpenTheirDetailScreen() {
        Host().use { h ->
            h.home().step("click:btnBzMain4").settle(2)
            assertTrue(h.texts().containsAll(listOf("Blue call", "Red call", "Gold call")))

            h.step("tap:Blue call").step("click:tv_jump")
            assertEquals(PicDetailActivity::class.java, h.activity.javaClass)
            assertEquals(7 to "7001", opened(h).let { it.wallType to it.id })

            h.step("back").step("click:btnB").step("tap:Violet call")
            assertEquals(PicDetailActivity::class.java, h.activity.javaClass)
            assertEquals(10 to "10001", opened(h).let { it.wallType to it.id })
        }
    }
}
