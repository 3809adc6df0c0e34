package com.welsatec.sweetfun.db

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoHelperTest {
    private val helper = VideoHelper(RuntimeEnvironment.getApplication())

    @Test
    fun unlockRecordIsStoredAndFoundByVideoUrl() {
        assertNull("never unlocked", helper.getVideo("v1"))
        helper.insertVideo("7", "p1", "t1", "c1", "tv1", "v1", 1, "2026-12-16")
        helper.insertVideo(null, null, "t2", "c2", "tv2", "v2", 0, "2026-12-15")

        val found = helper.getVideo("v1")!!
        assertEquals(1, found.isLock)
        assertEquals("p1", found.picId)
        assertEquals("c1", found.coverUrl)
        assertEquals("tv1", found.thumbVideoUrl)
        assertEquals("column default", 1, found.time)
        assertEquals(0, helper.getVideo("v2")!!.isLock)
        assertNull(helper.getVideo("v3"))
    }
}
