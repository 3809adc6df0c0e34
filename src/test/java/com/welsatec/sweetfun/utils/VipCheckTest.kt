package com.welsatec.sweetfun.utils

import com.google.gson.Gson
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.StandInTest
import com.welsatec.sweetfun.http.UserRepo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VipCheckTest : StandInTest() {

    /** Refreshes the cached user info as the screens do (BaseActivity.refreshUserInfo). */
    private fun refreshUserInfo(): Int {
        val info = await(UserRepo.getUserInfo()).result!!
        FzPref.userInfo = Gson().toJson(info)
        return info.id
    }

    @Test
    fun vipIsAnEffectiveSuperMembershipInTheCachedUserInfo() {
        FzPref.userInfo = ""
        assertFalse(isVip())
        loginAsGuest("vip-check-test")
        val userId = refreshUserInfo()
        assertFalse(isVip())

        server.makeVip(userId, days = -1)
        refreshUserInfo()
        assertFalse("a membership that has ended", isVip())

        server.makeVip(userId, days = 30)
        refreshUserInfo()
        assertTrue(isVip())
    }
}
