package com.welsatec.sweetfun.db

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PictureHelperTest {
    private val helper = PictureHelper(RuntimeEnvironment.getApplication())

    @Test
    fun unlockRecordIsStoredFoundByImageAndUpdated() {
        helper.insertPicture("7", "p1", "t1", "d1", "o1", 1, "2026-12-16")
        helper.insertPicture("7", "p2", "t2", "d2", "o2", 0, "2026-12-15")

        val found = helper.getPicture("o2")!!
        assertEquals("p2", found.picId)
        assertEquals(0, found.isLock)
        assertEquals("column default", 1, found.time)
        assertNull(helper.getPicture("missing"))

        found.isLock = 1
        found.time = 3
        helper.updatePicture(found)
        val list = helper.getPicList()
        assertEquals(2, list.size)
        val updated = list.single { it.oriImage == "o2" }
        assertEquals(1, updated.isLock)
        assertEquals(3, updated.time)
        assertEquals("t1", list.single { it.picId == "p1" }.thumbUrl)
    }
}
