package com.welsatec.sweetfun.http

import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.SourceListResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PicRepoTest : StandInTest() {

    @Test
    fun aCategoryIsPagedAsTheListScreenAsks() {
        val first = await(PicRepo.getSourceList("101", 1, 1, 3, SourceListResult.SORT_TYPE1))
        val next = await(PicRepo.getSourceList("101", 1, 2, 3, SourceListResult.SORT_TYPE1))

        assertEquals(0, first.errorCode)
        assertEquals(2, first.totalPages)
        assertEquals(listOf("1001", "1002", "1003"), first.result!!.map { it.id })
        assertEquals(listOf("1004", "1005"), next.result!!.map { it.id })
        assertTrue(next.result!!.all { it.cateId == "101" && it.wallType == 1 && it.thumbUrl!!.isNotEmpty() })
    }

    @Test
    fun searchFindsMatchingItemsAndNothingForAnUnknownWord() {
        val hits = await(PicRepo.searchPic("cat", 1, 16))
        val none = await(PicRepo.searchPic("zebra", 1, 16))

        assertEquals(listOf("Cat"), hits.result!!.map { it.title })
        assertEquals(0, none.totalSize)
        assertTrue(none.result!!.isEmpty())
    }

    @Test
    fun aFavouriteIsRecordedThenListed() {
        loginAsGuest("pic-repo-test")

        val collect = await(PicRepo.collectPic(1, "1012", "102", true))
        val listed = await(PicRepo.getCollectionPic(1, 1, 16))

        assertEquals(0, collect.errorCode)
        assertEquals(listOf("1012"), listed.result!!.map { it.id })
        assertTrue(listed.result!![0].isCollect)
    }
}
